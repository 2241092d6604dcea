/*
 * Fetches the records the logged-in user has shared with one member and turns each into an
 * AssetItem marked as shared to me, reporting progress to an optional listener.
 * getAllSharedOutAssetsFromRemoteEx first checks the login and memberId, then calls
 * AssetRepository.fetchSharedByMeRecords. It passes every record through a local callback that
 * builds and collects the items, and then sends the listener one end-of-load signal. setListener
 * must be called before the fetch for the listener to receive progress and the final onItemLoaded.
 */
package com.dordeza.lomorage

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import com.dordeza.lomorage.adapter.SharedToMeRecord
import com.dordeza.lomorage.database.AssetDao
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import timber.log.Timber

class ShareSpaceViewModel(application: Application) : AndroidViewModel(application) {
    private var dbViewModel: AssetDao? = null

    companion object{
        /**
         * Held by the companion rather than by each view model, so one list is shared by every
         * instance and outlives any single one.
         */
        val sharedAssets = ArrayList<AssetItem>()
    }

    interface Listener{
        fun onProgress(result: Boolean, total: Long, progress: Long, assetId: String)
        fun onItemLoaded(item: AssetItem, total: Int, isLast: Boolean)
    }
    /**
     * Stays null until setListener is called, and every call on it uses a safe call, so with no
     * listener the reports are skipped and items are still collected.
     */
    private var listener: Listener? = null

    override fun onCleared() {
        super.onCleared()
    }
    /**
     * Returns the records shared for memberId as AssetItems. It returns an empty list when no user
     * is logged in, the user id is blank or memberId is blank.
     */
    suspend fun getAllSharedOutAssetsFromRemoteEx(memberId: String): ArrayList<AssetItem>{
        val loginUser = AccountPrefs.getLoggedInUser()
        if(loginUser == null || loginUser.userId.isEmpty() || memberId.isEmpty()){
            Timber.e("shareSapce getAllSharedOutAssetsFromRemote invalid params")
            return ArrayList<AssetItem>()
        }
        val tempResult = ArrayList<AssetItem>()
        // Read once per fetch and stamped as remoteDeviceId on every item built below.
        val myDeviceId = FileUtils.DeviceInfo.getDeviceId()

        // Items are added whether or not a listener is set; a listener is also told the progress.
        val callback: (Boolean, Long, Long, String, SharedToMeRecord, Int) -> Unit =  {bResult, total, progress, file, record, rootCount ->
            if(bResult){
                listener?.onProgress(bResult, total, progress, file)
                // An item is added only when progress has reached total, and the loop below passes
                // 100 for both, so every record becomes an item.
                if(total == progress){
                    val timeNano = record.shareTime
                    // Joins id, sender, receiver and type with pipes, e.g. id 7, sender "u1",
                    // receiver "u2", type 0 gives "7|u1|u2|0".
                    val fakeHash = "${record.id}|${record.senderId}|${record.receiverId}|${record.type}"
                    tempResult.add(AssetItem(
                        id = record.id.toString(),
                        createTimeNanoSeconds = timeNano,
                        assetId = record.assetId,
                        hash = fakeHash,
                        name = file,
                        isRow = true,
                        cloudType = AssetUtil.SHARED_TO_ME,
                        remoteDeviceId = myDeviceId,
                        )
                    )
                }
            }else{
                Timber.e("inbox>> fetch preivew failed")
            }
        }
        val start = SystemClock.elapsedRealtime()
        // A null result skips the loop, so the method returns an empty list, while the listener
        // still gets the final signal.
        val sharedRecords = AssetRepository.fetchSharedByMeRecords(memberId, loginUser.userId)
        val cost0 = SystemClock.elapsedRealtime() - start
        Timber.i("1026>>1 network cost ${cost0}")
        val startLoop = SystemClock.elapsedRealtime()
        sharedRecords?.let{

            val rootCount = 1
            for (xx in 1..rootCount){
                for (record in it.records) {
                    // The last argument is record.id + 100000 + xx, e.g. record id 5 on the single
                    // pass gives 100006.
                    callback(true, 100, 100, "file", record, record.id + 100000 + xx)
                }
            }

        }
        val cost1 = SystemClock.elapsedRealtime() - startLoop
        Timber.i("1026>>2 ${cost1}")

        val startLoop2 = SystemClock.elapsedRealtime()
        // Sent once after all records, with a blank AssetItem, total 0 and isLast true, to mark
        // the end of loading.
        listener?.onItemLoaded(AssetItem(), 0, true)
        val cost2 = SystemClock.elapsedRealtime() - startLoop2
        Timber.i("1026>>3 ${cost2}")

        return tempResult
    }

    fun setDbViewModel(dbViewModel: AssetDao) {
        this.dbViewModel = dbViewModel
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
