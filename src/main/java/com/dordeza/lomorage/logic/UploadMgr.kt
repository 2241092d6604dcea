/*
 * Compares local assets with the server's, rebuilds the local database from that comparison, and
 * uploads the assets the server lacks, one at a time. attach must run first: it stores the user,
 * database and callback that every later step dereferences. doTestMerkleTree gets the comparison
 * from AssetRepository, and syncUpLocalDBWithRemoteCmpResult fills lomoAssetItemsNeedUploaded from
 * it. resumeUploads then sets inUploading and starts uploadNextItem, which takes the head of the
 * list and, through a HEAD check and possibly uploadAsset, ends up calling itself again until the
 * list is empty. Results, progress and pending counts reach the attached UploadCallback.
 */
package com.dordeza.lomorage.logic

import android.content.Context
import android.os.SystemClock
import com.dordeza.lomorage.adapter.UploadResponse
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.network.FileUploadBody
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Uploads local assets that are missing on the server (lomod) and keeps the
 * local database in sync with the result of the local/remote merkle tree comparison.
 */

class UploadMgr {

    /**
     * Work list consumed from the head by uploadNextItem and refilled by the sync step or from the
     * retry queue; onSyncResult receives this same list object, not a copy.
     */
    private val lomoAssetItemsNeedUploaded = ArrayList<AssetItem>()

    /**
     * Entries are removed by hash when an upload succeeds, and resumeUploads turns them back into
     * AssetItems when the work list is empty.
     */
    private val retryQueue = RetryQueue()
    private var callback: UploadCallback? = null
    /**
     * Set by resumeUploads before starting the upload chain and cleared when the list drains, so a
     * second resumeUploads call does not start a parallel chain.
     */
    private var inUploading: Boolean = false
    private var user: LoggedInUser? = null
    private var dbViewModel: AssetDatabase? = null

    /**
     * Written only after a sync, as the size of the work list at that moment.
     */
    private var pendingCount = 0
    fun getItemCount(): Int {
        return lomoAssetItemsNeedUploaded.size
    }

    /**
     * True while either the work list or the retry queue still holds entries.
     */
    fun hasPendingWork(): Boolean {
        return getItemCount() > 0 || retryQueue.size > 0
    }

    /**
     * Fails with false, storing nothing, when the context does not implement UploadCallback; the
     * user and database are only kept after that check passes. The database is also handed to
     * AssetRepository.
     */
    fun attach(context: Context, user: LoggedInUser, lomoDBViewModel: AssetDatabase): Boolean {

        if (context is UploadCallback) {
            callback = context
        } else {
            return false
        }

        this.user = user
        this.dbViewModel = lomoDBViewModel

        AssetRepository.attachDatabase(lomoDBViewModel)

        return true
    }

    /**
     * A result with respCode 408 and placeholder strings is used as the signal that retries are
     * still pending, not as a real server reply.
     */
    interface UploadCallback {
        fun onUploadResult(
            id: String,
            result: Boolean,
            fileUri: String,
            fileHash: String,
            total: Long,
            uploaded: Long,
            respCode: Int
        )

        fun onPendingCount(pendingUploadItemCount: Int)

        fun onProgress(fileName: String, uploaded: Long, total: Float)

        fun onSyncResult(
            needUpload: Boolean,
            localHaveRemoteMissingAssets: ArrayList<AssetItem>,
            localMissingRemoteHaveAssets: ArrayList<AssetItem>?
        )
    }

    private fun clearItems() {
        lomoAssetItemsNeedUploaded.clear()
    }

    /**
     * Matches on hash alone, ignoring device.
     */
    private class HashFilterPredicate(private val hash: String) : java.util.function.Predicate<AssetItem> {
        override fun test(file: AssetItem): Boolean {
            return file.hash == hash
        }
    }

