/*
 * Scans the device's MediaStore for images and then videos of at least three seconds, newest
 * first. It skips rows whose bucket the user disabled, whose file is missing or empty or has an
 * unsupported extension, and, for photos, files under 999 bytes. Each remaining row becomes an
 * AssetItem that syncWithDb matches against the asset database, either adopting the stored record
 * or hashing and inserting a new one. Photos reach the callback and, when addToDB is set, also the
 * ProgressListener; videos go to one or the other. setDatabase must run before loadAssets,
 * otherwise items pass through unhashed and no progress is reported.
 */
package com.dordeza.lomorage.loader

import android.annotation.SuppressLint
import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.DeviceInfo
import com.dordeza.lomorage.logic.LocalAssetDir
import com.dordeza.lomorage.logic.LocalAssetDirRepository
import com.dordeza.lomorage.logic.LomoSettings
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AssetLoader: ViewModel()
{

    /**
     * The final call of a scan passes 100, the accepted total, an empty AssetItem and last = true;
     * every earlier call passes last = false.
     */
    interface ProgressListener {
        fun onProgress(progress: Int, total: Int, item: AssetItem, last: Boolean)
    }
    /**
     * Set only by setDatabase, and only when the context passed there implements ProgressListener;
     * while it is null, progress calls are skipped.
     */
    private var listener: ProgressListener? = null


    /**
     * Null until setDatabase receives a non-null database; while it is null, syncWithDb returns
     * every item unchanged.
     */
    private var dbViewModel: AssetDatabase? = null

    /**
     * Snapshot of the user's directory settings read at construction; hasDirsChanged replaces its
     * contents and isBucketExcluded reads it.
     */
    private var localDirs = LocalAssetDirRepository.getAll()


    override fun onCleared() {
        super.onCleared()
    }


    /**
     * Returns how many videos passed every filter and were not flagged abnormal by AssetUtil after
     * the database sync.
     */
    private fun loadVideos(context: Context, addToDB: Boolean, callback:  (AssetItem, Boolean) -> Unit): Int {
        var videocount = 0
        var count = 0
        val pro = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        )


        //filter 3s
        val limit3s = TimeUnit.MILLISECONDS.convert(3, TimeUnit.SECONDS)
        // limit3s is 3000 ms, so only rows with DURATION >= 3000 are returned.
        val selection = MediaStore.Video.Media.DURATION + " >= ?"
        val selectionArgs = arrayOf(limit3s.toString())


        val sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC"
        Timber.d("query video start...")
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            pro,
            selection,
            selectionArgs,
            sortOrder
        )?.use {
            // count includes rows skipped later, so progress can end below 100; for example, if 8
            // of 10 rows pass, the last progress is 80. The loop body never runs when count is 0,
            // so the division cannot hit zero.
            count = it.count
            Timber.i("video row count = $count")
            val dataIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val idIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val nameIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val durationIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val sizeIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)
            val bucketNameIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)

            while (it.moveToNext()) {
                val fullName = it.getString(dataIndex)
                val videoId = it.getLong(idIndex)
                val name = it.getString(nameIndex)
                val durationVideo = it.getLong(durationIndex)
                // The size is read as a string and stored in the item as is.
                val videoSize = it.getString(sizeIndex)
                val dateTaken = it.getLong(dateIndex)
                var bucketDisplayName: String? = it.getString(bucketNameIndex)

                // Type 3 marks video directory entries, while loadAssets uses 1 for photos. A null
                // bucket is checked before it is normalised, so it is never excluded.
                if (bucketDisplayName != null && isBucketExcluded(bucketDisplayName, 3)) {
                    Timber.w("bucketDisplayName = [$bucketDisplayName] not enabled for backup. ")
                    continue
                }

                if (bucketDisplayName == null) {
                    Timber.w("bucketDisplayName is null, , file = $fullName")
                    bucketDisplayName = ""
                }

                val file = File(fullName)
                // Rows whose path no longer exists, or whose file is zero bytes long, are dropped
                // without a log line.
                if (!file.exists() || file.length() <= 0) continue

                val tFormat = file.extension
                if (DeviceInfo.run { !tFormat.isSupportedPhoto() }) {
                    Timber.w("format not support, file = ${file.absolutePath}")
                    continue
                }

                val duration = DeviceInfo.formatDuration(durationVideo)
                val date = DeviceInfo.formatDate(dateTaken)
                // The date is formatted and then parsed back to get its year, month and day parts.
                val m = DeviceInfo.parseDate(date)
                // The MediaStore row id becomes the asset's identifier, and syncWithDb uses that
                // identifier for the database lookup.
                val uuid = videoId.toString()
                val tmedia = file.extension.lowercase(Locale.getDefault())

                val asset = AssetItem(
                    uuid,
                    tdate = date,
                    tyear = m.year,
                    tmonth = m.month,
                    tday = m.day,
                    tfilename = fullName,
                    tassetUrl = fullName,
                    tmedia = tmedia,
                    tduration = duration,
                    tfilesize = videoSize,
                    tlocalpath = fullName,
                    tbucketDisplayName = bucketDisplayName
                )

                // The returned object may be the stored database record rather than the item built
                // above.
                val tasset = syncWithDb(asset)
                if(AssetUtil.isNotNormal(tasset)) {
                    Timber.w("loading>> not normal, ${tasset.filename}, ${tasset.status}")
                    continue
                }
                // When addToDB is set, the callback is never called for videos; only the listener
                // hears about them.
                videocount++
                if (addToDB) {
                    val progress = videocount * 100 / count
                    listener?.onProgress(progress, count, tasset, false)
                } else {
                    callback(tasset, false)
                }
            }
            it.close()
        }

        Timber.d("query video end... video count = $videocount")
        return videocount
    }

    /**
     * Runs in a fixed order: photos, then videos through loadVideos, then one callback with an
     * empty item and lastRecord = true, then, if addToDB is set, the listener's final call.
     */
    @SuppressLint("Recycle")
    fun loadAssets(context: Context, addToDB: Boolean, callback: (AssetItem, lastRecord: Boolean) -> Unit) {
        var photocount = 0

        val pro = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pro, null,null, MediaStore.Images.Media.DATE_TAKEN + " DESC")?.let {
            val curCount = it.count
            val data_id = it.getColumnIndex(MediaStore.Images.Media.DATA)
            val data_puid = it.getColumnIndex(MediaStore.Images.Media._ID)
            val data_taken = it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
            val imgfileName = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val data_width = it.getColumnIndex(MediaStore.Images.Media.WIDTH)
            val data_height = it.getColumnIndex(MediaStore.Images.Media.HEIGHT)
            val data_folder = it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // Progress is taken from the row position i, not from the accepted count, so skipped
            // rows still advance it; row 49 of 100 reports 49.
            for (i in 0..<curCount) {
                it.moveToPosition(i)
                val file = it.getString(data_id)
                val puid = it.getLong(data_puid)
                val taken = it.getLong(data_taken)
                val w = it.getInt(data_width)
                val h = it.getInt(data_height)
                var bucketDisplayName: String? = it.getString(data_folder)
                // Type 1 marks photo directory entries.
                if (bucketDisplayName != null && isBucketExcluded(bucketDisplayName, 1)) {
                    Timber.w("bucketDisplayName = [$bucketDisplayName] not enabled for backup. ")
                    continue
                }

                if (bucketDisplayName == null) {
                    Timber.w("0519>> bucketDisplayName is null, file = $file")
                    bucketDisplayName = ""
                }

                val tfile = File(file)
                if (!tfile.exists() || tfile.length() <= 0) {
                    Timber.e("$file not a valid file")
                    continue
                }

                val tFormat = tfile.extension
                if (DeviceInfo.run { !tFormat.isSupportedPhoto() }) {
                    Timber.w("format not support, file = ${tfile.absolutePath}")
                    continue
                }

                // Files smaller than 999 bytes are dropped unless the showSmallPicLess1K setting
                // is on.
                if(tfile.length() < 999 && !LomoSettings.showSmallPicLess1K) {
                    Timber.i("file size so small: " + tfile.length() + ", ignore")
                    continue
                }


                val date = DeviceInfo.formatDate(taken)
                var m = DeviceInfo.parseDate(date)


                val uuid = puid.toString()
                val assetType = tfile.extension.lowercase(Locale.getDefault())

                val asset = AssetItem(
                    uuid,
                    tdate = date,
                    tyear = m.year,
                    tmonth = m.month,
                    tday = m.day,
                    tfilename = file,
                    tassetUrl = file,
                    tmedia = assetType,
                    tlocalpath = file,
                    twidth = w,
                    theight = h,
                    tbucketDisplayName = bucketDisplayName
                )

                val tasset = syncWithDb(asset)
                // A normal photo always reaches the callback, even when addToDB is set; the
                // listener is notified in addition to it.
                if (!AssetUtil.isNotNormal(tasset)) {
                    callback(tasset, false)
                    photocount++
                } else {
                    Timber.w("loading>> not normal, ${tasset.filename}, ${tasset.status}")
                    continue
                }

                if (addToDB) {
                    val progress = i * 100 / curCount
                    listener?.onProgress(progress, curCount, tasset, false)
                }

            }
            it.close()
        }

        // realCount is the number of accepted photos plus accepted videos and is reported in the
        // final listener call.
        val realCount = loadVideos(context, addToDB, callback) + photocount
        //finished, callback last
        callback(AssetItem(), true)

        if(addToDB) {
            Timber.i("all assets, photos:" + photocount + ", realCount: " + realCount)
            listener?.onProgress(100, realCount, AssetItem(), true) //just finished tag
        }
    }


    //
    // sync with lomo db, to see whether the asset exist
    //

    private fun syncWithDb(a: AssetItem): AssetItem {
        // Without a database the item is returned with no device name and no hash, and no insert
        // happens.
        if(dbViewModel == null) {
            Timber.e("loading>>syncUpWithDB return by lomoDbViewModel == null")
            return a
        }
        var needUpdateDB = false

        // The device name is set on the scanned item. When an existing record is returned instead,
        // the caller sees that record's own value.
        a.deviceName = DeviceInfo.getCloudId()
        val dbAsset =  dbViewModel?.getAsset(a.id)
        // A stored record counts as known only if its hash is non-empty. A record with an empty
        // hash takes the else branch, where the file is hashed and inserted again.
        if (dbAsset != null && dbAsset.hash.isNotEmpty()) {
            // the asset is already in db, lets sync from database
            a.backedUp = dbAsset.backedUp
            a.status = dbAsset.status
            a.hash = dbAsset.hash

            // If the stored asset is marked duplicated but exactly one record now has its hash,
            // the stored record is reset to NORMAL.
            if (AssetUtil.isDuplicated(a)) {
                var assets = dbViewModel?.shaRecords(a.hash)
                if (assets?.size == 1) { //make sure only one record
                    dbAsset.status = AppInfo.AssetStatus.NORMAL.value
                    needUpdateDB = true
                    Timber.i("loading>>syncUpWithDB need to update db for asset.status reset")
                }
            }

            // Fills in a bucket name the stored record lacks, but never overwrites an existing
            // one.
            if (a.bucketDisplayName.isNotEmpty() && dbAsset.bucketDisplayName.isEmpty()) {
                dbAsset.bucketDisplayName = a.bucketDisplayName
                needUpdateDB = true
                Timber.i("loading>>syncUpWithDB need to update db for bucket_display_name = ${a.bucketDisplayName}")
            }

            // The database is written at most once per call, however many fields changed.
            if (needUpdateDB) {
                dbViewModel?.update(dbAsset)
            }

            Timber.i("loading>>syncUpWithDB asset.status = ${a.status}")
            return dbAsset
        } else {
            a.backedUp = false

            // A newly seen asset gets the current UTC time as its add time.
            a.serverAddTime = DeviceInfo.utcnow()

            // The hash is computed from the file at the item's filename path. An empty result is
            // treated as failure, and the item is returned without being inserted.
            a.hash = DeviceInfo.calculateHash(a.filename)
            if (a.hash.isEmpty()) {
                Timber.i("loading>> hash calucalute failed, need permission!")
                return a
            }

            // Any existing record with the same hash marks the new item DUPLICATED before
            // insertion, for example the same file seen under a second MediaStore id.
            val associated = dbViewModel?.shaRecords(a.hash)
            if (associated?.isNotEmpty() == true) {
                a.status = AppInfo.AssetStatus.DUPLICATED.value
            }

            val id = dbViewModel?.insert(a)
            // An insert id of 0 is treated as failure. The item is marked DELETED but is still
            // returned to the scan loop.
            if (id == 0.toLong()) {
                //couldn't insert
                a.status = AppInfo.AssetStatus.DELETED.value
                Timber.i("loading>> insert db failed, id=${a.id}, {asset.filename}, hash: ${a.hash}")
            }
            return a
        }
    }

    /**
     * Replaces the contents in place, so code holding localDirs sees the new entries.
     */
    private fun setDirs(dirs: ArrayList<LocalAssetDir>) {
        localDirs.clear()
        localDirs.addAll(dirs)
    }

    /**
     * A null database is logged and ignored, and any earlier database and listener stay in place.
     * The listener can only come from the context argument.
     */
    fun setDatabase(context: Context, db: AssetDatabase?) {
        if (db == null) {
            Timber.e("DB can not be null!!")
            return
        }
        dbViewModel = db
        if( context is ProgressListener) {
            listener = context
        }
    }

    //return true if user has changed directory
    fun hasDirsChanged(): Boolean {
        // Compares the repository's current list with the snapshot and refreshes the snapshot on
        // the first difference. For example, equal sizes but one directory with a toggled enabled
        // flag returns true.
        val dbDirs = LocalAssetDirRepository.getAll()
        if (dbDirs.size != localDirs.size) {
            setDirs(dbDirs)
            return true
        }
        for (dir in dbDirs) {
            // Entries are matched on both name and type; the first match in the snapshot is used.
            val ldir = localDirs.firstOrNull { it.name == dir.name && it.type == dir.type }
            if (ldir == null) {
                setDirs(dbDirs)
                return true
            }
            if (dir.enabled != ldir.enabled) {
                setDirs(dbDirs)
                return true
            }
        }

        return false

    }

    //return true if user has disable this directory
    fun isBucketExcluded(bucketDisplayName: String, type: Int): Boolean {
        // Names are compared case-insensitively in the default locale. A bucket with no entry in
        // localDirs, or with an enabled entry, is never excluded.
        for (dir in localDirs) {
            if (dir.name.lowercase(Locale.getDefault()) == bucketDisplayName.lowercase(Locale.getDefault())
                && type == dir.type
                && dir.enabled == false) {
                return true
            }
        }
        return false
    }
}
