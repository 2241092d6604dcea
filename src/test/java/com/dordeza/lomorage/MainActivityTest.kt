/*
 * Drives MainActivity under Robolectric against a Lomod server that start() launches fresh for
 * each test, with the phone's MediaStore answered by TestMedia from files written to a temporary
 * folder. Each test saves an account and writes its photos before open() builds the activity, so
 * the activity's first pass already sees them. Checks go through waitFor, which keeps idling the
 * main looper until the app's background work has brought the views, MainActivity.assetListRef,
 * the Room database or the server's data folder into the expected state.
 */
package com.dordeza.lomorage

import android.app.Activity
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.TestScreens.hashOf
import com.dordeza.lomorage.TestScreens.waitFor
import com.dordeza.lomorage.database.LomoDatabase
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.ui.directorymgr.LocalDirectoryMgrActivity
import com.dordeza.lomorage.ui.login.LoginActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest
{
	// Recreated by start() for every test and stopped by stop(), so no test sees another's users
	// or files.
	private lateinit var lomod: Lomod
	private lateinit var phone: File
	private lateinit var controller: ActivityController<MainActivity>
	// A getter rather than a stored value, so it always reads the activity of the latest open();
	// reading it before open() throws because controller is still uninitialized.
	private val main get() = controller.get()

	@Before
	fun start()
	{
		// The order matters: TestMedia.install runs after the server starts and before any test
		// adds photos, and it clears the media lists, the asset table and AssetRepository left by
		// the previous test.
		lomod = TestScreens.startLomod()
		phone = TestScreens.tempDir()
		TestMedia.install()
	}

	// JUnit runs this even when the test fails, so each test's server is shut down.
	@After
	fun stop() = lomod.stop()

	private fun open()
	{
		// setup() takes the activity through create, start and resume in one call, so any work
		// those callbacks begin has already started when open() returns.
		controller = Robolectric.buildActivity(MainActivity::class.java).setup()
	}

	private fun gallery() = main.findViewById<RecyclerView>(R.id.rvGallery)

	// Only the file names are compared, so the checks do not depend on the temporary folder's
	// path. orEmpty() makes the list empty while assetListRef still holds null.
	private fun shownNames() = MainActivity.assetListRef.get().orEmpty().map { File(it.filename).name }

	/** The SHA-1s of the files the Lomod keeps for the user. */
	private fun backedUp(name: String = "ann") = File(lomod.data, name).listFiles().orEmpty().map { hashOf(it.readBytes()) }.toSet()

	@Test
	fun withoutAnAccountTheLoginComesFirstThenTheGallery()
	{
		TestMedia.photo(phone, "a.jpg", 1000)
		open()
		// No account is saved yet, so the activity is expected to start LoginActivity for a result
		// and to leave the gallery empty even though a photo is listed.
		val login = shadowOf(main).nextStartedActivityForResult
		assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
		assertEquals(0, gallery().adapter!!.itemCount)

		TestScreens.account(lomod)
		// The account is saved first, and then the login result is delivered with
		// RESULT_FIRST_USER, as the login screen would on success; only after that does the
		// gallery have to fill.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_FIRST_USER, null)
		waitFor("the gallery") { gallery().adapter!!.itemCount == 1 }
	}

	@Test
	fun theGalleryListsThePhonesMediaNewestFirstWithItsMarks()
	{
		TestScreens.account(lomod)
		// Taken times of 1,000,000, 2,000,000 and 3,000,000 ms all fall within the first hour of
		// 1970, so the date label checked below reads 1970-01-01 and the expected order is new,
		// clip, old.
		TestMedia.photo(phone, "old.jpg", 1_000_000)
		TestMedia.photo(phone, "clip.mp4", 2_000_000, video = true)
		TestMedia.photo(phone, "new.jpg", 3_000_000)
		open()
		waitFor("the gallery") { gallery().adapter!!.itemCount == 3 }
		assertEquals(listOf("new.jpg", "clip.mp4", "old.jpg"), shownNames())
		// A RecyclerView creates view holders only during layout, so it is measured and laid out
		// by hand; without this, findViewHolderForAdapterPosition returns null.
		gallery().measure(0, 0)
		gallery().layout(0, 0, 1000, 2000)
		// Position 1 is clip.mp4 because of the newest-first order, so its play icon must be
		// visible.
		val clip = gallery().findViewHolderForAdapterPosition(1)!!.itemView
		assertEquals(View.VISIBLE, clip.findViewById<View>(R.id.imageViewPlay).visibility)
		assertEquals("1970-01-01", (gallery().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.tvDate)).text.toString())
	}

	@Test
	fun theUploadGivesTheLomodFilesWithTheSameSha1AndMarksThem()
	{
		TestScreens.account(lomod)
		val photos = listOf(TestMedia.photo(phone, "a.jpg", 1000), TestMedia.photo(phone, "b.jpg", 2000))
		open()
		// The expected set is the SHA-1 of each file's bytes; backedUp() hashes whatever the
		// server stores for ann, so an exact match means both files arrived intact and nothing
		// extra was stored.
		val hashes = photos.map { hashOf(it.file.readBytes()) }.toSet()
		waitFor("the upload") { backedUp() == hashes }
		waitFor("the marks") { MainActivity.assetListRef.get().orEmpty().let { list -> list.size == 2 && list.all { it.isUploaded } } }
		// Passes only once the status text equals the pending_uploads string formatted with 0.
		waitFor("nothing left to upload") { main.findViewById<TextView>(R.id.tvStatus).text == main.getString(R.string.pending_uploads, 0) }
	}

	@Test
	fun photosTheLomodAlreadyHoldsEndMarkedUploaded()
	{
		val user = TestScreens.account(lomod)
		val now = System.currentTimeMillis()
		// Both files are put on the server before the activity opens, so the app has to find them
		// there rather than upload them; both the database rows and the gallery list must end up
		// marked uploaded.
		listOf(TestMedia.photo(phone, "a.jpg", now), TestMedia.photo(phone, "b.jpg", now)).forEach { TestScreens.upload(lomod, user, it.file.readBytes()) }
		open()
		val dao = LomoDatabase.get(RuntimeEnvironment.getApplication()).assetDao()
		waitFor("the marks in the database and the gallery") {
			dao.queryUndeleted(FileUtils.DeviceInfo.getCloudId()).let { rows -> rows.size == 2 && rows.all { it.isUploaded } } &&
				MainActivity.assetListRef.get().orEmpty().let { list -> list.size == 2 && list.all { it.isUploaded } }
		}
	}

	@Test
	fun theCompareAddsWhatOnlyTheLomodHoldsAndQueuesWhatOnlyThePhoneHolds()
	{
		val user = TestScreens.account(lomod)
		// copyOf pads the text with zero bytes to 2048, so the content, and therefore the hash,
		// differs from anything the phone lists.
		val remoteOnly = TestScreens.upload(lomod, user, "from another phone".toByteArray().copyOf(2048))
		val localOnly = TestMedia.photo(phone, "mine.jpg", 1000)
		open()
		val dao = LomoDatabase.get(RuntimeEnvironment.getApplication()).assetDao()
		// The row is looked up by "<hash>.jpg" because TestScreens.upload uses the jpg extension
		// by default.
		waitFor("the remote asset in the database") { dao.findByFilenameAndHash("$remoteOnly.jpg", remoteOnly) != null }
		waitFor("the upload of the local one") { hashOf(localOnly.file.readBytes()) in backedUp() }
	}

	@Test
	fun theBackupListShowsTheLomodsAssetsAndItsFiltersNarrowIt()
	{
		val user = TestScreens.account(lomod)
		// The contents of 1s and 2s give two different hashes; the second is stored with the mp4
		// extension so the category filters have one of each kind.
		val photo = TestScreens.upload(lomod, user, ByteArray(2048) { 1 })
		val video = TestScreens.upload(lomod, user, ByteArray(2048) { 2 }, "mp4")
		open()
		main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view_main).selectedItemId = R.id.backup
		assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pageBackup).visibility)
		val list = main.findViewById<RecyclerView>(R.id.rvBackup)
		waitFor("the Lomod's assets") { list.adapter!!.itemCount == 2 }
		// Builds an EXACTLY spec, so the list gets a definite 1000×2000 size and lays out both
		// cells.
		val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
		list.measure(exactly(1000), exactly(2000))
		list.layout(0, 0, 1000, 2000)
		waitFor("the cells to show the previews") {
			// Each pass advances the main looper by 100 ms so the image loader's posted work can
			// complete; the check compares the drawable's class name with PicassoDrawable.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
			(0..1).all { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<ImageView>(R.id.iv_photo)?.drawable?.javaClass?.simpleName == "PicassoDrawable" }
		}
		// The server's access log must show a successful preview request for each of the two
		// hashes.
		assertTrue(lomod.accessLog.containsAll(listOf(photo, video).map { "GET /preview/$it 200" }))

		val category = main.findViewById<Spinner>(R.id.spinnerBackupCategory)
		// Sets the year-month text and then calls the spinner's listener directly, rather than
		// relying on setSelection to notify it, and waits until the list reaches the expected
		// count.
		fun filter(position: Int, key: String, count: Int)
		{
			main.findViewById<EditText>(R.id.etBackupYearMonth).setText(key)
			category.setSelection(position)
			category.onItemSelectedListener!!.onItemSelected(category, null, position, 0)
			waitFor("${category.selectedItem} $key to show $count") { list.adapter!!.itemCount == count }
		}
		// Positions 1 and 2 each leave one of the two assets; position 3 with the current
		// year-month keeps both because they were uploaded during this test; 1999-01 leaves none;
		// position 0 shows both again.
		filter(1, "", 1)
		filter(2, "", 1)
		filter(3, SimpleDateFormat("yyyy-MM").format(Date()), 2)
		filter(3, "1999-01", 0)
		filter(0, "", 2)
	}

	@Test
	fun aMediaChangeRescans()
	{
		TestScreens.account(lomod)
		TestMedia.photo(phone, "a.jpg", 1000)
		open()
		waitFor("the gallery") { gallery().adapter!!.itemCount == 1 }
		TestMedia.photo(phone, "b.jpg", 2000)
		// b.jpg is written after the first scan; the change notice, the idle, and the pause and
		// resume have to lead to a rescan that lists two items.
		main.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
		ShadowLooper.idleMainLooper()
		controller.pause().resume()
		waitFor("the rescan") { gallery().adapter!!.itemCount == 2 }
	}

	@Test
	fun anUntickedFolderLeavesTheGalleryUntilItIsTickedAgain()
	{
		TestScreens.account(lomod)
		TestMedia.photo(phone, "a.jpg", 1000)
		// trip.jpg goes into the Trips bucket, while a.jpg stays in the default Camera bucket.
		TestMedia.photo(phone, "trip.jpg", 2000, bucket = "Trips")
		open()
		waitFor("the gallery") { shownNames().size == 2 }
		val folders = Robolectric.buildActivity(LocalDirectoryMgrActivity::class.java).setup().get().findViewById<ListView>(R.id.lvDirectories)
		// The folder row is found by its text containing "Trips", because the list's order is not
		// fixed by the test.
		val trips = (0 until folders.count).first { folders.getItemAtPosition(it).toString().contains("Trips") }
		// The first click unticks the folder, and the pause and resume make the gallery reload;
		// the second click ticks it again, and trip.jpg returns first because its taken time,
		// 2000, is newer than 1000.
		folders.performItemClick(null, trips, 0)
		controller.pause().resume()
		waitFor("the folder's photo to leave") { shownNames() == listOf("a.jpg") }
		folders.performItemClick(null, trips, 0)
		controller.pause().resume()
		waitFor("the folder's photo to come back") { shownNames() == listOf("trip.jpg", "a.jpg") }
	}
}
