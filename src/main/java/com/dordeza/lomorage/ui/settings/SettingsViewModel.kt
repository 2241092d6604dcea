/*
 * Publishes the saved user's free disk space on the Lomod as a GB string. refreshServerInfo keeps
 * the last value when there is no account, the call fails or the user's disk is missing.
 */
package com.dordeza.lomorage.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The Lomod's free space for the saved user, in GB, as the settings show it. */
class SettingsViewModel(application: Application) : AndroidViewModel(application)
{
	private val serverInfo = MutableLiveData<String>()

	fun getServerInfo(): LiveData<String> = serverInfo

	suspend fun refreshServerInfo()
	{
		val user = AccountPrefs.load() ?: return
		val freeMb = withContext(Dispatchers.IO) {
			runCatching { ApiClient.getService().getSystemInfo().await().body() }.getOrNull()?.userDisks?.find { it.Username == user.userName }?.FreeSize
		} ?: return
		// Converts MB to GB with two decimals: 20480 becomes "20.00".
		serverInfo.value = "%.2f".format(freeMb / 1024f)
	}
}
