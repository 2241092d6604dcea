/*
 * Robolectric tests of the app's first screens: the splash's timing, logging through Timber into
 * the log folder, and the welcome pages.
 */
package com.dordeza.lomorage

import android.os.SystemClock
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dordeza.lomorage.logic.FileUtils
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppStartTest
{
	@Test
	fun splashShowsItsLayoutThenStartsMainActivityAfterThreeSeconds()
	{
		// Taken before setup so that the three-second wait is measured from the splash's creation.
		val created = SystemClock.uptimeMillis()
		val splash = Robolectric.buildActivity(LomoSplashActivity::class.java).setup().get()
		val layout = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
		assertEquals("Lomorage", (layout.getChildAt(1) as TextView).text.toString())

		// Runs the main looper up to 2999 ms after creation; nothing may have started yet.
		ShadowLooper.idleMainLooper(created + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
		assertNull(shadowOf(splash).nextStartedActivity)
		assertFalse(splash.isFinishing)

		// One more millisecond reaches 3000 ms, when MainActivity must have been started and the
		// splash must be finishing.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
		assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
		assertTrue(splash.isFinishing)
	}

	@Test
	fun applicationWritesTimberLinesToItsLogFolder()
	{
		Timber.i("a line for the log file")
		val folder = File(FileUtils.DeviceInfo.logFilePath())
		val deadline = System.currentTimeMillis() + 5000
		// Polls every 20 ms for up to 5 s, since the line may reach a file after Timber.i returns.
		while (folder.listFiles().orEmpty().none { it.readText().contains("a line for the log file") })
		{
			assertTrue("no log file holds the line", System.currentTimeMillis() < deadline)
			Thread.sleep(20)
		}
	}

	@Test
	fun welcomeShowsTheTitlePageThenTheBasicPageThenFinishes()
	{
		val welcome = Robolectric.buildActivity(LomorageWelcomeActivity::class.java).setup().get()
		val title = welcome.findViewById<TextView>(android.R.id.title)
		val next = welcome.findViewById<Button>(android.R.id.button1)
		assertEquals("Title", title.text.toString())

		// The first click moves to the second page, which has a header and body text.
		next.performClick()
		assertEquals("Header", title.text.toString())
		assertEquals("More text.", welcome.findViewById<TextView>(android.R.id.summary).text.toString())
		assertFalse(welcome.isFinishing)

		// The second click, on the last page, finishes the welcome screen.
		next.performClick()
		assertTrue(welcome.isFinishing)
	}
}
