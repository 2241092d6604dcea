package com.dordeza.lomorage.logic

import com.dordeza.lomorage.adapter.DiskSpaceEx
import com.dordeza.lomorage.adapter.LomodSystemInfo
import com.dordeza.lomorage.adapter.isServerOnline
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.network.LomoService
import androidx.work.WorkManager
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.network.DownloadTarget
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Asks a Lomod about itself, by default the one of the saved account. */
object LomodClient
{
	/** The Lomod answers and reports itself online. */
	suspend fun checkStatus(): Boolean = withContext(Dispatchers.IO) { fetchSystemInfo()?.isServerOnline() == true }

	/** The Lomod at that address has users already. */
	suspend fun isInitialized(baseUrl: String) = fetchSystemInfo(ApiClient.createService(baseUrl))?.userDisks?.isNotEmpty() == true

	/** The saved user's backup folder on the Lomod, "" when unknown. */
	suspend fun getBackupDir(): String
	{
		val user = AccountPrefs.load() ?: return ""
		return AssetRepository.fetchUserList(user.token).users.find { it.name == user.userName }?.BackupDir ?: ""
	}

	/** The Lomod's disk with the most free space. */
	suspend fun fetchDiskSpace(token: String): DiskSpaceEx? = try
	{
		ApiClient.getService().getDiskSpaces(token).await().body()?.maxByOrNull { it.freeSize }?.let { DiskSpaceEx(it) }
	}
	catch (e: Exception)
	{
		Timber.e("disk list failed: $e")
		null
	}

	/** The Lomod keeps a cloud gallery of the phone (its WebDAV layout is on), so the backup list shows the phone's own. */
	suspend fun fetchCloudFlag(): Boolean = try
	{
		AccountPrefs.load()?.let { ApiClient.getService().getSysConfig(it.token).await().body() }?.webdav_layout.let { it != null && it != "0" }
	}
	catch (e: Exception)
	{
		false
	}

	/** The Lomod makes previews of what it holds. */
	suspend fun isPreviewAvailable() = fetchSystemInfo()?.webpPreview == true

	/** The Lomod answers at that public address. */
	suspend fun checkExternalAccess(host: String, port: String) =
		FileUtils.DeviceInfo.buildUrl(host, port).isNotEmpty() && fetchSystemInfo(ApiClient.createService(FileUtils.DeviceInfo.buildUrl(host, port))) != null

	/** The Lomod's version, "" when it does not answer. */
	suspend fun fetchServerVersion(token: String) = fetchSystemInfo()?.lomodVersion ?: ""

	/** The product site's version JSON, from the address in the settings ("lomorage.site.version"); "" when it can not be had. */
	fun fetchSiteVersion(): String = try
	{
		OkHttpClient().newCall(Request.Builder().url(AccountPrefs.get(SITE_VERSION_URL)).build()).execute().body()?.string() ?: ""
	}
	catch (e: Exception)
	{
		Timber.e("site version failed: $e")
		""
	}

	/**
	 * Fetches the Lomod's logs next to the app's and packs them all into the feedback zip; its path,
	 * "" when it could not be written.
	 */
	fun collectLogs(token: String, userName: String, cb: (Boolean, Long, Long, String) -> Unit): String = try
	{
		val dir = FileUtils.DeviceInfo.logDir()
		val lomodLogs = listOf("all", "access").mapNotNull { name ->
			ApiClient.getService().download("log/$name?token=$token").execute().body()
				?.let { DownloadTarget(dir.path, userName, "lomod-$name.log.gz").download(it) { _, done, total, file -> cb(true, total, done, file) } }
				?.takeIf { it.isNotEmpty() }
		}
		val appLogs = File(FileUtils.DeviceInfo.logFilePath()).listFiles().orEmpty().map { it.path }
		ZipOutputStream(File(FileUtils.DeviceInfo.allLogPath()).outputStream()).use { zip ->
			(appLogs + lomodLogs).forEach { path ->
				zip.putNextEntry(ZipEntry(File(path).name))
				File(path).inputStream().use { it.copyTo(zip) }
			}
		}
		FileUtils.DeviceInfo.allLogPath()
	}
	catch (e: Exception)
	{
		Timber.e("log collection failed: $e")
		""
	}

	/** The offline cache's work is queued or running. */
	fun isCacheTaskRunning() = WorkManager.getInstance(LomorageApplication.appContext)
		.getWorkInfosForUniqueWork(OfflineCacheWorker.WORK_NAME).get().any { !it.state.isFinished }

	const val SITE_VERSION_URL = "lomorage.site.version"

	/** The system info of that Lomod, by default the saved account's; null when it can not be asked. */
	private suspend fun fetchSystemInfo(service: LomoService? = null): LomodSystemInfo? = try
	{
		(service ?: ApiClient.getService()).getSystemInfo().await().body()
	}
	catch (e: Exception)
	{
		Timber.e("system info failed: $e")
		null
	}
}
