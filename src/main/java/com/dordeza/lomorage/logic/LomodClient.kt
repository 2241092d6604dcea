package com.dordeza.lomorage.logic

import com.dordeza.lomorage.adapter.LomodSystemInfo
import com.dordeza.lomorage.adapter.isServerOnline
import com.dordeza.lomorage.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Asks the Lomod of the saved account about itself. */
object LomodClient
{
	/** The Lomod answers and reports itself online. */
	suspend fun checkStatus(): Boolean = withContext(Dispatchers.IO) { fetchSystemInfo()?.isServerOnline() == true }

	private suspend fun fetchSystemInfo(): LomodSystemInfo? = try
	{
		ApiClient.getService().getSystemInfo().await().body()
	}
	catch (e: Exception)
	{
		Timber.e("system info failed: $e")
		null
	}
}
