package com.dordeza.lomorage.logic

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.adapter.LivePhotoFile
import com.dordeza.lomorage.adapter.UploadResponse
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.network.MoshiProvider
import com.lambdapioneer.argon2kt.Argon2KtKt
import com.lambdapioneer.argon2kt.Argon2Mode
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipFile
import okhttp3.HttpUrl
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters

/** The same device helpers under the name the media scan calls them by. */
typealias DeviceInfo = FileUtils.DeviceInfo

object FileUtils
{
	fun getDeviceId() = DeviceInfo.getDeviceId()

	fun isSameAssets(a: List<AssetItem>, b: List<AssetItem>) = a == b

	fun isVideo(mimeType: String) = mimeType.startsWith("video/")

	/** The user's folder in the app's cache, made if missing. */
	fun getAssetLocalCacheDir(userName: String): String =
		File(LomorageApplication.appContext.cacheDir, userName).apply { mkdirs() }.path

	/** A file the app wrote; one meant for the gallery is handed to the media scanner. */
	fun onFileSaved(path: String, toGallery: Boolean)
	{
		if (toGallery) MediaScannerConnection.scanFile(LomorageApplication.appContext, arrayOf(path), null, null)
	}

	object DeviceInfo
	{
		private val mimeTypes = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
			"webp" to "image/webp", "bmp" to "image/bmp", "heic" to "image/heic", "heif" to "image/heif", "dng" to "image/x-adobe-dng",
			"mp4" to "video/mp4", "m4v" to "video/x-m4v", "mov" to "video/quicktime", "3gp" to "video/3gpp", "mkv" to "video/x-matroska",
			"webm" to "video/webm")

		/** The year, month and day of a "yyyy-MM-dd ..." date. */
		data class DateParts(val year: Int, val month: Int, val day: Int)

		fun getMimeType(ext: String) = mimeTypes[ext.lowercase()] ?: "application/octet-stream"

		/** A photo or video format that the Lomod keeps. */
		fun String.isSupportedPhoto() = mimeTypes.containsKey(lowercase())

		/** A video's extension. */
		fun isValidFor(ext: String) = FileUtils.isVideo(getMimeType(ext))

		fun isVideoFile(ext: String) = isValidFor(ext)

		fun isVideo(ext: String) = isValidFor(ext)

		fun currentDeviceId() = getDeviceId()

		/** The Lomod's address without the trailing "/". */
		fun serverUrl(host: String, port: String) = buildUrl(host, port).removeSuffix("/")

		/** Removes a photo or video of this phone from the MediaStore; the number of entries removed. */
		fun deleteMediaFile(dbPath: String, file: File): Int
		{
			val resolver = LomorageApplication.appContext.contentResolver
			val where = MediaStore.MediaColumns.DATA + " = ?"
			return resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, arrayOf(dbPath.ifEmpty { file.path })) +
				resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, arrayOf(dbPath.ifEmpty { file.path }))
		}

		/** Unpacks a live photo's zip (its still image and its .mov) into the folder. */
		fun splitLivePhoto(zipPath: String, folder: String): LivePhotoFile
		{
			val live = LivePhotoFile()
			ZipFile(zipPath).use { zip ->
				for (entry in zip.entries())
				{
					val out = File(folder, File(entry.name).name)
					zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
					if (out.extension.equals("mov", true)) live.mov = out.path else live.heic = out.path
				}
			}
			return live
		}

		fun formatDuration(millis: Long) = "%d:%02d".format(millis / 60000, millis / 1000 % 60)

		fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))

		fun parseDate(date: String) = date.split("-", " ").let { DateParts(it[0].toInt(), it[1].toInt(), it[2].toInt()) }

		fun utcnow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

		/** The file's SHA-1 as hex, "" when it can not be read. */
		fun calculateHash(path: String): String = try
		{
			HashUtil.hashFile(File(path))
		}
		catch (e: IOException)
		{
			""
		}

		/** The device to record an upload under: this phone, whether the Lomod took the file (200) or had it (409). */
		fun deviceForCode(code: Int) = getDeviceId()

		fun uploadResponseFrom(json: String): UploadResponse = try
		{
			MoshiProvider.createMoshi().adapter(UploadResponse::class.java).fromJson(json) ?: UploadResponse()
		}
		catch (e: Exception)
		{
			UploadResponse()
		}

		/** The folder that LomoLogger writes the app's log files into. */
		fun logFilePath(): String = File(LomorageApplication.appContext.filesDir, "logs").path

		/** This phone's id: the device name of its assets and part of its login. */
		fun getDeviceId(): String =
			Settings.Secure.getString(LomorageApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: Build.MODEL

		fun getCloudId() = getDeviceId()

		/** A photo frame signs in to the Lomod as a user whose name starts with "LomoFrame". */
		fun isLomoFrameName(name: String) = name.startsWith("LomoFrame", ignoreCase = true)

		fun isFrameName(name: String) = isLomoFrameName(name)

		/** Where feedback collects the app's and the Lomod's logs. */
		fun logDir() = File(LomorageApplication.appContext.filesDir, "feedback").apply { mkdirs() }

		fun allLogPath(): String = File(logDir(), "lomorage-logs.zip").path

		fun model(): String = Build.MANUFACTURER + " " + Build.MODEL

		fun info() = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"

		private const val GB = 1024f * 1024 * 1024

		/** The user's previews and originals in the cache, in GB. */
		fun cacheSizeGb(userName: String) = File(getAssetLocalCacheDir(userName)).walk().filter { it.isFile }.sumOf { it.length() } / GB

		fun availableStorageGb() = LomorageApplication.appContext.filesDir.usableSpace / GB

		fun totalStorageGb() = LomorageApplication.appContext.filesDir.totalSpace / GB

		fun clearCache(userName: String) = listOf("preview", "master").forEach { File(getAssetLocalCacheDir(userName), it).deleteRecursively() }

		/** Letters, digits, '.', '_' and '-', at most 32. */
		fun isValidUserName(name: String) = Regex("[A-Za-z0-9._-]{1,32}").matches(name)

		/** Argon2id (version 1.3) of the password, salted with the user's name, as hex: what the Lomod keeps. */
		fun hashPassword(password: String, userName: String): String
		{
			val params = Argon2Parameters.Builder(Argon2Mode.ARGON2_ID.identifier).withVersion(Argon2KtKt.getARGON2KT_DEFAULT_VERSION().version)
				.withSalt(("lomorage:$userName").toByteArray()).withIterations(3).withMemoryAsKB(4096).withParallelism(1).build()
			val hash = ByteArray(32)
			Argon2BytesGenerator().apply { init(params) }.generateBytes(password.toByteArray(), hash)
			return hash.joinToString("") { "%02x".format(it) }
		}

		fun encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

		/**
		 * The Lomod's base URL, ending in "/", from a host (with http:// or https:// for a remote
		 * address) and a port; "" when they make none.
		 */
		fun buildUrl(ip: String, port: String): String
		{
			val host = ip.trim().trimEnd('/')
			val base = if (host.startsWith("http://") || host.startsWith("https://")) host else "http://$host"
			if (host.isEmpty() || port.toIntOrNull() !in 1..65535) return ""
			return HttpUrl.parse("$base:$port/")?.toString() ?: ""
		}

		/** A scanned Lomod code's address as [host, port]: the first "host:port" in the text, or nothing. */
		fun parseAddresses(text: String): List<String> =
			Regex("((?:https?://)?[A-Za-z0-9.-]+):(\\d{1,5})").find(text)?.destructured?.toList() ?: emptyList()

		fun openUrl(context: Context, url: String) =
			context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
	}
}
