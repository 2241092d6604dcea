package com.dordeza.lomorage.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.dordeza.lomorage.LomorageApplication
import com.velsazo.argon2kt.e_2
import com.velsazo.argon2kt.g_2
import java.io.File
import okhttp3.HttpUrl
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters

object FileUtils
{
	object DeviceInfo
	{
		/** The folder that LomoLogger writes the app's log files into. */
		fun logFilePath(): String = File(LomorageApplication.appContext.filesDir, "logs").path

		/** This phone's id: the device name of its assets and part of its login. */
		fun getDeviceId(): String =
			Settings.Secure.getString(LomorageApplication.appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: Build.MODEL

		fun getCloudId() = getDeviceId()

		/** A photo frame signs in to the Lomod as a user whose name starts with "LomoFrame". */
		fun isLomoFrameName(name: String) = name.startsWith("LomoFrame", ignoreCase = true)

		fun isFrameName(name: String) = isLomoFrameName(name)

		/** Letters, digits, '.', '_' and '-', at most 32. */
		fun isValidUserName(name: String) = Regex("[A-Za-z0-9._-]{1,32}").matches(name)

		/** Argon2id (version 1.3) of the password, salted with the user's name, as hex: what the Lomod keeps. */
		fun hashPassword(password: String, userName: String): String
		{
			val params = Argon2Parameters.Builder(g_2.ARGON2_ID.a()).withVersion(e_2.a().a())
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
