package com.dordeza.lomorage

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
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

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	fun waitFor(what: String, condition: () -> Boolean)
	{
		val deadline = System.currentTimeMillis() + 10000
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
