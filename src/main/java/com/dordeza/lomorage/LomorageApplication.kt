/*
 * Sets up app-wide logging and keeps app-wide references. Each Timber message goes through
 * ForwardingLogTree to Logger. Logger offers it to a LogAdapter that declines every message and to
 * a LomoLogger given the log folder from FileUtils. The companion holds the application context,
 * the main screen and the members picked for sharing.
 */
package com.dordeza.lomorage

import android.app.Application
import android.content.Context
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.ui.members.LomoMemberItem
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import java.io.File
import timber.log.Timber

open class LomorageApplication : Application()
{

	override fun onCreate()
	{
		super.onCreate()
		// Assigned first, so anything started from onCreate can already use the context.
		appContext = applicationContext
		val logFolder = File(FileUtils.DeviceInfo.logFilePath())

		val formatStrategy = PrettyFormatStrategy.newBuilder()
			.showThreadInfo(true)
			.methodCount(2)
			.methodOffset(5)
			.tag("Lomorage")
			.build()
		// isLoggable returns false for every priority and tag, so Logger sends nothing through
		// this adapter; the LomoLogger below receives the messages.
		Logger.addLogAdapter(LogAdapter(formatStrategy, formatStrategy))
		Logger.addLogAdapter(LomoLogger(logFolder))
		Timber.plant(ForwardingLogTree())
	}

	companion object
	{
		lateinit var appContext: Context
		// Assigned in MainActivity.onCreate; reading it earlier throws, since it is lateinit.
		lateinit var mainActivity: MainActivity
		// Read by LomoPhotoActivity.doShareToLomo, which sends the asset to each entry.
		val members = ArrayList<LomoMemberItem>()

		@JvmName("applicationContext")
		fun getAppContext() = appContext

		/** What outlives one screen's view models: the main screen. */
		fun getViewModelOwner() = mainActivity

	}

	class LogAdapter(private val prettyStrategy: PrettyFormatStrategy,  formatStrategy: FormatStrategy) : AndroidLogAdapter(formatStrategy)
	{
		override fun isLoggable(priority: Int, tag: String?): Boolean
		{
			return false
		}
	}


	class ForwardingLogTree : Timber.Tree()
	{
		override fun log(priority: Int, tag: String?, message: String, t: Throwable?)
		{
			Logger.log(priority, tag, message, t)
		}
	}


}
