/*
 * Holds the asset list shown by the backup screen and its loading state, both exposed as LiveData.
 * loadRemoteAssets fills a cache from local or remote sources and posts it. search posts filtered
 * copies of that cache. addAsset and the remove methods edit whatever list is current. When the
 * posted list is the cache itself, those edits change the cache too, because getCurrentAssets
 * returns that same instance.
 */
package com.dordeza.lomorage.backup

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dordeza.lomorage.LoadState
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomodClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class BackupViewModel(private val repository: BackupRepository) : AndroidViewModel(LomorageApplication()) {

    private val loadedAssets = MutableLiveData<ArrayList<AssetItem>>()
    private val assets: LiveData<ArrayList<AssetItem>> = loadedAssets
    /**
     * The last full fetched list, kept sorted newest first; search always filters this list, not
     * the one currently shown.
     */
    private val cachedAssets: ArrayList<AssetItem> = ArrayList()
    private val loadState = MutableLiveData<LoadState>()

    fun getAssetsLiveData(): LiveData<ArrayList<AssetItem>> {
        return assets
    }

    fun getLoadStateLiveData(): LiveData<LoadState> {
        return loadState
    }
    /**
     * 取得最新媒体列表
     */
    fun getCurrentAssets(): ArrayList<AssetItem> {
        // Falls back to the cache before anything has been posted; either way the caller gets the
        // live list, not a copy.
        return loadedAssets.value ?: cachedAssets
    }

    /**
     * Uses setValue, so it must run on the main thread; the coroutines below are in
     * viewModelScope, which resumes on the main dispatcher after each withContext block.
     */
    private fun postAssets(assets: ArrayList<AssetItem>) {
        loadedAssets.value = assets
    }
    suspend fun addAsset(asset: AssetItem) {
        val exists = getCurrentAssets()
        // An asset whose hash is already listed is ignored.
        val check = exists.find { it.hash == asset.hash }
        if (check != null) {
            return
        }
        // The list is sorted newest first; insert before the first older item
        val index = exists.indexOfFirst {
            val firstTime = AssetUtil.getSortTime(asset)
            val secondTime = AssetUtil.getSortTime(it)
            firstTime > secondTime
        }
        val addIndex = if (index >= 0) {
            index
        } else {
            exists.size
        }
        val addPath = asset.path
        val addHash = asset.hash
        // Marks the asset as a remote copy: its remote fields point at its own path and hash, and
        // it is tagged with this device's id.
        asset.remotePath = addPath
        asset.remoteHash = addHash
        asset.type = "remote"
        asset.deviceId = FileUtils.getDeviceId()
        exists.add(addIndex, asset)
    }

    fun removeByHash(hash: String) {
        val exists = getCurrentAssets()
        exists.removeIf(HashFilter(hash))
        // Also deletes the matching record through AssetRepository, whereas removeByHashes only
        // edits the in-memory list.
        AssetRepository.deleteByHash(hash)
        postAssets(exists)
    }

    fun removeByHashes(hashList: ArrayList<String>) {
        val exists = getCurrentAssets()
        exists.removeIf(HashListFilter(hashList))
        postAssets(exists)
    }

    fun loadRemoteAssets() {
        loadState.postValue(LoadState.STATE_LOADING_ITEM)
        // Show the cached list right away while it is refreshed below
        if (this.cachedAssets.size > 0) {
            postAssets(this.cachedAssets)
            Timber.i("getRemoteAssets have cache, update directly! size = " + this.cachedAssets.size)
            loadState.postValue(LoadState.STATE_LOAD_DONE)
        }
        // The refresh always runs, even after the cache was shown, so the cache is replaced when
        // the fetched list differs.
        viewModelScope.launch {
            loadState.postValue(LoadState.STATE_LOADING_ITEM)
            val user = AccountPrefs.getUser()
            val cloudGalleryEnable = withContext(Dispatchers.IO) {
                LomodClient.fetchCloudFlag()
            }
            val fetched: ArrayList<AssetItem>
            val sort: Comparator<AssetItem>
            // With sync on and the cloud flag set, local assets are listed; otherwise a signed-in
            // user gets the remote list; with neither, loading just ends and no list is posted.
            if (AppInfo.isSyncEnabled() && cloudGalleryEnable) {
                fetched = withContext(Dispatchers.IO) {
                    AssetRepository.fetchLocalAssets()
                }
                sort = DateDescComparator()
            } else if (user != null) {
                fetched = withContext(Dispatchers.IO) {
                    AssetRepository.fetchRemoteAssets()
                }
                sort = DateDescComparator()
            } else {
                loadState.postValue(LoadState.STATE_LOAD_DONE)
                return@launch
            }
            // The cache is rebuilt in place, only when the fetch differs, so lists already handed
            // out stay the same instance.
            if (!FileUtils.isSameAssets(fetched, this@BackupViewModel.cachedAssets)) {
                this@BackupViewModel.cachedAssets.clear()
                this@BackupViewModel.cachedAssets.addAll(fetched)
                if (this@BackupViewModel.cachedAssets.size > 1) {
                    this@BackupViewModel.cachedAssets.sortWith(sort)
                }
            }
            postAssets(this@BackupViewModel.cachedAssets)
            loadState.postValue(LoadState.STATE_LOAD_DONE)
        }
    }
    fun search(queryCategory: String, queryKey: String) {
        viewModelScope.launch {
            loadState.postValue(LoadState.STATE_LOADING_ITEM)
            // Reposts the cache itself rather than a copy.
            if (queryCategory == "all") {
                postAssets(this@BackupViewModel.cachedAssets)
                loadState.postValue(LoadState.STATE_LOAD_DONE)
                return@launch
            }
            if (queryCategory == "photo") {
                val newAssets = withContext(Dispatchers.IO) {
                    ArrayList(this@BackupViewModel.cachedAssets.filter { asset ->
                        if (asset.mimeType.isNotEmpty()) {
                            !FileUtils.isVideo(asset.mimeType)
                        } else {
                            false
                        }
                    })
                }
                postAssets(newAssets)
            } else if (queryCategory == "video") {
                val newAssets = withContext(Dispatchers.IO) {
                    ArrayList(this@BackupViewModel.cachedAssets.filter { asset ->
                        if (asset.mimeType.isNotEmpty()) {
                            FileUtils.isVideo(asset.mimeType)
                        } else {
                            false
                        }
                    })
                }
                postAssets(newAssets)
            } else if (queryCategory == "duplicated") {
            } else if (queryCategory == "deleted") {
            } else if (queryCategory == "unsynced") {
            } else if (queryCategory == "year month") {
                // An empty key posts nothing, so the list already shown stays.
                if (queryKey.isNotEmpty()) {
                    val newAssets = withContext(Dispatchers.IO) {
                        ArrayList(this@BackupViewModel.cachedAssets.filter { asset ->
                            val yearMonth = AssetUtil.getYearMonth(asset)
                            // Prefix match: a key of length 4 compares the first 4 characters of
                            // the asset's year-month string; shorter strings never match.
                            if (yearMonth.length >= queryKey.length) {
                                yearMonth.substring(0, queryKey.length) == queryKey
                            } else {
                                false
                            }
                        })
                    }
                    postAssets(newAssets)
                }
            }
            // Reached by every category, including those that post no list.
            loadState.postValue(LoadState.STATE_LOAD_DONE)
        }
    }
}
