package com.dordeza.lomorage

import com.orhanobut.logger.Logger
import timber.log.Timber

/**
 * Robolectric's application for the tests: each test makes a new Application in the same process,
 * so what the previous one planted in the static Logger and Timber is removed before the app's
 * own onCreate runs.
 */
class TestLomorageApplication : LomorageApplication()
{
	override fun onCreate()
	{
		Logger.clearLogAdapters()
		Timber.uprootAll()
		super.onCreate()
	}
}
