package com.dordeza.lomorage.logic

import com.dordeza.lomorage.adapter.DiskSpaceEx
import com.dordeza.lomorage.adapter.LomodSystemInfo
import com.dordeza.lomorage.adapter.isServerOnline
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.network.LomoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/** Asks a Lomod about itself, by default the one of the saved account. */
object LomodClient
{
	/** The Lomod answers and reports itself online. */
	suspend fun checkStatus(): Boolean = withContext(Dispatchers.IO) { fetchSystemInfo()?.isServerOnline() == true }

	/** The Lomod at that address has users already. */
	suspend fun isInitialized(baseUrl: String) = fetchSystemInfo(ApiClient.createService(baseUrl))?.userDisks?.isNotEmpty() == true

	/** The saved user's backup folder on the Lomod, "" when unknown. */
	suspend fun getBackupDir(): String
	{
		val user = AccountPrefs.load() ?: return ""
		return AssetRepository.fetchUserList(user.token).users.find { it.name == user.userName }?.BackupDir ?: ""
	}

	/** The Lomod's disk with the most free space. */
	suspend fun fetchDiskSpace(token: String): DiskSpaceEx? = try
	{
		ApiClient.getService().getDiskSpaces(token).await().body()?.maxByOrNull { it.freeSize }?.let { DiskSpaceEx(it) }
	}
	catch (e: Exception)
	{
		Timber.e("disk list failed: $e")
		null
	}

	/** The Lomod keeps a cloud gallery of the phone (its WebDAV layout is on), so the backup list shows the phone's own. */
	suspend fun fetchCloudFlag(): Boolean = try
	{
		AccountPrefs.load()?.let { ApiClient.getService().getSysConfig(it.token).await().body() }?.webdav_layout.let { it != null && it != "0" }
	}
	catch (e: Exception)
	{
		false
	}

	/** The Lomod makes previews of what it holds. */
	suspend fun isPreviewAvailable() = fetchSystemInfo()?.webpPreview == true

	private suspend fun fetchSystemInfo(service: LomoService = ApiClient.getService()): LomodSystemInfo? = try
	{
		service.getSystemInfo().await().body()
	}
	catch (e: Exception)
	{
		Timber.e("system info failed: $e")
		null
	}
}
