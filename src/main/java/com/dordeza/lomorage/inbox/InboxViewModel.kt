/*
 * Turns the logged-in user's shared-to-me records into AssetItem objects held in a list. The
 * fragment calls getAllSharedToMeAssetsFromRemoteEx off the main thread, then reads the list
 * through getSharedAssets and empties it with clearSharedAssets.
 */
package com.dordeza.lomorage.inbox

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils

class InboxViewModel(application: Application) : AndroidViewModel(application) {
    // shared assets
    private val sharedAssets = ArrayList<AssetItem>()

    // how many times each shared record is added
    private val repeatCount = 1

    interface ItemsListener {

    }

    private var listener: ItemsListener? = null
    fun setListener(listener: ItemsListener) {
        this.listener = listener
    }

    // Getter and setter for dbViewModel
    lateinit var dbViewModel: AssetDatabase

    /**
     * getSharedAssets returns this same list, so clearing it also empties what a caller got from
     * getSharedAssets.
     */
    fun clearSharedAssets() {
        sharedAssets.clear()
    }

    /**
     * Returns false only when there is no logged-in user or the user id is null or empty. If the
     * server returns no records, it still returns true and leaves the list empty.
     */
    suspend fun getAllSharedToMeAssetsFromRemoteEx(): Boolean {
        val info = AccountPrefs.getLoggedInUser()
        if (info == null || info.userId.isNullOrEmpty()) {
            return false
        }
        // The list is emptied before the fetch, so results never pile up across calls.
        sharedAssets.clear()

        val id = info.userId;
        val deviceId = FileUtils.DeviceInfo.getDeviceId();

        val sharedToMeRecords = AssetRepository.getSharedToMeRecords(id)
        if (sharedToMeRecords != null) {
            // Runs repeatCount passes over the records. With repeatCount 1, each record is added
            // once. With 2, each record would be added twice.
            for (i in 1..repeatCount) {
                sharedToMeRecords.records.forEach { record ->
                    val assetId = record.assetId
                    val createTime = record.shareTime
                    val recordId = record.id.toString()
                    // For record id 7, sender 3, receiver 5 and type t, this gives 7|3|5|t.
                    val recordInfo =
                        "${record.id}|${record.senderId}|${record.receiverId}|${record.type}"

                    // 创建 AssetItem 对象
                    val assetEx = AssetItem(
                        id = recordId,
                        c_time = createTime,
                        checksum = recordInfo,
                        isRemote = true,
                        deviceId = deviceId,
                        name=AssetUtil.SHARED_TO_ME,
                        path=assetId,
                        type="file"
                    )
                    // path holds the remote asset id. The fragment later passes it as the hash
                    // when sharing on.
                    sharedAssets.add(assetEx)
                }
            }
        }
        return true
    }

    fun getSharedAssets(): ArrayList<AssetItem> {
        return sharedAssets
    }
}
