/*
 * Shows one photo or video full screen and lets the user step through, delete, save, share or send
 * it to members, working on whichever list the current asset belongs to. getSourceType sorts
 * currentAsset into 1, 2 or 3. It gives 1 when the asset's sourceDevice is this device, 2 for
 * another device and 3 for shared to me, and getAssetList, the button setup and the delete paths
 * all branch on that number. onCreate reads the asset and its index from the intent and wires the
 * buttons and touch handling. onStart calls showCurrentAsset, which draws a local original
 * directly or shows a preview and starts fetchPreviewUrl or forceFetchAsset. Download reports are
 * posted through mainHandler to onFetchProgress, while a CountDownTimer polls for the original
 * image file, and every coroutine runs on the main thread under job until onDestroy.
 */
package com.dordeza.lomorage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeza.lomorage.adapter.DeleteAsset
import com.dordeza.lomorage.adapter.DeleteAssetEx
import com.dordeza.lomorage.adapter.DeleteAssetList
import com.dordeza.lomorage.adapter.DeleteResult
import com.dordeza.lomorage.adapter.DeleteResultList
import com.dordeza.lomorage.backup.BackupViewModel
import com.dordeza.lomorage.backup.ViewModelFactory
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.inbox.InboxFragment
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetFileInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomoSettings
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.ui.members.MemberSelectActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Each coroutine launched from this scope runs on the main thread as a child of job, so the
 * withContext(Dispatchers.IO) blocks inside it return to the main thread before views are touched.
 */
