package com.dordeza.lomorage.logic

import android.os.Build
import android.provider.Settings
import com.dordeza.lomorage.LomorageApplication
import java.io.File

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
	}
}
