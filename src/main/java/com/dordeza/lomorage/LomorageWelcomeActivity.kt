/*
 * Builds an intro screen with the welcome library: a title page, then a text page on a light
 * background, over a dark default background, with swipe-to-dismiss enabled.
 */
package com.dordeza.lomorage

import android.os.Bundle
import com.stephentuso.welcome.BasicPage
import com.stephentuso.welcome.TitlePage
import com.stephentuso.welcome.WelcomeActivity
import com.stephentuso.welcome.WelcomeConfiguration

class LomorageWelcomeActivity : WelcomeActivity()
{
	override fun configuration(): WelcomeConfiguration
	{
		return WelcomeConfiguration.Builder(this)
			.defaultBackgroundColor(android.R.color.background_dark)
			.page(
				TitlePage(android.R.drawable.ic_delete, "Title")
			)
			.page(
				BasicPage(
					android.R.drawable.ic_btn_speak_now, "Header", "More text."
				)
					.background(android.R.color.background_light)
			)
			.swipeToDismiss(true)
			.build()
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
	}
}
