/*
 * Robolectric tests of the trash screen, run against a Lomod server that is started before each
 * test and stopped after it. Each test seeds trashed photos with trashed() or toLomodTrash(),
 * builds the activity with open(), and then calls waitFor until the grid shows the expected number
 * of rows. The seeding has to come before open(), because the activity loads only when it is
 * built. The one exception is the viewer test, which adds a photo later and relies on the returned
 * result to trigger a reload. deletedHere() and lomodTrash() read the two places the screen
 * changes: the local database and the server's trash.
 */
package com.dordeza.lomorage.ui.trash

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.checkItems
import com.dordeza.lomorage.LomoPhotoActivity
import com.dordeza.lomorage.MainActivity
import com.dordeza.lomorage.R
import com.dordeza.lomorage.TestMedia
import com.dordeza.lomorage.TestScreens
import com.dordeza.lomorage.TestScreens.waitFor
import com.dordeza.lomorage.adapter.DeleteAsset
import com.dordeza.lomorage.adapter.DeleteAssetList
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.network.ApiClient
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
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TrashMgrActivityTest
{
	private lateinit var lomod: Lomod
	private lateinit var user: LoggedInUser
	private lateinit var database: AssetDatabase
	private lateinit var controller: ActivityController<TrashMgrActivity>
	// This reads controller.get() on every access, so it only works after open() has set
	// controller.
	private val trash get() = controller.get()
	private val phone = TestScreens.tempDir()
	// This value is both the deviceName of seeded items and the filter in deletedHere(), so the
	// two always agree.
	private val device get() = FileUtils.DeviceInfo.getCloudId()

	@Before
	fun start()
	{
		lomod = TestScreens.startLomod()
		TestMedia.install()
		user = TestScreens.account(lomod)
		Robolectric.buildActivity(MainActivity::class.java).setup()
		database = AssetDatabase(RuntimeEnvironment.getApplication())
	}

	@After
	fun stop() = lomod.stop()

	// The upload returns the content's hash. A delete of type 1 then moves that asset into the
	// user's server trash instead of deleting it for good.
	private fun toLomodTrash(content: ByteArray) = TestScreens.upload(lomod, user, content).also { hash ->
		runBlocking { ApiClient.getService().deleteAssets(user.token, DeleteAssetList(listOf(DeleteAsset(hash, 1)))).await() }
	}

	/** A photo this phone moved to its trash; also in the Lomod's trash when onLomod. */
	private fun trashed(name: String, seed: Byte, onLomod: Boolean): AssetItem
	{
		// Every byte equals seed, so photos seeded with different seeds (1, 2, 3, 4 below) have
		// different contents and hashes.
		val content = ByteArray(2048) { seed }
		val file = File(phone, name).apply { writeBytes(content) }
		if (onLomod) toLomodTrash(content)
		// The DELETED status puts the item in deletedHere(), and isUploaded follows onLomod. The
		// item is inserted into the database before it is returned.
		return AssetItem(id = name, hash = TestScreens.hashOf(content), filename = file.path, originalFileLocal = file.path, extName = "jpg",
			deviceName = device, isUploaded = onLomod, status = AppInfo.AssetStatus.DELETED.value).also { database.insert(it) }
	}

	private fun open()
	{
		controller = Robolectric.buildActivity(TrashMgrActivity::class.java).setup()
	}

	// The view is measured and laid out at 1000x3000 on every call. Otherwise
	// findViewHolderForAdapterPosition gives null for positions that were never laid out.
	private fun grid() = trash.findViewById<RecyclerView>(R.id.rvTrashItems).apply { measure(0, 0); layout(0, 0, 1000, 3000) }

	// This takes the first text of each row, or "" when the row has none. A header reads as its
	// title, and a photo cell reads as "".
	private fun rows() = grid().let { rv -> (0 until rv.adapter!!.itemCount).map { TestScreens.texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).firstOrNull() ?: "" } }

	private fun cell(position: Int) = grid().findViewHolderForAdapterPosition(position)!!.itemView

	// This counts years, not assets. 0 means the server trash is empty, and 1 can hold any number
	// of assets uploaded in the same year.
	private fun lomodTrash() = runBlocking { ApiClient.getService().getTrash(user.token).await().body()!!.years.size }

	private fun deletedHere() = database.queryByStatus(AppInfo.AssetStatus.DELETED.value, device).map { it.id }.toSet()

	@Test
	fun theTrashShowsItsAssetsInSectionsFourToARow()
	{
		trashed("local.jpg", 1, onLomod = false)
		trashed("both.jpg", 2, onLomod = true)
		toLomodTrash(ByteArray(2048) { 3 })
		open()
		// Six rows means three headers, each followed by one photo. The seed-3 photo exists only
		// in the Lomod's trash and was never written to the phone.
		waitFor("the trash") { grid().adapter!!.itemCount == 6 }
		assertEquals(listOf("Only on this phone", "", "On this phone and the Lomod", "", "Only on the Lomod", ""), rows())
		assertEquals(4, (grid().layoutManager as GridLayoutManager).spanCount)
		// Position 0 is a header, and a span size of 4 makes it fill a whole row.
		assertEquals(4, (grid().layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(0))
	}

	@Test
	fun selectingShowsTheBottomBarAndTicksTheTapped()
	{
		trashed("local.jpg", 1, onLomod = false)
		open()
		// Two rows: a header, and at position 1 the single photo.
		waitFor("the trash") { grid().adapter!!.itemCount == 2 }
		assertEquals(View.GONE, trash.findViewById<View>(R.id.selectBottomBar).visibility)
		trash.supportActionBar!!.customView.findViewById<TextView>(R.id.select).performClick()
		assertEquals(View.VISIBLE, trash.findViewById<View>(R.id.selectBottomBar).visibility)
		cell(1).performClick()
		assertTrue(AssetUtil.isChecked((grid().adapter as com.dordeza.lomorage.ui.GalleryAdapter<*>).items[0]))
	}

	@Test
	fun restoringPutsTheSelectedBackInTheGalleryAndOnTheLomod()
	{
		trashed("local.jpg", 1, onLomod = false)
		trashed("both.jpg", 2, onLomod = true)
		open()
		// Four rows. Position 3 is the photo in the last section, the one on both the phone and
		// the Lomod, so that is what the long-click selects.
		waitFor("the trash") { grid().adapter!!.itemCount == 4 }
		cell(3).performLongClick()
		trash.findViewById<View>(R.id.btnRestore).performClick()
		waitFor("the restore") { grid().adapter!!.itemCount == 2 }
		assertEquals(setOf("local.jpg"), deletedHere())
		assertEquals(0, lomodTrash())
	}

	@Test
	fun deletingForGoodRemovesWhatTheDialogChose()
	{
		val local = trashed("local.jpg", 1, onLomod = false)
		trashed("both.jpg", 2, onLomod = true)
		open()
		waitFor("the trash") { grid().adapter!!.itemCount == 4 }
		shadowOf(trash).clickMenuItem(R.id.empty_trash)
		val dialog = TestScreens.latestDialog() as MaterialDialog
		assertTrue(TestScreens.dialogTexts().any { it.contains("1 only on this phone") && it.contains("1 on this phone and the Lomod") })
		// Choice 0 should clear this phone only. Afterwards no DELETED row is left here and
		// local.jpg's file is gone, but the server still keeps one year of trash.
		dialog.checkItems(intArrayOf(0))
		dialog.getActionButton(WhichButton.POSITIVE).performClick()
		waitFor("the delete from this phone") { deletedHere().isEmpty() }
		assertTrue(!File(local.localPath).exists())
		assertEquals(1, lomodTrash())

		// The two remaining rows are a header and the photo that now sits only in the Lomod's
		// trash. Choice 1 then empties the server side.
		waitFor("the reload") { grid().adapter!!.itemCount == 2 }
		shadowOf(trash).clickMenuItem(R.id.empty_trash)
		(TestScreens.latestDialog() as MaterialDialog).apply { checkItems(intArrayOf(1)) }.getActionButton(WhichButton.POSITIVE).performClick()
		waitFor("the delete from the Lomod") { lomodTrash() == 0 }
	}

	@Test
	fun aTapOpensTheViewerAndComingBackReloads()
	{
		trashed("local.jpg", 1, onLomod = false)
		open()
		waitFor("the trash") { grid().adapter!!.itemCount == 2 }
		cell(1).performClick()
		val view = shadowOf(trash).nextStartedActivityForResult
		assertEquals(LomoPhotoActivity::class.java.name, view.intent.component!!.className)
		// other.jpg is added after the first load, so only a reload can bring the row count to 3.
		trashed("other.jpg", 4, onLomod = false)
		shadowOf(trash).receiveResult(view.intent, 102, null)
		waitFor("the reload") { grid().adapter!!.itemCount == 3 }
	}
}
