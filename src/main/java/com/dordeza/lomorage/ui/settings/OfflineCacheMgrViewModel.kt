/*
 * Checks whether a cache task is already running and, if not, enqueues OfflineCacheWorker as
 * unique work with the requested width, reporting the outcome through taskResult. Work progress is
 * observed through the WorkInfos that carry the tag this request is given, and cache status is
 * loaded from AssetRepository when asked. Blocking calls run on the IO dispatcher, while LiveData
 * values are set back in viewModelScope on the main thread.
 */
package com.dordeza.lomorage.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.logic.OfflineCacheWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class OfflineCacheMgrViewModel(application: Application) : AndroidViewModel(application) {
    private val workManager: WorkManager =
        WorkManager.getInstance(application)


    /**
     * Assigned in the init block at the end, which runs after workManager is set because
     * initializers execute in declaration order.
     */
    private val workInfos: LiveData<List<WorkInfo>>

    // cache status
    private val _cacheStatus = MutableLiveData<AssetRepository.CacheStatus>()
    /**
     * The JvmName keeps this property's getter from clashing with the explicit getCacheStatus()
     * function on the JVM.
     */
    @get:JvmName("cacheStatusData")
    private val cacheStatus: LiveData<AssetRepository.CacheStatus>
        get() = _cacheStatus

    fun loadCacheStatus() {
        viewModelScope.launch {
            var cacheStatus : AssetRepository.CacheStatus? = AssetRepository.CacheStatus()
            withContext(Dispatchers.IO) {
                cacheStatus = AssetRepository.fetchCacheStatus()
            }
            // The default instance is always overwritten by the fetch; the result is published on
            // the main thread once the IO block returns.
            _cacheStatus.value = cacheStatus
        }
    }

    private val _taskResult = MutableLiveData<Int>()
    /**
     * Same reason as for cacheStatus, avoiding a clash with getTaskResult().
     */
    @get:JvmName("taskResultData")
    private val taskResult: LiveData<Int>
        get() = _taskResult


    fun getWorkInfos(): LiveData<List<WorkInfo>> {
        return workInfos
    }

    fun getCacheStatus(): LiveData<AssetRepository.CacheStatus> {
        return cacheStatus
    }

    fun getTaskResult(): LiveData<Int> {
        return taskResult
    }

    fun cancelCacheTask() {
        workManager.cancelUniqueWork("lomo_cache_task_work_name")
    }

    fun startCacheTask(width:Int){
        Timber.i("startCacheTask>> width = $width")
        viewModelScope.launch {
            var result = false
            withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher so that asking LomodClient does not block the main
                // thread.
                result = LomodClient.isCacheTaskRunning()
            }

            // -1: a cache task is already running, 1: the cache task was enqueued
            if(result) {
                _taskResult.value =  -1
            } else {
                val inputData = buildWorkRequest(width)
                // The tag matches the one observed in init, so this request's state appears in
                // workInfos.
                val request = OneTimeWorkRequest.Builder(OfflineCacheWorker::class.java)
                    .setInputData(inputData)
                    .addTag("lomo_cache_task_work")
                    .build()
                // REPLACE cancels any unfinished work under the same name before enqueuing this
                // request.
                workManager.enqueueUniqueWork(
                    OfflineCacheWorker.WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    request
                ).state

                _taskResult.value = 1
            }
        }
    }

    /**
     * Packs the width under KEY_WIDTH as the worker's only input.
     */
    private fun buildWorkRequest(width:Int): Data {
        val builder = Data.Builder()
        builder.putInt(OfflineCacheWorker.KEY_WIDTH, width)
        return builder.build()
    }

    companion object {
    }

    init {

        workInfos = workManager
            .getWorkInfosByTagLiveData("lomo_cache_task_work")


    }
}
