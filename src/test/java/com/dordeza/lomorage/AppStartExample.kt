package com.dordeza.lomorage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as Android would (Robolectric makes the Application, then the launcher activity),
 * waits out the splash and prints the screen that shows. Not a test: run it with
 * mvn -B test -Dtest=AppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppStartExample
{
	@Test
	fun start()
	{
		val splash = Robolectric.buildActivity(LomoSplashActivity::class.java).setup().get()
		print(splash)
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
		var shown: Activity = splash
		// The splash starts MainActivity, which starts the login while no account is saved.
		while (true)
		{
			val next = shadowOf(shown).nextStartedActivity ?: break
			shown = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
			print(shown)
		}
	}

	private fun print(activity: Activity)
	{
		println("Showing ${activity.javaClass.simpleName}:")
		texts(activity.window.decorView).forEach { println("  $it") }
	}

	private fun texts(view: View): List<String> = when
	{
		view.visibility != View.VISIBLE -> emptyList()
		view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
		view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
		else -> emptyList()
	}
}