class LomoPhotoActivity : AppCompatActivity(), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The asset on screen; null means nothing is left to show, and showCurrentAsset then toasts
     * and finishes the activity.
     */
    private var currentAsset: AssetItem? = null
    /**
     * Position of currentAsset in getAssetList(). The intent may pass -1, in which case onCreate
     * looks the asset up in the list, and removeAssetAt and the swipe handlers keep it in step
     * with currentAsset.
     */
    private var currentIndex: Int = -1
    private var text: String = ""

    private var loggedInUser: LoggedInUser? = null
    /**
     * Activity-scoped view model set in onCreate and used for the trash insert, the status update
     * and the delete by path; it is nullable, so every call goes through ?.
     */
    private var lomoDbViewModel: AssetDatabase? = null

    private lateinit var buttonShare: ImageButton
    private lateinit var buttonDelete: ImageButton
    private lateinit var buttonSave: ImageButton
    private lateinit var mButtonShareToLomo: ImageButton
    private lateinit var mButtonOriginal: Button
    private lateinit var mVideoView: VideoView
    private var mediaController: MediaController? = null

    /**
     * onScale multiplies this value and clamps it to 0.1..10, and resetZoom sets it back to 1;
     * both copy it to mImageView's scaleX and scaleY.
     */
    private var scaleFactor = 1f            // Current zoom level
    private lateinit var mImageView: ImageView
    private lateinit var backupViewModel: BackupViewModel

    private lateinit var mOnImageVideoViewSwipeAndDownUp: SwipeGestureListener

    /**
     * Background callbacks, such as download progress in forceFetchAsset and the delete results in
     * DeleteFileAction, post Runnables here so that view updates happen on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Polls every 50 ms, for up to 300000 ms, for the original image to exist with a non-zero
     * length. It then loads the image into mImageView through resizeTransformation and cancels
     * itself. showCurrentAsset starts it once a preview is displayed for a photo, so the original
     * replaces the preview as soon as a download lands.
     */
    private val countdownTimer = object : CountDownTimer(300000, 50) {
        // Set once a tick has drawn the original, so that onFinish does not load it a second time.
        var imageShown = false
        override fun onTick(millisUntilFinished: Long) {
            if (currentAsset != null && currentAsset!!.originalFileLocal.length > 0) {
                val file = File(currentAsset!!.originalFileLocal)

                if (file.exists() && file.length() > 0) {
                    Picasso.get()
                        .load("file://" + currentAsset!!.originalFileLocal)
                        .transform(resizeTransformation)
                        .noFade()
                        .into(mImageView)
                    imageShown = true
                    this.cancel()
                }
            }
        }

        // Gives the original one last check when the whole period ran out without any tick drawing
        // it, and logs when the file is still missing or empty.
        override fun onFinish() {
            Timber.d("0618>> tick onFinish 1")

            if (!imageShown && currentAsset != null && currentAsset!!.originalFileLocal.length > 0) {

                val file = File(currentAsset!!.originalFileLocal)
                if (file.exists() && file.length() > 0) {
                    Picasso.get()
                        .load("file://" + currentAsset!!.originalFileLocal)
                        .transform(resizeTransformation)
                        .noFade()
                        .into(mImageView)
                } else {
                    Timber.d("0618>> tick onFinish 2, not ready")
                }
            }
            this.cancel()
        }
    }

    /**
     * Scales a decoded bitmap to the current width of mImageView and keeps its aspect ratio: a
     * 4000×3000 bitmap in a 1080-pixel view has ratio 0.75 and becomes 1080×810.
     */
    private val resizeTransformation = object : Transformation {
        override fun transform(bitmap: Bitmap?): Bitmap {


            return if (bitmap != null && bitmap.width != 0) {
                val targetWidth = mImageView.width
                val aspectRatio = bitmap.height.toDouble() / bitmap.width
                val targetHeight = (targetWidth * aspectRatio).toInt()
                val result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false)
                // Picasso expects a transformation to recycle its input when it returns a
                // different bitmap. createScaledBitmap hands back the same object when the size
                // already matches, and that object must stay alive.
                if (result != bitmap) {
                    // Same bitmap is returned if sizes are the same
                    bitmap.recycle()
                }
                result
            } else {
                // A null or zero-width bitmap would divide by zero in the ratio, so a blank 75×75
                // ARGB_8888 bitmap is returned instead.
                val width = 75
                val height = 75
                val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                result
            }
        }

        // Picasso adds this key to its cache key, so every image drawn through this transformation
        // shares the same transformation part of that key.
        override fun key(): String {
            return "transformationPicasso.resize"
        }

    }


    /**
     * Runs on the main thread after a delete ends. On success it queues a DeleteAssetEx with the
     * position, id and type: into MainActivity.deleteRecords for source 1, or into
     * AssetRepository.pendingDeletes() for source 2. It skips the record when one with the same
     * assetId is already queued, and source 3 queues nothing. The source is read from currentAsset
     * when run() executes, and removeAssetAt may already have moved that to the next asset. On
     * failure it only shows a toast.
     */
    private inner class DeleteResultRunnable(
        private val success: Boolean,
        private val deleteResult: DeleteResult,
        private val position: Int
    ) : Runnable {

        override fun run() {

            if (success) {
                Timber.d("delete>> ${position}")

                if (getSourceType() == 1) {
                    var assetList = MainActivity.deleteRecords

                    var deletePosAvail = -1
                    // Linear search for a queued record with the same id; deletePosAvail stays -1
                    // when there is none.
                    for ((index, item) in assetList.withIndex()) {
                        if (item.assetId == deleteResult.id) {
                            deletePosAvail = index
                            break
                        }
                    }

                    // Add delete record to application's delete list for further
                    // processing, such as log.
                    if (deletePosAvail < 0) {
                        MainActivity.deleteRecords
                            .add(
                                DeleteAssetEx(
                                    position,
                                    deleteResult.id,
                                    deleteResult.type
                                )
                            )
                    }
                } else if (getSourceType() == 2) {
                    var assetList = AssetRepository.pendingDeletes()

                    var deletePosAvail = -1
                    for ((index, item) in assetList.withIndex()) {
                        if (item.assetId == deleteResult.id) {
                            deletePosAvail = index
                            break
                        }
                    }

                    if (deletePosAvail < 0) {
                        AssetRepository.pendingDeletes()
                            .add(
                                DeleteAssetEx(
                                    position,
                                    deleteResult.id,
                                    deleteResult.type
                                )
                            )
                    }

                }

            } else {
                Toast.makeText(
                    applicationContext, getString(R.string.delete_asset_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    /**
     * Carries one progress report from the download callback to onFetchProgress on the main
     * thread.
     */
    private inner class ProgressUpdateRunnable(
        private val success: Boolean,
        private val percent: Int,
        private val file: String
    ) : Runnable {
        override fun run() {
            onFetchProgress(success, percent, file)
        }
    }

    /**
     * With automatic fetching off, nothing is downloaded and the original button is offered
     * instead; setOriginalButtonVisible only shows it for source 2.
     */
    private fun fetchOriginalIfNeeded() {
        if (!LomoSettings.fetchOriginalAutomatically) {
            Timber.d("LomoSettings.isFetchOriginalAutomatically() false, return and show original button")
            setOriginalButtonVisible(true)
            return
        }

        forceFetchAsset()
    }

    /**
     * Resolves a preview for an asset that has none on disk. On the IO dispatcher,
     * AssetUtil.fetchPreviewUrl fills previewIsFromUserCloud. An asset shared to me then gets a
     * signed preview URL from AssetRepository.fetchPreview through its shared-to-me record id,
     * stored as both the remote URL and previewFileLocal. An asset that needs a download gets
     * AssetRepository.fetchOriginal instead. Missing user fields are sent as empty strings, and
     * loggedInUser is loaded on first use when it is still null.
     */
    private fun fetchPreviewUrl(asset: AssetItem) {


        if (loggedInUser == null) {
            loggedInUser = AccountPrefs.loggedInUser()
        }


        launch {

            if (currentAsset == null) return@launch

            // A mutable box that lets the IO call report whether the preview comes from the user's
            // cloud; both later fetches receive the value.
            var previewIsFromUserCloud = Ref.BooleanRef()
            previewIsFromUserCloud.element = false
            withContext(Dispatchers.IO) {
                AssetUtil.fetchPreviewUrl(
                    loggedInUser?.userId ?: "",
                    currentAsset!!,
                    loggedInUser?.token ?: "", previewIsFromUserCloud
                )
            }

            if (AssetUtil.isSharedToMe(currentAsset!!)) {
                withContext(Dispatchers.IO) {
                    var record = AssetUtil.getSharedToMeRecord(currentAsset!!)

                    withContext(Dispatchers.IO) {
                        val signedPreviewUrl = AssetRepository.fetchPreview(
                            loggedInUser?.userId ?: "",
                            record.id.toString(),
                            currentAsset!!.assetUrl,
                            loggedInUser?.token ?: "",
                            previewIsFromUserCloud.element,
                            { _, _, _, _ -> }
                        )

                        asset.setRemoteUrl(signedPreviewUrl)
                        asset.previewFileLocal = signedPreviewUrl
                    }
                }
            } else if (AssetUtil.needsDownload(currentAsset!!)) {
                withContext(Dispatchers.IO) {
                    AssetRepository.fetchOriginal(
                        asset,
                        previewIsFromUserCloud.element,
                        { _, _, _, _ -> }
                    )
                }
            }

            // showCurrentAsset calls fetchPreviewUrl again while the preview file is missing, so
            // redrawing only when the file exists keeps the two from calling each other in a loop.
            var previewFile = File(currentAsset!!.previewFileLocal)

            if (previewFile.exists()) {
                showCurrentAsset()
            }
        }
    }

    /**
     * Downloads the original of currentAsset on the IO dispatcher, passing "1" as the video flag
     * for videos and "" otherwise. Progress becomes a percentage: 512000 of 2048000 bytes gives
     * 512000*100/2048000 = 25. Reports with a total of 0 are dropped. Any exception posts a failed
     * report, so onFetchProgress hides the progress and offers the original button again.
     */
    private fun forceFetchAsset() {
        launch {
            if (currentAsset == null) return@launch

            updateProgress(true)

            withContext(Dispatchers.IO) {
                try {
                    var isVideo = if (isVideoAsset()) "1" else ""
                    AssetRepository.fetchAsset(currentAsset!!,
                        currentAsset!!.assetUrl, isVideo, { success, downloaded, total, file ->
                        if (total > 0) {
                            val percentage = (downloaded * 100 / total).toInt()
                            // The callback may arrive on a worker thread, so the report goes
                            // through mainHandler.
                            mainHandler.post(
                                ProgressUpdateRunnable(
                                    success,
                                    percentage,
                                    file
                                )
                            )
                        }
                    })
                } catch (e: Exception) {
                    Timber.e("fetchAsset failed.")

                    mainHandler.post(
                        ProgressUpdateRunnable(
                            false, 100,
                            ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Picks the list to browse from getSourceType. Source 1 is MainActivity's gallery list behind
     * a weak reference, null once that list is gone; source 2 is the backup view model's current
     * assets, and source 3 is the inbox's shared assets. Callers remove from and index into the
     * returned list, so for source 1 those changes reach the list MainActivity holds.
     */
    private fun getAssetList(): ArrayList<AssetItem>? {
        if (getSourceType() == 1) {
            return MainActivity.assetListRef.get()
        } else if (getSourceType() == 2) {
            return backupViewModel.getCurrentAssets()
        } else if (getSourceType() == 3) {
            return InboxFragment.getSharedAssets()
        }
        return null
    }

    /**
     * A null asset or this device's id gives 1, SHARED_TO_ME as sourceDevice gives 3, and any
     * other device id gives 2. The answer changes whenever currentAsset does, so callers ask again
     * rather than keep it.
     */
    private fun getSourceType() : Int {
        if (currentAsset != null) {
            // default reset source type to 1
            if (currentAsset!!.sourceDevice == AssetUtil.SHARED_TO_ME) {
                return 3
            } else if (currentAsset!!.sourceDevice
                != FileUtils.DeviceInfo.currentDeviceId()
            ) {
                return 2
            }

        }

        return 1
    }

    /**
     * Wires the four action buttons and sets their starting state. For source 3 only save is
     * shown, and share keeps its layout visibility. For sources 1 and 2 all four start hidden and
     * appear when the user taps the picture. currentAsset must already be read from the intent,
     * since the choice depends on it.
     */
    private fun initActionButtons() {

        buttonShare = findViewById(R.id.buttonShareToOthers)
        buttonDelete = findViewById(R.id.buttonDelete)
        buttonSave = findViewById(R.id.buttonSave)
        mButtonShareToLomo = findViewById(R.id.buttonShareToLomo)

        mButtonShareToLomo.setOnClickListener {

            shareToLomo()
        }

        buttonShare.setOnClickListener {

            shareCurrentAsset()
        }

        buttonDelete.setOnClickListener {

            deleteCurrentAsset()
        }

        buttonSave.setOnClickListener {

            saveAsset()
        }



        // Hide buttons accordingly:
        if (getSourceType() == 3) {
            buttonSave.visibility = View.VISIBLE
            buttonDelete.visibility = View.GONE
            mButtonShareToLomo.visibility = View.GONE
        } else {
            buttonSave.visibility = View.GONE
            buttonDelete.visibility = View.GONE
            buttonShare.visibility = View.GONE
            mButtonShareToLomo.visibility = View.GONE
        }
    }

    /**
     * The original button starts a fresh download. It starts hidden for sources 1 and 2, and only
     * source 2 later shows it through setOriginalButtonVisible; source 3 keeps the layout's
     * visibility.
     */
    private fun initOriginalButton() {

        mButtonOriginal = findViewById(R.id.buttonFetchOrignal)
        mButtonOriginal.setOnClickListener {

            fetchAssetAgain()
        }


        if (getSourceType() == 1) {

            mButtonOriginal.visibility = View.GONE
        } else if (getSourceType() == 2) {
            // visibility follow the show & fetch_original

            mButtonOriginal.visibility = View.GONE
        }
    }

    /**
     * Builds the tap detector once. onTouchEvent feeds it, and its double-tap listener, a second
     * GestureListener, resets the zoom.
     */
    private fun initGestureDetector() {

        if (gestureDetector == null) {
            // Initialize GestureDetector
            gestureDetector = GestureDetectorCompat(this, GestureListener())
        }

        gestureDetector?.setOnDoubleTapListener(GestureListener())
    }

    /**
     * A pinch multiplies the zoom by the detector's step and then clamps it: 2.0 with a step of
     * 1.5 gives 3.0, while 8.0 with 1.5 gives 12.0, which is clamped to 10.0.
     */
    private fun initScaleDetector() {

        if (scaleDetector == null) {
            // Initialize ScaleGestureDetector
            scaleDetector =
                ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector?): Boolean {
                        if (detector != null) {
                            scaleFactor *= detector.scaleFactor
                            scaleFactor = Math.max(
                                0.1f,
                                Math.min(scaleFactor, 10.0f)
                            ) // Min and Max zoom

                            // Apply the scaling to the ImageView
                            mImageView.scaleX = scaleFactor
                            mImageView.scaleY = scaleFactor
                        }

                        return true
                    }
                })
        }

    }

    /**
     * True when the asset's own extension, or the extension of its preview file, is one that
     * FileUtils counts as video; false when there is no current asset.
     */
    private fun isVideoAsset(): Boolean {
        if (currentAsset != null) {
            val f = File(currentAsset!!.previewFileLocal)
            if (FileUtils.DeviceInfo.isVideoFile(currentAsset!!.extension)
                || FileUtils.DeviceInfo.isVideoFile(f.extension)
            ) {
                return true
            }
        }
        return false
    }

    private fun deleteCurrentAsset() {
        if (currentAsset != null) {
            confirmDelete(currentAsset!!, currentIndex)
        } else {
            showNoMoreAsset()
        }
    }

    private fun fetchAssetAgain() {

        forceFetchAsset()
    }

    /**
     * Copies the original of a photo into the device gallery, and refuses videos with a toast. The
     * copy runs on the IO dispatcher only when the original exists with a non-zero length, so a
     * missing file reports failure. assetUrl supplies the name whose extension sets the MIME type.
     */
    private fun saveAsset() {
        if (isVideoAsset()) {
            Toast.makeText(applicationContext, "Save video is not support now.", Toast.LENGTH_SHORT)
                .show()
            return
        }

        launch {

            if (currentAsset == null) return@launch
            updateProgress(true)

            var result = Ref.BooleanRef()
            result.element = false
            withContext(Dispatchers.IO) {
                val fileName = currentAsset!!.assetUrl
                val srcPath = currentAsset!!.originalFileLocal
                val srcFile = File(srcPath)
                if (srcFile.exists() && srcFile.length() > 0) {
                    result.element = saveToGallery(fileName, srcFile, applicationContext)
                }
            }

            updateProgress(false)
            val message =
                if (result.element) "Save asset success" else "Save asset failed, please retry"

            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareCurrentAsset() {
        shareAsset()
    }

    private fun shareToLomo() {
        startMemberSelect()
    }

    /**
     * Describes the original when it is on disk, otherwise the thumbnail, through
     * AssetFileInfo.describe. When neither exists, the dialog shows the asset's name and hash
     * instead, or an empty message when there is no current asset.
     */
    private fun showAssetInfo() {

        var fileName = ""
        var fileInfo = ""

        if (currentAsset != null) {
            if (currentAsset!!.originalFileLocal.length > 0 && File(currentAsset!!.originalFileLocal).exists()) {
                fileName = currentAsset!!.originalFileLocal
            } else if (currentAsset!!.thumbnailFileLocal.length > 0 && File(
                    currentAsset!!.thumbnailFileLocal
                ).exists()
            ) {
                fileName = currentAsset!!.thumbnailFileLocal
            }
        }

        if (fileName.length > 0) {
            fileInfo = AssetFileInfo.describe(fileName)
            val dialog = MaterialDialog(this)
            dialog.icon(R.drawable.info_black)
            dialog.title(R.string.asset_info)
            dialog.message(text = fileInfo)
            dialog.positiveButton(R.string.DIALOG_OK) { }
            dialog.show()
        } else {
            if (currentAsset != null) {
                fileInfo = getString(R.string.Asset_Info_Name) + currentAsset!!.assetUrl + "\n" +
                        getString(R.string.Asset_Info_Hash) + currentAsset!!.hash

                Timber.e("mLomoAssetItem.assetUrl = " + currentAsset!!.assetUrl + " hash = " + currentAsset!!.hash)
            }

            val dialog = MaterialDialog(this)
            dialog.icon(R.drawable.info_black)
            dialog.title(R.string.asset_info)
            dialog.message(text = fileInfo)
            dialog.positiveButton(R.string.DIALOG_OK) { }
            dialog.show()
        }
    }

    /**
     * Does nothing while the image view is hidden, which is the case while a video plays.
     */
    private fun resetZoom() {
        if (mImageView.visibility !== View.VISIBLE) return
        scaleFactor = 1f
        mImageView.scaleX = scaleFactor
        mImageView.scaleY = scaleFactor
    }

    // Gesture listener for double tap
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener(),
        GestureDetector.OnDoubleTapListener {
        /**
         * onDown and onFling report their gestures as handled without acting on them, and a double
         * tap resets the zoom.
         */
        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            event: MotionEvent?,
            event2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            resetZoom()
            return true
        }

    }

    /**
     * Saves srcFile to the shared images collection and returns true unless an IOException is
     * thrown; an empty name or extension returns false at once. From Android Q the image goes in
     * through MediaStore under Pictures/lomorage_saved. It is flagged IS_PENDING while the bytes
     * are written, then cleared. Before Q the file is copied into a lomorage_saved folder on
     * external storage with the current milliseconds prefixed to its name, so saving twice gives
     * two files, and the copy is registered by its DATA path.
     */
    private fun saveToGallery(fileName: String, srcFile: File, context: Context): Boolean {
        // The text after the last dot: photo.png gives png, which buildContentValues turns into
        // image/png.
        val extension = fileName.substringAfterLast(".")

        if (fileName.length == 0 || extension.length == 0 || !srcFile.exists() || srcFile.length() < 0)
            return false

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = buildContentValues(extension)
                // create directory share, it is not a pre-existing directory in gallery
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/lomorage_saved")
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, true)

                val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )

                if (uri != null) {
                    // Write the image data into the new media entry
                    context.contentResolver.openOutputStream(uri)?.use { output ->
                        srcFile.inputStream().use { input -> input.copyTo(output) }
                    }
                    // Clearing the pending flag and updating the row makes the finished entry
                    // visible to other apps.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, false)
                    context.contentResolver.update(uri, contentValues, null, null)
                }
            } else {
                val directory =
                    File(
                        Environment.getExternalStorageDirectory().toString() + File.separator + "lomorage_saved"
                    ) // getting external storage directory and appending the new folder to it

                if (!directory.exists()) {
                    directory.mkdirs()
                }

                var fileSavedName = System.currentTimeMillis().toString() + "_" + fileName

                val newFile = File(directory, fileSavedName)

                // Overwriting is allowed, so an existing file of the same name is replaced.
                val fileInGallery = srcFile.copyTo(newFile, true)

                if (fileInGallery.exists() && fileInGallery.absolutePath != null) {
                    val contentValues = buildContentValues(extension)
                    // Set destination path
                    contentValues.put(MediaStore.MediaColumns.DATA, fileInGallery.absolutePath)
                    context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                }
            }


            return true
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, as MediaStore defines those
     * columns, so only the first is divided by 1000.
     */
    private fun buildContentValues(extension: String): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/$extension")
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())

        return contentValues
    }

    /**
     * Deletes the asset at position, and with a missing or empty list only toasts. A source 1
     * asset that AssetUtil does not count as remote goes straight to doLocalMoveToTrash without
     * asking. Every other asset opens a confirmation dialog carrying a DeleteFileAction, built
     * from the preview path, local path, position and remote id, plus an empty action.
     */
    private fun confirmDelete(asset: AssetItem, position: Int) {
        var assetList = getAssetList()
        if (assetList == null || assetList.isEmpty()) {
            showNoMoreAsset()
            return
        }


        if (getSourceType() == 1) {
            if (!AssetUtil.isRemoteAsset(asset)) {

                doLocalMoveToTrash(asset, position)
                return
            }
        }

        val previewFile = asset.previewFileLocal
        var remoteId = asset.remoteId

        val message = getString(R.string.Are_you_sure_to_delete_this_asset)
        val title = getString(R.string.Confirm)

        DialogHelper.instance.showDialogWithCancel(
            this, title, message,
            DeleteFileAction(this, previewFile, asset.localPath, position, remoteId, asset),
            { }
        )
    }

    /**
     * Moves a phone asset to the trash without deleting its file. An uploaded asset is first
     * copied into the backup view model and inserted into the database, and an insert returning 0
     * or below is logged. The row is then marked DELETED by hash and remote id, and the asset
     * leaves the list. A success record keyed by its hash is posted, and the asset now at its
     * position is shown.
     */
    private fun doLocalMoveToTrash(asset: AssetItem, position: Int) {
        launch {

            val previewFile = asset.previewFileLocal
            val hash = asset.hash
            val remoteId = asset.remoteId

            if (asset.isUploaded) {
                withContext(Dispatchers.IO) {

                    val trashAsset = asset.copy()

                    backupViewModel.addAsset(trashAsset)

                    val assetIndex = lomoDbViewModel?.insertAsset(trashAsset)
                    if (assetIndex != null && assetIndex <= 0) {
                        Timber.e("doLocalMoveToTrash insert to DB failed.")
                    }
                }

            }
            withContext(Dispatchers.IO) {
                lomoDbViewModel?.updateStatus(hash, remoteId, AppInfo.AssetStatus.DELETED.value)
            }

            // Runs before showCurrentAsset, so currentAsset already points at the replacement, or
            // at null when the list emptied, in which case the viewer finishes.
            removeAssetAt(position)
            mainHandler.post(
                DeleteResultRunnable(
                    true,
                    DeleteResult(hash, "Local Delete Only", true, 1), position
                )
            )

            Toast.makeText(
                applicationContext,
                "$previewFile moved to trash.",
                Toast.LENGTH_SHORT
            ).show()
            showCurrentAsset()
        }
    }

    /**
     * Sends currentAsset to every member in LomorageApplication.members and counts the successes
     * on the IO dispatcher. Each member is tried by content hash first and by URL second; the URL
     * is remoteAssetUrl when set and assetUrl otherwise. With three members of whom two succeed,
     * the count is 2 and the success toast shows; no members or no successes show the failure
     * toast. It stops early when no user is logged in.
     */
    private fun doShareToLomo() {
        if (currentAsset == null) {
            return
        }

        launch {
            updateProgress(true)

            val user = AccountPrefs.loggedInUser()

            if (user == null) return@launch

            val sharedAssets = Ref.IntRef()        // count for successful share
            sharedAssets.element = 0

            withContext(Dispatchers.IO) {

                var shareAssetUrl = if (currentAsset!!.remoteAssetUrl.length > 0)
                    currentAsset!!.remoteAssetUrl else currentAsset!!.assetUrl

                for (member in LomorageApplication.members) {

                    val isLomoDevice = member.isLomoDevice

                    // Share by content hash first, fall back to the asset url
                    var shareSuccess = AssetRepository.shareAssetByHash(
                        member.memberId,
                        currentAsset!!.hash,
                        user.token, isLomoDevice
                    )

                    if (!shareSuccess) {
                        shareSuccess = AssetRepository.shareAssetByUrl(
                            member.memberId,
                            shareAssetUrl,
                            user.token, isLomoDevice
                        )
                    }

                    if (shareSuccess) {
                        sharedAssets.element++
                    }
                }
            }


            updateProgress(false)

            Timber.d("share assets success count = ${sharedAssets.element}")

            if (sharedAssets.element <= 0) {
                Toast.makeText(
                    applicationContext, getString(R.string.Share_fail),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    applicationContext, getString(R.string.Share_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun setActionBarVisible(visible: Boolean) {
        if (visible) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }
    }

    /**
     * Runs on every plain tap and flips the action shelf: a VISIBLE button becomes GONE, and any
     * other state becomes VISIBLE. For source 3, delete and share-to-members stay hidden while
     * save and share flip. For source 2 all four flip; for source 1 save stays hidden and the
     * other three flip. The action bar flips afterwards.
     */
    private fun updateButtonVisibility() {

        // Update the visibility of the shelf

        if (getSourceType() == 3) {
            buttonDelete.visibility = View.GONE
            mButtonShareToLomo.visibility = View.GONE

            buttonSave.visibility = if (buttonSave.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE
            buttonShare.visibility = if (buttonShare.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE

        } else if (getSourceType() == 2) {
            // Update the visibility of the shelf
            buttonDelete.visibility = if (buttonDelete.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE
            buttonSave.visibility = if (buttonSave.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE
            buttonShare.visibility = if (buttonShare.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE
            mButtonShareToLomo.visibility = if (mButtonShareToLomo.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE
        } else if (getSourceType() == 1) {
            // Update the visibility of the shelf
            buttonSave.visibility = View.GONE

            buttonDelete.visibility = if (buttonDelete.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE

            buttonShare.visibility = if (buttonShare.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE

            mButtonShareToLomo.visibility = if (mButtonShareToLomo.visibility == View.VISIBLE)
                View.GONE else View.VISIBLE


        }

        supportActionBar?.let {
            setActionBarVisible(!it.isShowing)
        }
    }

    /**
     * Only source 2 ever changes the original button; other sources leave it as it is.
     */
    private fun setOriginalButtonVisible(visible: Boolean) {
        if (getSourceType() == 2) {
            mButtonOriginal.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows or hides the spinner and the percentage text together. The text changes only when the
     * bar is visible with progress above 0, so 42 shows " 42 % " and 0 keeps the last text.
     */
    private fun updateProgress(visible: Boolean, progress: Int = 0) {

        val progressBar = findViewById<ProgressBar>(R.id.progressBarLoading)
        progressBar.alpha = 0.9f
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE

        val progressPercent = findViewById<TextView>(R.id.pl_pbText)

        progressPercent.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible && progress > 0) {
            progressPercent.text = " $progress % "
        }
    }

    /**
     * Does nothing until playVideo has created the controller.
     */
    private fun setMediaControllerVisible(visible: Boolean) {
        if (mediaController == null) {
            return
        }

        if (visible) {
            if (mediaController?.visibility != View.VISIBLE) {
                mediaController?.visibility = View.VISIBLE
            }
        } else {
            if (mediaController?.visibility == View.VISIBLE) {
                mediaController?.visibility = View.GONE
            }
        }
    }

    /**
     * A tap toggles the controller for videos and always hides it for photos.
     */
    private fun toggleVideoControls() {
        if (currentAsset == null) {
            return
        }

        if (AssetUtil.isVideo(currentAsset!!)) {
            if (mediaController?.isShowing() == true) {
                mediaController?.hide()
            } else {
                mediaController?.show()
            }
        } else {
            mediaController?.hide()
        }
    }

    private fun showNoMoreAsset() {
        Toast.makeText(applicationContext, "No more asset", Toast.LENGTH_SHORT).show()
    }

    private fun showNoMoreAssetAndFinish() {
        Toast.makeText(applicationContext, "No more asset, back.", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Steps forward through the list, and at the last index toasts and redraws the same asset:
     * with 5 assets, index 3 moves to 4 and index 4 stays. Nothing happens without a list or a
     * current asset.
     */
    fun showNextAsset() {
        var assetList = getAssetList()
        if (assetList == null || assetList!!.isEmpty() || currentAsset == null) {
            return
        }

        if (currentIndex < (assetList.size - 1)) {
            currentIndex++
            currentAsset = assetList.get(currentIndex)
        } else {
            showNoMoreAsset()
        }
        showCurrentAsset()
    }

    /**
     * Mirrors showNextAsset, stepping back and stopping at index 0.
     */
    fun showPreviousAsset() {
        var assetList = getAssetList()
        if (assetList == null || assetList!!.isEmpty() || currentAsset == null) {
            return
        }
        if (currentIndex > 0) {
            currentIndex--
            currentAsset = assetList.get(currentIndex)
        } else {
            showNoMoreAsset()
        }
        showCurrentAsset()
    }

    /**
     * Plays the original only when it exists with a non-zero length. The MediaController is
     * created once, anchored to the video view with 200 pixels of bottom padding, and reused for
     * later videos.
     */
    private fun playVideo() {

        if (currentAsset == null) return

        val f = File(currentAsset!!.originalFileLocal)
        if (f.exists() && f.length() > 0) {
            Timber.d("show>> file = ${currentAsset!!.originalFileLocal}")

            mVideoView.setVideoPath(currentAsset!!.originalFileLocal)
            if (mediaController == null) {
                mediaController = MediaController(this)
                mediaController?.setPadding(0, 0, 0, 200)
                mediaController?.setAnchorView(mVideoView)
                mediaController?.visibility = View.VISIBLE // default it visible.
                mVideoView.setMediaController(mediaController)

            }

            setMediaControllerVisible(true)

            mVideoView.start() // Play the video.
        }
    }

    /**
     * An asset that is not uploaded gets a toast instead of the member picker; the picker's answer
     * is handled in onActivityResult.
     */
    private fun startMemberSelect() {
        if (currentAsset == null ||
            !currentAsset!!.isUploaded
        ) {
            Toast.makeText(
                applicationContext, getString(R.string
                    .upload_item_first), Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(this, MemberSelectActivity::class.java)

        startActivityForResult(intent, RESP_CODE_MEMBER_SELECT)
    }

    /**
     * Offers the original file to other apps through the system chooser. Nothing happens without a
     * list, an asset, an original path or the file on disk, and an extension with no known MIME
     * type gives a toast. The file is handed out as a FileProvider content URI under the fixed
     * authority, which must match a provider declared for the app, with a read grant. Any
     * exception, such as FileProvider rejecting a path outside its roots, is only printed.
     */
    private fun shareAsset() {
        val assetList = getAssetList()
        if (assetList == null || assetList!!.isEmpty()){
            showNoMoreAsset()
            return;
        }

        if (currentAsset == null) return

        val sharedFileName = currentAsset!!.originalFileLocal

        if(sharedFileName.length <=0) return

        try {
            val file = File(sharedFileName)
            if (!file.exists()) return

            var mimeType = FileUtils.DeviceInfo.getMimeType(file.extension)
            if(mimeType.length <= 0){
                ToastUtils.instance.showToast(applicationContext, ToastUtils.ToastState.LOMO_PHOTO_CAN_NOT_SHARE)
                return
            }

            file.setReadable(true, false)

            val uri = FileProvider.getUriForFile(
                this,
                "com.dordeza.lomorage.provider", file
            )

            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = mimeType
            val shareIntent = Intent.createChooser(intent, "Share asset via")

            startActivity(shareIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Draws currentAsset and runs again after every fetch, swipe and delete. With no asset the
     * viewer finishes. For sources 2 and 3 without a local preview, it shows the error image and
     * defers to fetchPreviewUrl, which calls back once a preview is on disk. Sources 2 and 3
     * without an original show the preview and return; source 1 requests the original at low
     * priority and falls through. An asset whose original is on disk plays as video, or is drawn
     * at high priority with the upload mark.
     */
    private fun showCurrentAsset() {

        if (currentAsset == null) {
            showNoMoreAssetAndFinish()
            return
        }


        // A source 2 asset with an empty previewFileLocal gives true, as does one whose preview
        // path no longer exists; every source 1 asset gives false.
        var needCheckPreview = (getSourceType() == 2
                || getSourceType() == 3)
                && (currentAsset!!.previewFileLocal.length == 0
                || !File(currentAsset!!.previewFileLocal).exists())

        if (needCheckPreview) {
            // show black when switch to share to me asset
            mImageView.setImageResource(R.drawable.error)

            fetchPreviewUrl(currentAsset!!)

            return
        }

        var f: File

        if (getSourceType() != 2 && getSourceType() != 3) {
            Picasso.get()
                .load("file://" + currentAsset!!.originalFileLocal)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .fit()
                .centerInside()
                .priority(Picasso.Priority.LOW)
                .into(mImageView, object : Callback {
                    override fun onError(e: Exception) {
                        Timber.e("Show Original file failed, mLomoAssetItem!!.original_file_local = " + currentAsset!!.originalFileLocal)
                    }

                    override fun onSuccess() {

                    }
                })
        } else {
            val originalFile = currentAsset!!.originalFileLocal

            // Covers an empty path, a missing file and a zero-length file.
            if (originalFile.isEmpty() || !File(originalFile).exists() || File(originalFile).length() <= 0) {
                // show Preview, background task fetches high res later
                mImageView.visibility = View.VISIBLE
                mVideoView.visibility = View.GONE

                // The spinner is shown only when fetchOriginalIfNeeded is about to download;
                // otherwise the original button offers the download.
                if (LomoSettings.fetchOriginalAutomatically) {

                    val progressPrev = findViewById<ProgressBar>(R.id.progressBarLoading)
                    progressPrev.visibility = View.VISIBLE
                    progressPrev.alpha = 0.9f
                }

                f = File(currentAsset!!.previewFileLocal)

                if (f.exists()) {

                    Picasso.get().load("file://" + currentAsset!!.previewFileLocal)
                        .error(R.drawable.error)
                        .fit()
                        .centerInside()
                        .tag(applicationContext)
                        .into(mImageView, object : Callback {
                            override fun onError(e: Exception) {

                                Timber.e("Load prview image error:  " + currentAsset?.previewFileLocal);

                            }

                            override fun onSuccess() {


                                fetchOriginalIfNeeded()

                                if (isVideoAsset()) return
                                // Photos only; videos are redrawn by onFetchProgress once their
                                // file arrives.
                                countdownTimer.start()
                            }
                        });
                } else {
                    Timber.e("preview file not there!!")
                }

                return
            }
        }

        if (isVideoAsset()) {
            mImageView.visibility = View.GONE
            mVideoView.visibility = View.VISIBLE
            playVideo()

            return;
        }



        mImageView.visibility = View.VISIBLE
        mVideoView.visibility = View.GONE
        setMediaControllerVisible(false)

        Timber.d("show>> file = ${currentAsset!!.originalFileLocal}")
        var fetchProgressBar = Picasso.get()
            .load("file://" + currentAsset!!.originalFileLocal)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.error)
            .fit()
            .centerInside()
            .priority(Picasso.Priority.HIGH)

        fetchProgressBar.into(mImageView, object : Callback {
            override fun onError(e: Exception) {


                Timber.e("Show Original file failed, mLomoAssetItem!!.original_file_local = " + currentAsset!!.originalFileLocal);

            }

            override fun onSuccess() {

            }
        })

        // Uploaded assets get the checkmark, replaced by the duplicate mark when AssetUtil counts
        // the asset as a duplicate; assets that are not uploaded show no mark.
        var asset: AssetItem = currentAsset!!
        var checkmark: ImageView = findViewById(R.id.iv_checkmark)

        if (asset.isUploaded) {
            checkmark.setImageResource(R.drawable.checkmark)

            if (AssetUtil.isDuplicate(asset)) {
                checkmark.setImageResource(R.drawable.duplicate)
            }

            checkmark.visibility = View.VISIBLE
        } else {
            checkmark.visibility = View.GONE
        }
    }

    /**
     * Removes the entry at position and selects what takes its place. With a hash, the backup view
     * model removes by hash instead of the list being changed here. The asset now at position
     * becomes current, or the one before it when position was past the end. Removing position 2 of
     * three leaves two, so index 1 shows; removing position 0 shows the former second asset at
     * index 0. An empty list clears currentAsset, and showCurrentAsset then finishes.
     */
    private fun removeAssetAt(position: Int, hash: String = "") {

        var assetList = getAssetList()

        if (assetList == null || assetList!!.isEmpty()) {
            currentAsset = null
            return
        }
        if (position in 0 until assetList.size) {
            if (hash.length > 0) {
                backupViewModel.removeByHash(hash)
            } else {
                assetList.removeAt(position)
            }

            if (assetList.isEmpty()) {
                currentAsset = null
                return
            }
        }

        if (position < assetList.size) {
            currentAsset = assetList.get(position)
            currentIndex = position
        } else {
            currentAsset = assetList.get(position - 1)
            currentIndex = position - 1
        }
    }

    /**
     * Handles one download report on the main thread. Below 100 percent it updates the progress
     * text. At 100 it hides the progress and the original button at once, then in a coroutine
     * points currentAsset at the downloaded file, and also the list item at currentIndex when its
     * hash matches. Photos are not redrawn here; countdownTimer picks up the file. A failed report
     * hides the progress, toasts and shows the original button for a retry.
     */
    private fun onFetchProgress(success: Boolean, percent: Int, file: String) {
        if (success) {
            // progress update
            if (percent < 100) {
                updateProgress(true, percent)

            } else { // percent = 100, finish updating
                if (currentAsset != null) {

                    launch {
                        currentAsset!!.updateLocalFile(file)

                        // Verify with lastAsset on the same position first
                        var assetList = getAssetList()
                        if (!(assetList == null || assetList!!.isEmpty())) {

                            if (currentIndex >= 0 && currentIndex < assetList.size){
                                if(assetList[currentIndex].hash == currentAsset!!.hash) {
                                    // currentAsset can be a separate object from the list entry,
                                    // for instance the one unparcelled from the intent, so both
                                    // need the new path.
                                    assetList[currentIndex].updateLocalFile(file)
                                }else{
                                    Timber.e("updateUIProgress hash not equal error!")
                                }
                            }
                        }


                        if (isVideoAsset()) {
                            // A video that arrives as a .zip is unpacked into a sibling folder
                            // named after the archive, so /x/abc.zip goes into /x/abc. The asset
                            // then points at the .mov that splitLivePhoto returns.
                            if (file.endsWith(".zip")) {
                                withContext(Dispatchers.IO) {
                                    var theZipFile = File(file)
                                    var name = theZipFile.name.replace(".zip", "")
                                    var parent = theZipFile.parent
                                    var sepFolder = File(parent, name)
                                    if (!sepFolder.exists()) {
                                        if (!sepFolder.mkdir()) {
                                            Timber.e("$sepFolder mkdir fail")
                                        }
                                    }
                                    var output = sepFolder.path

                                    var livePhoFile =
                                        FileUtils.DeviceInfo.splitLivePhoto(
                                            file,
                                            output
                                        )

                                    currentAsset!!.updateLocalFile(livePhoFile.mov)

                                }
                            }

                            showCurrentAsset()
                        }
                    }
                }

                // Runs before the launched coroutine body, since launching on the main dispatcher
                // only queues that body.
                updateProgress(false, 100)
                setOriginalButtonVisible(false)
            }

        } else {

            updateProgress(false, percent)
            ToastUtils.instance.showToastIfNotEmpty(
                applicationContext,
                ToastUtils.ToastState.LOADING_FAIL
            )

            setOriginalButtonVisible(true)

        }
    }

    /**
     * Sharing starts when the picker returns RESP_CODE_MEMBER_SELECT as its result code; the
     * chosen members are read from LomorageApplication.members.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESP_CODE_MEMBER_SELECT) {
            Timber.d("members select done, selected members: ${LomorageApplication.members.size}")

            doShareToLomo()
        }
    }

    /**
     * The order matters. currentAsset must be read from the intent before initActionButtons and
     * initOriginalButton, which choose visibility through getSourceType. backupViewModel must
     * exist before the index lookup, since source 2 lists come from it. It is taken from
     * MainActivity's store, so the viewer shares the main screen's instance.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lomo_photo)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setActionBarVisible(false) // by default, hide the tool bar but show the action buttons

        loggedInUser = AccountPrefs.loggedInUser()
        lomoDbViewModel = ViewModelProviders.of(this).get(AssetDatabase::class.java)

        Timber.d("lomoDbViewModel = $lomoDbViewModel")

        currentAsset =
            intent.getParcelableExtra<AssetItem>("com.dordeza.lomorage.EXTRA_LOMO_PHOTO")
        currentIndex = intent.getIntExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS", -1)

        initActionButtons()

        mImageView = findViewById(R.id.image)


        mVideoView = findViewById(R.id.videoView)


        // A swipe right shows the previous asset and a swipe left the next, a double tap resets
        // the zoom, and swipes up and down only reach the base class.
        mOnImageVideoViewSwipeAndDownUp =
            object : SwipeGestureListener(this@LomoPhotoActivity) {

                override fun onSwipeRight() {
                    super.onSwipeRight()
                    showPreviousAsset()
                }

                override fun onSwipeLeft() {
                    super.onSwipeLeft()
                    showNextAsset()
                }

                override fun onSwipeUp() {
                    super.onSwipeUp()

                }

                override fun onSwipeDown() {
                    super.onSwipeDown()
                }

                override fun onDoubleTap() {
                    resetZoom()
                }

                override fun onDoubleTapEvent() {
                    resetZoom()
                }


                // Where the finger went down, kept between the down and up events of one touch.
                var downX = 0f
                var downY = 0f
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        Timber.d("down")
                        downX = event.x
                        downY = event.y
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        val moveX = event.x
                        val moveY = event.y


                        // Counts as a tap only when the finger lifts at the exact spot where it
                        // went down, so any movement, such as a swipe, skips the toggles.
                        if (abs(downX - moveX) <= 0.00000001 && abs(downY - moveY) <= 0.00000001) {
                            updateButtonVisibility()

                            toggleVideoControls()
                        }
                        downX = 0F
                        downY = 0F
                    }


                    return super.onTouch(v, event)
                }
            }

        // The same listener serves both views, so swiping works over photos and videos alike.
        mVideoView.setOnTouchListener(mOnImageVideoViewSwipeAndDownUp)
        mImageView.setOnTouchListener(mOnImageVideoViewSwipeAndDownUp)

        initScaleDetector()
        initGestureDetector()
        initOriginalButton()

        backupViewModel = ViewModelProviders.of(LomorageApplication.mainActivity, ViewModelFactory())
            .get(BackupViewModel::class.java)
        // indexOf matches by equals, so -1 stays when the list is missing or does not hold the
        // asset.
        if (currentIndex < 0) currentIndex = getAssetList()?.indexOf(currentAsset) ?: -1
        // The trash (mode 4) reloads when the viewer returns.
        if (intent.getIntExtra("com.dordeza.lomorage.EXTRA_MODE_TYPE", 0) == 4) setResult(102)

        Timber.d("backupViewModel = $backupViewModel")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.show_photo_info_menu, menu)
        return true
    }

    /**
     * Stopping the timer and cancelling job keeps pending loads and coroutines from touching the
     * views of a destroyed activity. Detaching the listeners drops the views' references to the
     * listener object, which holds this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countdownTimer.cancel()
        coroutineContext.cancel()
        mVideoView.setOnTouchListener(null)
        mImageView.setOnTouchListener(null)
        currentAsset = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()

            R.id.asset_info -> showAssetInfo()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every return to the screen, such as coming back from the member picker, redraws the asset.
     */
    override fun onStart() {
        super.onStart()
        showCurrentAsset()

    }

    /**
     * Feeds each touch that reaches the activity to both detectors, and always consumes it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector?.onTouchEvent(event)
        gestureDetector?.onTouchEvent(event)

        event.action
        return true
    }

    companion object {
        private const val RESP_CODE_MEMBER_SELECT = 2
    }


	/**
	 * A callback that does nothing, for calls that require one.
	 */
	class NoOpCallback : () -> Unit
	{
		override fun invoke() = Unit
	}


	/**
	 * A download callback that ignores success, byte counts and file name alike.
	 */
	class DownloadEventNoOp : (
		Boolean,
		Long,
		Long,
		String
	) -> Unit
	{
		override fun invoke(
			success: Boolean,
			totalBytesRead: Long,
			totalBytesExpectedToRead: Long,
			fileName: String,
		) = Unit
	}


	class UploadEventNoOp : (
		Boolean,
		Long,
		Long,
		String,
	) -> Unit
	{
		override fun invoke(
			success: Boolean,
			totalBytesRead: Long,
			totalBytesExpectedToRead: Long,
			fileName: String,
		) = Unit
	}


	/**
	 * Like CloseDialogAction, it only dismisses the dialog it receives.
	 */
	class DismissDialogAction : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			dialog.dismiss()
		}
	}


	class CloseDialogAction : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			dialog.dismiss()
		}
	}


	// Stores the result of the server query into the shared reference
	class PreviewAvailabilityCheck(private val available: Ref.ObjectRef<Boolean>)
	{
		/**
		 * Stores the answer of LomodClient.isPreviewAvailable() in the shared reference, where the
		 * caller reads it after this suspend call returns.
		 */
		suspend operator fun invoke(scope: CoroutineScope)
		{
			available.element = LomodClient.isPreviewAvailable()
		}
	}


	/**
	 * The confirm action built by confirmDelete; it keeps the activity together with the asset's
	 * preview path, local path, position and remote id.
	 */
	class DeleteFileAction(
		private val activity: LomoPhotoActivity,
		private val filePath: String,
		private val dbPath: String,
		private val position: Int,
		private val remoteId: String,
		private val assetItem: AssetItem,
	) : () -> Unit
	{
		override fun invoke()
		{
			deleteFile()
		}


		// Deletes only when the preview file at filePath exists. For source 1, FileUtils removes
		// the media entry for dbPath; then the file, the database row by path and the list entry
		// go, and a local success is posted. For source 2, the preview and master files are
		// deleted, the entry leaves the backup list by hash, and the server is asked to delete
		// remoteId with deleteInBin 1. A failed local delete toasts and leaves the list as it is.
		private fun deleteFile()
		{
			var deleteAsset: DeleteAsset? = null
			val file = File(filePath)
			if (file.exists())
			{
				if (activity.getSourceType() == 1)
				{
					if (FileUtils.DeviceInfo.deleteMediaFile(dbPath, file) > 0)
					{
						Timber.d("delete file $filePath success!")
						// The media entry is already gone at this point, so a file that cannot be
						// deleted is only logged.
						if (!file.delete())
						{
							Timber.d("delete local file $filePath failed!")
						}
						activity.lomoDbViewModel?.deleteByPath(dbPath)
						activity.removeAssetAt(position)

						activity.mainHandler.post(activity.DeleteResultRunnable(true, DeleteResult(remoteId, "Local Delete Only", true, 1), position))
					}
					else
					{
						Toast.makeText(
							activity.applicationContext,
							"Delete ${file.path} failed.", Toast.LENGTH_LONG
						).show()
					}
				}
				else if (activity.getSourceType() == 2)
				{
					if (file.delete())
					{
						val masterFile = File(assetItem.masterFilePath)
						if (masterFile.exists())
						{
							// A master file that fails to delete is logged, and the remote delete
							// still goes ahead.
							if (!masterFile.delete())
							{
								Timber.e("delet masterFile: ${masterFile.path} failed, will continue to delete remote file.")
							}
						}
						else
						{
							Timber.e("masterFile: ${masterFile.path} not existed")
						}
						activity.removeAssetAt(position, assetItem.hash)
						deleteAsset = DeleteAsset(remoteId, 1)

					}
					else
					{
						Timber.w("delete preview file ${file.path} failed! ")
						Toast.makeText(
							activity.applicationContext,
							"Delete  preview ${file.path} failed.", Toast.LENGTH_LONG
						).show()
					}
				}

				activity.showCurrentAsset()

				if (deleteAsset != null)
				{
					// Runs in a scope of its own, so cancelling the activity's job in onDestroy
					// does not stop the server request.
					CoroutineScope(Dispatchers.Main).launch {
						val deleteInBin = 1
						val ret: DeleteResultList? =
							AssetRepository.deleteAssets(DeleteAssetList(listOf(DeleteAsset(remoteId, deleteInBin))))
						if (ret != null)
						{
							val resp = ret.results
							// Each returned result is posted as a success; DeleteResultRunnable
							// queues it unless its id is already queued.
							for (result in resp)
							{
								activity.mainHandler.post(activity.DeleteResultRunnable(true, result, position))
							}
						}
						else
						{
							Timber.w("delete file failed! ")

							// A null response posts a single failure, which only shows the
							// delete-failed toast.
							activity.mainHandler.post(
								activity
								.DeleteResultRunnable(false, DeleteResult(), 0)
							)

						}
					}

				}
			}
		}
	}

}