    /**
     * Removes every queued entry with this hash, duplicates included.
     */
    fun removeItemByHash(hash: String) {
        lomoAssetItemsNeedUploaded.removeIf(HashFilterPredicate(hash))
    }

    fun isInUploading():Boolean {
        return inUploading
    }

    /**
     * Only a successful result touches storage: the hash leaves the retry queue and the upload,
     * with the device derived from respCode, is saved. The callback is told in both cases.
     */
    private fun reportUploadResult(
        id: String,
        result: Boolean,
        fileUri: String,
        ext: String,
        hash: String,
        total: Long,
        uploaded: Long,
        respCode: Int,
        response: UploadResponse
    ) {
        Timber.d("upg>> id:%s, result:%s, fileName:%s, fileHash:%s, totalSize:%s, uploadedPartSize:%s, respCode:%s", id, result, fileUri, hash, total, uploaded, respCode)
        if (result) {
            retryQueue.removeByHash(hash)

            // update asset item db
            val device = FileUtils.DeviceInfo.deviceForCode(respCode)
            dbViewModel?.saveUploadResult(id, fileUri, hash, result, device, response)
        }

        callback?.onUploadResult(id, result, fileUri, hash, total, uploaded, respCode)

        // Once the list drains, uploading stops and what is left, nothing, is reported. A non-empty
        // retry queue is signalled as a failed result with code 408.
        if (lomoAssetItemsNeedUploaded.size <= 0) {
            inUploading = false
            callback?.onPendingCount(getItemCount())
            if (retryQueue.size > 0) {
                callback?.onUploadResult(id, false, "fileUri", hash, 1, 1, 408) //pending upload retry
            }
        }
    }

    // status: 200, uploaded, 404, do not exist 206, partial exist
    suspend fun isUploadedEx(
        id: String,
        fileUri: String,
        hash: String,
        ext: String,
        mimeType: String
    ): Int {
        // Inside the try, user!! failing before attach also lands in the catch, so the caller sees
        // 0 rather than an exception.
        try {
            val response = ApiClient.getService().headAsset("asset/$hash", user!!.token, ext, mimeType).await()
            Timber.i("upg>> isUploadedEx: " + response.code())
            return response.code()
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("upg>> isUploadedEx: exception")
            return 0
        }
    }

