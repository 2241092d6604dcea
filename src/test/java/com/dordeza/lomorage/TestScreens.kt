package com.dordeza.lomorage

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.network.ApiClient
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.RequestBody
import java.nio.file.Files
import lomod.Lomod
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Helpers the screen tests share: the Lomod stand-in, waiting for the app, and reading a screen. */
object TestScreens
{
	fun startLomod(): Lomod = Lomod(0, Files.createTempDirectory("lomod").toFile()).apply { start() }

	fun url(lomod: Lomod) = "http://127.0.0.1:${lomod.port()}/"

	/** Creates the user on the Lomod, logs in and saves the account as the login screen does. */
	fun account(lomod: Lomod, name: String = "ann", password: String = "secret1"): LoggedInUser
	{
		val service = ApiClient.createService(url(lomod))
		val hash = FileUtils.DeviceInfo.hashPassword(password, name)
		val login = runBlocking {
			service.createUser(LomoUser(name, hash, HomeDir = lomod.data.path), "token=" + (AccountPrefs.load()?.token ?: "")).await()
			service.login("Basic " + FileUtils.DeviceInfo.encode("$name:$hash:phone")).await().body()!!
		}
		return LoggedInUser(name, password, hash, "127.0.0.1", lomod.port().toString(), login.userid, login.token)
			.also { AccountPrefs.save(it); ApiClient.setBaseUrl(url(lomod)) }
	}

	/** Puts a file on the Lomod as another phone would; its SHA-1. */
	fun upload(lomod: Lomod, user: LoggedInUser, content: ByteArray, ext: String = "jpg"): String
	{
		val hash = hashOf(content)
		ApiClient.createService(url(lomod)).uploadFile("asset/$hash", user.token, ext, "image/jpeg",
			RequestBody.create(MediaType.parse("application/octet-stream"), content)).execute()
		return hash
	}

	fun hashOf(content: ByteArray) = MessageDigest.getInstance("SHA-1").digest(content).joinToString("") { "%02x".format(it) }

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	fun waitFor(what: String, condition: () -> Boolean)
	{
		val deadline = System.currentTimeMillis() + 30000
		while (!condition())
		{
			assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
			Thread.sleep(10)
			ShadowLooper.idleMainLooper()
		}
	}

	fun texts(view: View): List<String> = when
	{
		view.visibility != View.VISIBLE -> emptyList()
		view is TextView -> listOf(view.text.toString())
		view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
		else -> emptyList()
	}

	fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

	fun dialogTexts() = latestDialog()?.window?.decorView?.let { texts(it) }.orEmpty()

	fun tempDir(): File = Files.createTempDirectory("lomo").toFile()
}
