package com.dordeza.lomorage.logic

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.runBlocking

/**
 * Fetches the previews of the user's assets on the Lomod, at the width asked for, into the
 * user's preview cache for offline viewing, while the cache stays within LomoSettings' limit.
 */
class OfflineCacheWorker(context: Context, params: WorkerParameters) : Worker(context, params)
{
	override fun doWork(): Result
	{
		val user = AccountPrefs.load() ?: return Result.failure()
		val width = inputData.getInt(KEY_WIDTH, 0)
		for (asset in runBlocking { AssetRepository.fetchRemoteAssets() })
		{
			if (isStopped || cachedBytes(user.userName) >= LomoSettings.cacheSize) break
			if (!AssetRepository.isCached(asset)) AssetRepository.download("preview/${asset.hash}?width=$width", AssetRepository.cacheName(asset), true) { _, _, _, _ -> }
		}
		return Result.success()
	}

	private fun cachedBytes(userName: String) = (FileUtils.DeviceInfo.cacheSizeGb(userName) * 1024 * 1024 * 1024).toLong()

	companion object
	{
		const val KEY_WIDTH = "KEY_PREVIEW_SIZE_W"
		const val WORK_NAME = "lomo_cache_task_work_name"
	}
}