    /**
     * Returns true once the request is enqueued, not when it finishes; the outcome arrives later
     * through the Retrofit callback. mimeType is not validated, and user!! requires attach to have
     * run.
     */
    private fun uploadAsset(id: String, fileUri: String, hash: String, ext: String, mimeType: String): Boolean {
        if (id.isEmpty() || fileUri.isEmpty() || hash.isEmpty() || ext.isEmpty()) {
            Timber.e("upg>> uploadAsset, params error: id = $id, fileUri = $fileUri, hash = $hash, ext = $ext")
            return false
        }

        val token = user!!.token
        if (token == "")
        {
            Timber.e("upg>> uploadAsset, no token")
            return false
        }

        val file = File(fileUri)
        val fileUploadBody = FileUploadBody(file, 0)
        // Progress events are moved to the main thread before reaching onProgress.
        fileUploadBody.observeProgress()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { progressInfo ->
                Timber.i("Progress: ${progressInfo.fileName}: ${progressInfo.uploaded}: ${progressInfo.progress}")
                callback?.onProgress(progressInfo.fileName, progressInfo.uploaded, progressInfo.progress)
            }

        try {
            val url = "asset/$hash"
            Timber.d("upg>> uploadAsset file at $fileUri with hash $hash")
            ApiClient.getService().uploadFile(url, user!!.token, ext, mimeType, fileUploadBody)
                .enqueue(object : Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        Timber.i("upg>> lomod: $response")
                        // 409 is handled like 200: both count as uploaded, and the body is parsed
                        // into the stored upload response. Any other code drops the item with no
                        // result reported and moves on.
                        if (response.code() == 200 || response.code() == 409) {
                            reportUploadResult(id, true, fileUri, ext, hash, 0, 0, response.code(), FileUtils.DeviceInfo.uploadResponseFrom(response.body().toString()))
                            uploadNextItem()
                        } else {
                            uploadNextItem()
                        }
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {
                        Timber.i("upg>> lomod: connected failed! t = ${t.message}, file = $fileUri")
                        // A connection failure also continues with the next item, so one bad file
                        // does not stop the chain.
                        uploadNextItem()
                    }
                })

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * compareRemote's completion handler launches a separate coroutine, so this function can
     * return before the database is synced and onSyncResult fires.
     */
    suspend fun doTestMerkleTree(assets: ArrayList<AssetItem>) {
        withContext(Dispatchers.IO)
        {
            // step1: sync with remote.
            AssetRepository.compareRemote(
                assets
            ) { needUpload: Boolean,
                localHaveRemoteMissingAssets: ArrayList<AssetItem>,
                localMissingRemoteHaveAssets: ArrayList<AssetItem> ->

                GlobalScope.launch {

                    Timber.d(
                        "doTestMerkleTree>>: %d, %d",
                        localHaveRemoteMissingAssets.size,
                        localMissingRemoteHaveAssets.size
                    )

                    // sync with remote, equal trees too: what the Lomod holds is marked uploaded.
                    withContext(Dispatchers.IO)
                    {
                        syncUpLocalDBWithRemoteCmpResult(assets, localHaveRemoteMissingAssets, localMissingRemoteHaveAssets)
                    }

                    // get pending item count
                    pendingCount = lomoAssetItemsNeedUploaded.size
                    // Items waiting after a sync clear inUploading so the next resumeUploads call
                    // starts a chain.
                    if (pendingCount > 0) {
                        inUploading = false
                    }

                    // report the sync result with the items that need upload
                    callback?.onSyncResult(
                        needUpload,
                        lomoAssetItemsNeedUploaded,
                        localMissingRemoteHaveAssets
                    )
                }
            }
        }
    }

    /**
     * Nothing is inserted or flushed when the server has no assets the device lacks.
     */
    private suspend fun saveRemoteToDb(localMissingRemoteHaveAssets: ArrayList<AssetItem>) {
        if (localMissingRemoteHaveAssets.isEmpty()) {
            return
        }
        try {
            dbViewModel?.insertAll(localMissingRemoteHaveAssets)
            // Flushed only after the insert succeeds; an exception skips the flush and is only
            // logged.
            AssetRepository.flush()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.e("saveRemoteToDb error, $e")
        }
    }

    // Syncs the local DB with the comparison result and collects the items that need upload.
    suspend fun syncUpLocalDBWithRemoteCmpResult(
        localAssets: ArrayList<AssetItem>,
        localHaveRemoteMissingAssets: ArrayList<AssetItem>,
        localMissingRemoteHaveAssets: ArrayList<AssetItem>
    ) {
        // Starts from an empty list so only this comparison's results are queued.
        clearItems()

        Timber.d("cmp>>3: syncUpLocalDBWithRemoteCmpResult " + localAssets.size)
        val startTime = SystemClock.elapsedRealtime()

        // Replacing the table first lets findById below find every local asset. The loop is
        // nested, so its cost grows with local assets times missing assets.
        dbViewModel?.replaceAll(localAssets)
        try {
            // local has, remote doesn't have.
            for (asset in localAssets) {
                // An asset absent from localHaveRemoteMissingAssets is marked as uploaded, and one
                // in it as not uploaded. A match needs both device and hash to agree.
                var uploaded = true
                for (itemMissingOnRemote in localHaveRemoteMissingAssets) {
                    if ((asset.device == itemMissingOnRemote.device) && (asset.hash == itemMissingOnRemote.hash)) {
                        uploaded = false
                        asset.isUploaded = false
                        break;
                    }
                }


                // The database copy is queued, not the passed-in asset. An asset with no database
                // row is neither updated nor queued.
                val item = dbViewModel?.findById(asset.id)
                if (item != null) {
                    // Skips a write for a row already marked uploaded that the server still has.
                    // For example, a row stored as uploaded whose device and hash now appear in
                    // the missing list is set to false, written, and queued.
                    if (item.isUploaded && uploaded) {
                        continue
                    }
                    item.isUploaded = uploaded
                    dbViewModel?.update(item)

                    if (!uploaded) {
                        lomoAssetItemsNeedUploaded.add(item)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        saveRemoteToDb(localMissingRemoteHaveAssets)

        // Integer division gives whole seconds: 2500 ms reports 2.
        val costTime = (SystemClock.elapsedRealtime() - startTime) / 1000
        Timber.i("doTestMerkleTree>> syncUpLocalDBWithRemoteCmpResult costTime = $costTime")
    }

    /**
     * Each call handles at most one item; the next call comes from the upload callback or from the
     * status branches below, which keeps uploads strictly sequential.
     */
    fun uploadNextItem() {
        if (lomoAssetItemsNeedUploaded.isEmpty()){
            Timber.d("upg>> no need upload!!!, no items")
            inUploading = false
            if (retryQueue.size > 0) {
                callback?.onUploadResult("id", false, "fileUri", "fileHash", 1, 1, 408) //pending upload retry
            }

            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            delay(10)
            // Checked again after the delay because the list may have drained meanwhile.
            if (lomoAssetItemsNeedUploaded.isEmpty()) {
                return@launch
            }

            val item: AssetItem = lomoAssetItemsNeedUploaded.first()
            // The item is removed before its request is made, so an upload that fails is not
            // retried from this list.
            lomoAssetItemsNeedUploaded.removeAt(0)
            // The lowercased extension is used for both the HEAD check and the upload.
            val ext = item.ext.lowercase(Locale.getDefault())

            // 404 (absent) and 206 (partially present) both go to a full upload, and 200 (already
            // on the server) is reported as uploaded before the next item. Any other status,
            // including the 0 returned when the HEAD request throws, skips to the next item.
            val status = isUploadedEx(item.id, item.filePath, item.hash, ext, item.mimeType)
            if (status == 404)
            {
                uploadAsset(item.id, item.filePath, item.hash, ext, item.mimeType)
            }
            else if (status == 206)
            {
                uploadAsset(item.id, item.filePath, item.hash, ext, item.mimeType)
            }
            else if (status == 200)
            {
                // The HEAD status 200 is passed as respCode, so the device is derived from 200,
                // and an empty UploadResponse is stored.
                reportUploadResult(item.id, true, item.filePath, ext, item.hash, 0, 0, status, UploadResponse())
                uploadNextItem()
            }
            else
            {
                uploadNextItem()
            }
        }
    }

    fun resumeUploads() {
        // Does nothing until attach has set both the user and the callback.
        if ((user != null) && (callback != null)) {

            if (lomoAssetItemsNeedUploaded.isEmpty()) {
                Timber.w("upg>> lomoAssetItemsNeedUploaded is null, retry items count = ${retryQueue.items}")
                // check retry queue
                for (item in retryQueue.items) {
                    // Each retry entry becomes an AssetItem, with its filePath used as both
                    // filePath and fileUri.
                    lomoAssetItemsNeedUploaded.add(
                        AssetItem(
                            id = item.id,
                            name = item.fileName,
                            filePath = item.filePath,
                            fileUri = item.filePath,
                            hash = item.hash,
                            ext = item.ext
                        )
                    )
                }

                // Cleared after copying, so each retry entry is queued once per resume.
                retryQueue.clear()
            }

            // Checked after the refill, so items added while a chain is already running are picked
            // up by that chain.
            if (inUploading) {
                Timber.w("upg>> inUploading now = $inUploading, return.")
                return
            }

            inUploading = true
            uploadNextItem()
        }
    }
}
