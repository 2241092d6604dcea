/*
 * Covers the rules that decide what gets uploaded and how assets are marked. The tests run
 * AssetRepository's comparison against a live Lomod, UploadMgr's queue against that server, tree
 * hashing, AssetUtil's classifiers, BackupViewModel's ordering and the rebinding of recycled rows
 * in two adapters. The upload and comparison tests read the results from the database and the
 * server's access log.
 */
package com.dordeza.lomorage.logic

import android.view.View
import android.widget.FrameLayout
import com.dordeza.lomorage.LomoAssetAdapter
import com.dordeza.lomorage.TestMedia
import com.dordeza.lomorage.backup.BackupImageGalleryAdapter
import com.dordeza.lomorage.backup.BackupRepository
import com.dordeza.lomorage.backup.BackupViewModel
import com.dordeza.lomorage.TestScreens
import android.content.Context
import android.content.ContextWrapper
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupRulesTest
{
	@Test
	fun theCompareReportsOnlyWhatDiffers()
	{
		TestMedia.install()
		val lomod = TestScreens.startLomod()
		val user = TestScreens.account(lomod)
		// The first asset's hash comes from a real upload, so the server holds it; the second hash
		// is 40 b's and is never uploaded.
		val both = AssetItem(id = "1", hash = TestScreens.upload(lomod, user, ByteArray(2048) { 1 }), createTime = "2024-05-01 10:00:00",
			year = 2024, month = 5, day = 1, isUploaded = true)
		val onPhone = AssetItem(id = "2", hash = "b".repeat(40), createTime = "2024-05-02 10:00:00", year = 2024, month = 5, day = 2, isUploaded = true)
		var result: Triple<Boolean, List<AssetItem>, List<AssetItem>>? = null
		// The callback receives whether an upload is needed, the assets only the phone has, and
		// the assets only the server has; the result is kept for the asserts.
		runBlocking { AssetRepository.compareRemote(arrayListOf(both, onPhone)) { need, local, remote -> result = Triple(need, local, remote) } }
		assertTrue(result!!.first)
		// onPhone went in flagged uploaded but comes back with isUploaded false, because the
		// server lacks it.
		assertEquals(listOf(onPhone.copy(isUploaded = false)), result!!.second)
		assertEquals(emptyList<AssetItem>(), result!!.third)

		val onLomod = TestScreens.upload(lomod, user, ByteArray(2048) { 2 })
		runBlocking { AssetRepository.compareRemote(arrayListOf(both)) { need, local, remote -> result = Triple(need, local, remote) } }
		assertEquals(emptyList<AssetItem>(), result!!.second)
		// After a second upload, the server-only list holds exactly that hash, already marked
		// uploaded, and nothing is missing on the server.
		assertEquals(listOf(onLomod), result!!.third.map { it.hash })
		assertTrue(result!!.third.single().isUploaded)
		lomod.stop()
	}

	/** A host for UploadMgr's callbacks, as MainActivity is. */
	class Host(base: Context) : ContextWrapper(base), UploadMgr.UploadCallback
	{
		// The callbacks do nothing; the test checks the outcome in the database and in the
		// server's log instead.
		override fun onUploadResult(id: String, result: Boolean, fileUri: String, fileHash: String, total: Long, uploaded: Long, respCode: Int) = Unit
		override fun onPendingCount(pendingUploadItemCount: Int) = Unit
		override fun onProgress(fileName: String, uploaded: Long, total: Float) = Unit
		override fun onSyncResult(needUpload: Boolean, localHaveRemoteMissingAssets: ArrayList<AssetItem>, localMissingRemoteHaveAssets: ArrayList<AssetItem>?) = Unit
	}

	@Test
	fun anAssetTheLomodHasByUploadTimeIsMarkedUploadedWithoutSendingItAgain()
	{
		TestMedia.install()
		val lomod = TestScreens.startLomod()
		val user = TestScreens.account(lomod)
		val file = File(TestScreens.tempDir(), "a.jpg").apply { writeBytes(ByteArray(2048) { 9 }) }
		val hash = TestScreens.upload(lomod, user, file.readBytes())
		val db = AssetDatabase(RuntimeEnvironment.getApplication())
		val asset = AssetItem(id = "1", hash = hash, filename = file.path, originalFileLocal = file.path, extName = "jpg",
			deviceName = FileUtils.DeviceInfo.getCloudId())
		// The file is on the server already, but its row starts with isUploaded false.
		db.insert(asset)
		val uploads = UploadMgr()
		uploads.attach(Host(RuntimeEnvironment.getApplication()), user, db)
		runBlocking { uploads.syncUpLocalDBWithRemoteCmpResult(arrayListOf(asset), arrayListOf(asset.copy()), arrayListOf()) }
		uploads.resumeUploads()
		TestScreens.waitFor("the mark") { db.getAsset("1")!!.isUploaded && !uploads.isInUploading() }
		// The only POST is the one TestScreens.upload made, so the manager marked the row without
		// sending the file again.
		assertEquals(1, lomod.accessLog.count { it.startsWith("POST /asset/") })

		// A record still flagged uploaded that the Lomod lacks is sent again.
		val lost = File(TestScreens.tempDir(), "b.jpg").apply { writeBytes(ByteArray(2048) { 8 }) }
		// The content of 8s was never uploaded, so the server lacks this hash even though the row
		// says it is uploaded.
		val second = asset.copy(id = "2", hash = TestScreens.hashOf(lost.readBytes()), filename = lost.path, originalFileLocal = lost.path, isUploaded = true)
		runBlocking { uploads.syncUpLocalDBWithRemoteCmpResult(arrayListOf(second), arrayListOf(second.copy()), arrayListOf()) }
		uploads.resumeUploads()
		TestScreens.waitFor("the upload") { lomod.accessLog.count { it.startsWith("POST /asset/") } == 2 && !uploads.isInUploading() }

		// A HEAD the Lomod refuses skips to the next item, and the queue still ends.
		val refused = UploadMgr()
		// The wrong token makes the server refuse this manager's requests.
		refused.attach(Host(RuntimeEnvironment.getApplication()), user.copy(token = "wrong"), db)
		runBlocking { refused.syncUpLocalDBWithRemoteCmpResult(arrayListOf(second, asset), arrayListOf(second.copy(), asset.copy()), arrayListOf()) }
		refused.resumeUploads()
		// The access log builds up across the whole test, so 4 counts the HEAD requests from both
		// managers.
		TestScreens.waitFor("the end of the queue") { lomod.accessLog.count { it.startsWith("HEAD /asset/") } == 4 && !refused.isInUploading() }
		lomod.stop()
	}

	@Test
	fun aTreeHashDependsOnEveryAssetAndItsPlace()
	{
		val a = AssetItem(id = "1", hash = "a".repeat(40), year = 2024, month = 5, day = 1)
		val b = AssetItem(id = "2", hash = "b".repeat(40), year = 2024, month = 5, day = 1)
		// Swapping the order of the assets keeps the hash, moving one asset to another day changes
		// it, and an empty list hashes to an empty string.
		assertEquals(AssetRepository.treeOf(listOf(a, b)).hash, AssetRepository.treeOf(listOf(b, a)).hash)
		assertFalse(AssetRepository.treeOf(listOf(a, b)).hash == AssetRepository.treeOf(listOf(a, b.copy(day = 2))).hash)
		assertEquals("", AssetRepository.treeOf(emptyList()).hash)
	}

	@Test
	fun theGalleryMarksFollowTheAssetsState()
	{
		val phone = FileUtils.DeviceInfo.getCloudId()
		val mine = AssetItem(id = "1", hash = "a".repeat(40), deviceName = phone, extName = "mp4")
		// An mp4 from this phone that is not yet uploaded counts as local only, can have a
		// thumbnail, and is not synced; setting isUploaded reverses the first and the last.
		assertTrue(AssetUtil.isLocalOnly(mine) && AssetUtil.isThumbnailable(mine) && !AssetUtil.isSynced(mine))
		mine.isUploaded = true
		assertTrue(!AssetUtil.isLocalOnly(mine) && AssetUtil.isSynced(mine))
		val other = mine.copy(deviceName = "other", extName = "jpg")
		assertTrue(!AssetUtil.isLocalOnly(other) && !AssetUtil.isVideo(other) && !AssetUtil.isThumbnailable(other))
		// A shared-to-me asset keeps its fields in the hash, separated by "|", and
		// toSharedToMeRecord reads them back as id 7, sender 2, receiver 3 and type 1.
		val shared = AssetItem(id = "7", hash = "7|2|3|1", deviceName = AssetUtil.SHARED_TO_ME)
		assertTrue(AssetUtil.isSharedToMe(shared))
		assertEquals(listOf(7, 2, 3, 1), AssetUtil.toSharedToMeRecord(shared).let { listOf(it.id, it.senderId, it.receiverId, it.type) })
	}

	@Test
	fun theBackupListTakesAnAddedAssetInItsPlaceNewestFirst()
	{
		val list = BackupViewModel(BackupRepository())
		// The assets are added out of order; the list must come back newest first by createTime.
		runBlocking { listOf("2024-05-02", "2024-05-03", "2024-05-01").forEach { list.addAsset(AssetItem(id = it, hash = it, createTime = "$it 10:00:00")) } }
		assertEquals(listOf("2024-05-03", "2024-05-02", "2024-05-01"), list.getCurrentAssets().map { it.hash })
	}

	@Test
	fun aRowRecycledForAVideoWhoseFileIsGoneKeepsNothingOfTheRowBefore()
	{
		TestMedia.install()
		val context = RuntimeEnvironment.getApplication()
		val file = File(TestScreens.tempDir(), "a.jpg").apply { writeBytes(ByteArray(2048) { 1 }) }
		val phone = FileUtils.DeviceInfo.getCloudId()
		val photo = AssetItem(id = "1", hash = "a".repeat(40), extName = "jpg", deviceName = phone, url = file.path, originalFileLocal = file.path, isUploaded = true)
		// The video's path points to a file that does not exist, while the photo's file does.
		val video = AssetItem(id = "2", hash = "b".repeat(40), extName = "mp4", deviceName = phone, url = "/gone.mp4", originalFileLocal = "/gone.mp4")

		val backup = BackupImageGalleryAdapter(context, arrayListOf()).apply { submitList(listOf(photo, video)) }
		val backupRow = backup.onCreateViewHolder(FrameLayout(context), 0)
		backup.onBindViewHolder(backupRow, 0)
		assertNotNull(backupRow.pictureView.drawable)
		// Binding the missing video into the holder that showed the photo must clear the drawable,
		// not leave the photo in place.
		backup.onBindViewHolder(backupRow, 1)
		assertNull(backupRow.pictureView.drawable)

		val shared = LomoAssetAdapter(context, arrayListOf(photo, video))
		val sharedRow = shared.onCreateViewHolder(FrameLayout(context), 0)
		shared.onBindViewHolder(sharedRow, 0)
		assertEquals(View.VISIBLE, sharedRow.checkmarkView.visibility)
		shared.onBindViewHolder(sharedRow, 1)
		// In this adapter, the uploaded photo shows its check mark; the video that is not uploaded
		// must hide the mark and leave no thumbnail.
		assertEquals(listOf(null, View.GONE), listOf(sharedRow.thumbnailView.drawable, sharedRow.checkmarkView.visibility))
	}
}
