/*
 * Drives LomoPhotoActivity against a Lomod started for each test: showing local and remote assets,
 * fetching originals, swiping, saving, sharing and deleting. Local photos are written to DCIM, and
 * each test waits until MainActivity lists them all as uploaded. Remote assets are uploaded
 * straight to the Lomod and found through the backup list. Results are checked through toasts,
 * dialogs, the preview and master cache files, and the Lomod's own API.
 */
package com.dordeza.lomorage

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dordeza.lomorage.TestScreens.hashOf
import com.dordeza.lomorage.TestScreens.waitFor
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.LomoDatabase
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomoSettings
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.ui.members.LomoMemberItem
import com.dordeza.lomorage.ui.members.MemberSelectActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import lomod.Lomod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LomoPhotoActivityTest
{
	private lateinit var lomod: Lomod
	private lateinit var user: LoggedInUser
	private lateinit var main: MainActivity
	// Created on first use, so each test writes its photos into an existing DCIM folder.
	private val phone by lazy { File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() } }

	@Before
	fun start()
	{
		// The Lomod must be running before the account is made on it.
		lomod = TestScreens.startLomod()
		TestMedia.install()
		user = TestScreens.account(lomod)
	}

	@After
	fun stop()
	{
		lomod.stop()
		// Reset because one test turns automatic original fetching off and the setting outlives
		// the test.
		LomoSettings.fetchOriginalAutomatically = true
	}

	/** Opens the main screen over the listed photos and waits for their upload. */
	private fun gallery(vararg names: String): List<AssetItem>
	{
		// The first name gets the largest time: for a.jpg and b.jpg the times are 2000 and 1000.
		names.forEachIndexed { i, name -> TestMedia.photo(phone, name, 1000L * (names.size - i)) }
		main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		// Waits until every listed photo is present and uploaded.
		waitFor("the upload") { MainActivity.assetListRef.get().orEmpty().let { it.size == names.size && it.all { a -> a.isUploaded } } }
		return MainActivity.assetListRef.get()!!
	}

	private fun viewer(asset: AssetItem, position: Int) = Robolectric.buildActivity(LomoPhotoActivity::class.java,
		Intent(main, LomoPhotoActivity::class.java).putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO", asset)
			.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS", position)).setup().get()

	private fun info(viewer: LomoPhotoActivity): String
	{
		shadowOf(viewer).clickMenuItem(R.id.asset_info)
		// The dialog is dismissed so the next call reads its own dialog.
		return TestScreens.dialogTexts().joinToString("\n").also { TestScreens.latestDialog()!!.dismiss() }
	}

	// Previews and originals are cached by kind and hash, as ann/preview/<hash>.jpg or
	// ann/master/<hash>.jpg.
	private fun cached(kind: String, hash: String) = File(RuntimeEnvironment.getApplication().cacheDir, "ann/$kind/$hash.jpg")

	/** The Lomod's asset as the backup list shows it, the viewer's second source. */
	private fun remote(content: ByteArray, vararg photos: String): Pair<AssetItem, Int>
	{
		// Uploaded straight to the Lomod, so the asset exists only there.
		val hash = TestScreens.upload(lomod, user, content)
		gallery(*photos)
		val backup = androidx.lifecycle.ViewModelProviders.of(main, com.dordeza.lomorage.backup.ViewModelFactory())
			.get(com.dordeza.lomorage.backup.BackupViewModel::class.java)
		waitFor("the backup list") { backup.getCurrentAssets().any { it.hash == hash } }
		// The position is the asset's index in the backup list, and the viewer receives it along
		// with the asset.
		return backup.getCurrentAssets().let { list -> list.first { it.hash == hash } to list.indexOfFirst { it.hash == hash } }
	}

	@Test
	fun showsALocalPhotoAtOnceAndARemoteOneThroughItsPreview()
	{
		val content = ByteArray(4096) { 7 }
		val (asset, position) = remote(content, "a.jpg")
		// The local photo's info shows its name and size right away, with nothing fetched.
		assertTrue(info(viewer(MainActivity.assetListRef.get()!![0], 0)).contains("a.jpg\n2048 bytes"))

		viewer(asset, position)
		// Waits for the whole file; the hash comparison then proves the preview's bytes equal the
		// uploaded ones.
		waitFor("the whole preview") { cached("preview", asset.hash).length() == content.size.toLong() }
		assertEquals(hashOf(content), hashOf(cached("preview", asset.hash).readBytes()))
	}

	@Test
	fun theButtonFetchesTheOriginal()
	{
		val (asset, position) = remote(ByteArray(4096) { 9 })
		val viewer = viewer(asset, position)
		waitFor("the preview") { cached("preview", asset.hash).isFile }
		viewer.findViewById<View>(R.id.buttonFetchOrignal).performClick()
		// The original lands in the master cache at its full 4096 bytes.
		waitFor("the original") { cached("master", asset.hash).length() == 4096L }
	}

	@Test
	fun anOriginalTheLomodNoLongerHoldsShowsTheFailureAndStopsTheProgress()
	{
		// Keeps the viewer from fetching the original on its own, so only the button does.
		LomoSettings.fetchOriginalAutomatically = false
		val (asset, position) = remote(ByteArray(4096) { 3 })
		val viewer = viewer(asset, position)
		waitFor("the preview shown") { info(viewer).contains("${asset.hash}.jpg\n4096 bytes") }
		// Removed from the Lomod before the click, so the fetch must fail.
		runBlocking { AssetRepository.deleteForGood(listOf(asset.hash)) }
		viewer.findViewById<View>(R.id.buttonFetchOrignal).performClick()
		waitFor("the failure") { ShadowToast.getTextOfLatestToast() == viewer.getString(R.string.LOADING_FAIL) }
		// After the failure the progress bar is hidden and the fetch button is shown again.
		assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBarLoading).visibility)
		assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.buttonFetchOrignal).visibility)
	}

	@Test
	fun swipesToTheNextAndPreviousAssetAndSaysNoMoreAtTheEnds()
	{
		val assets = gallery("a.jpg", "b.jpg")
		val viewer = viewer(assets[0], 0)
		// Sends down, a move to the midpoint, and up within 40 ms along y = 500; a larger toX
		// swipes right.
		fun swipe(fromX: Float, toX: Float)
		{
			val image = viewer.findViewById<View>(R.id.image)
			val t = SystemClock.uptimeMillis()
			image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500f, 0))
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500f, 0))
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 500f, 0))
		}
		swipe(100f, 700f)
		// Swiping right at the first asset has nowhere to go.
		assertEquals("No more asset", ShadowToast.getTextOfLatestToast())
		swipe(700f, 100f)
		// Swiping left moves to b.jpg, and swiping right again returns to a.jpg.
		assertTrue(info(viewer).contains("b.jpg\n"))
		swipe(100f, 700f)
		assertTrue(info(viewer).contains("a.jpg\n"))
	}

	@Test
	fun savesAPhotoToTheGalleryAndRefusesAVideo()
	{
		val photo = gallery("a.jpg")[0]
		viewer(photo, 0).findViewById<View>(R.id.buttonSave).performClick()
		waitFor("the save") { ShadowToast.getTextOfLatestToast() == "Save asset success" }
		// Exactly one entry was saved, under Pictures/lomorage_saved.
		assertEquals("Pictures/lomorage_saved", TestMedia.saved.single().getAsString(MediaStore.MediaColumns.RELATIVE_PATH))

		// The same asset with the mp4 extension is treated as a video and refused.
		viewer(photo.copy(extName = "mp4"), 0).findViewById<View>(R.id.buttonSave).performClick()
		assertEquals("Save video is not support now.", ShadowToast.getTextOfLatestToast())
	}

	@Test
	fun sharesTheOriginalToOtherApps()
	{
		val photo = gallery("a.jpg")[0]
		val viewer = viewer(photo, 0)
		viewer.findViewById<View>(R.id.buttonShareToOthers).performClick()
		// The started activity is a chooser, which carries the send intent as EXTRA_INTENT.
		val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals(Intent.ACTION_SEND, send.action)
		assertEquals("image/jpeg", send.type)
		// The stream is offered through the app's own provider authority.
		assertEquals("com.dordeza.lomorage.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
	}

	@Test
	fun sharesAnUploadedAssetWithTheChosenMembers()
	{
		val bob = runBlocking {
			// Creates a second user, bob, on the Lomod so that there is someone to share with.
			ApiClient.getService().createUser(com.dordeza.lomorage.adapter.LomoUser("bob", "h", HomeDir = lomod.data.path), "token=${user.token}").await()
			ApiClient.getService().getUserList(user.token).await().body()!!.users.first { it.name == "bob" }
		}
		val photo = gallery("a.jpg")[0]
		val viewer = viewer(photo, 0)
		viewer.findViewById<View>(R.id.buttonShareToLomo).performClick()
		val pick = shadowOf(viewer).nextStartedActivityForResult
		assertEquals(MemberSelectActivity::class.java.name, pick.intent.component!!.className)
		// Fills the shared member list the way the picker's Done would, then hands back its result
		// code.
		LomorageApplication.members.apply { clear(); add(LomoMemberItem(bob.ID, "bob", false)) }
		shadowOf(viewer).receiveResult(pick.intent, MemberSelectActivity.RESULT_MEMBERS, null)
		waitFor("the share") { ShadowToast.getTextOfLatestToast() == "Shared" }
		val sent = runBlocking { ApiClient.getService().getSharedByMe(user.token, bob.ID.toString()).await().body()!!.records }
		// The Lomod's records of what the user shared with bob hold only this photo.
		assertEquals(listOf(photo.hash), sent.map { it.assetId })
	}

	@Test
	fun deletingALocalAssetMovesItToTheTrash()
	{
		val photo = gallery("a.jpg", "b.jpg")[0]
		viewer(photo, 0).findViewById<View>(R.id.buttonDelete).performClick()
		val device = FileUtils.DeviceInfo.getCloudId()
		val dao = LomoDatabase.get(RuntimeEnvironment.getApplication()).assetDao()
		// The database lists exactly this photo as deleted for this device.
		waitFor("the trash") { dao.queryByStatus(AppInfo.AssetStatus.DELETED.value, device).map { it.hash } == listOf(photo.hash) }
		waitFor("the gallery without it") { MainActivity.assetListRef.get()!!.map { File(it.filename).name } == listOf("b.jpg") }
		// The delete is also recorded in MainActivity.deleteRecords.
		assertEquals(photo.hash, MainActivity.deleteRecords.last().assetId)
	}

	@Test
	fun deletingARemoteAssetAsksThenDeletesItOnTheLomod()
	{
		val (asset, position) = remote(ByteArray(4096) { 5 })
		val viewer = viewer(asset, position)
		waitFor("the preview shown") { info(viewer).contains("${asset.hash}.jpg\n4096 bytes") }
		// Deleting a remote asset asks first; the test confirms with the positive button.
		viewer.findViewById<View>(R.id.buttonDelete).performClick()
		(TestScreens.latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		// The delete is done once the Lomod's asset tree has no years left.
		waitFor("the delete") { runBlocking { ApiClient.getService().getAssetTree(user.token).await().body()!!.years.isEmpty() } }
		// The cached preview is removed along with the asset.
		assertTrue(!cached("preview", asset.hash).exists())
	}
}
