/*
 * Exercises the settings page of MainActivity and the screens reached from it under Robolectric.
 * These include the folder list, offline cache, frame list and redundancy-disk choice. Each test
 * runs against a Lomod started before it, with TestMedia installed and a logged-in account from
 * TestScreens.account. Most tests open the page through the settings helper and use waitFor for
 * results that arrive from the Lomod off the main thread. Tests that run background work call
 * startWorkManager first.
 */
package com.dordeza.lomorage.ui.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.dordeza.lomorage.FrameMgrActivity
import com.dordeza.lomorage.MainActivity
import com.dordeza.lomorage.R
import com.dordeza.lomorage.TestMedia
import com.dordeza.lomorage.TestScreens
import com.dordeza.lomorage.TestScreens.waitFor
import com.dordeza.lomorage.adapter.DiskSpace
import com.dordeza.lomorage.adapter.DiskSpaceEx
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LocalAssetDirRepository
import com.dordeza.lomorage.logic.LomoSettings
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.ui.directorymgr.LocalDirectoryMgrActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.util.concurrent.Executors
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import lomod.Lomod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SettingsTest
{
	private lateinit var lomod: Lomod
	private lateinit var user: LoggedInUser
	// Set by the settings helper. Tests read it later for its fragment manager, started activities
	// and progress bar.
	private lateinit var main: MainActivity

	@Before
	fun start()
	{
		lomod = TestScreens.startLomod()
		TestMedia.install()
		// The account whose token and uploads the offline-cache and frame tests use.
		user = TestScreens.account(lomod)
	}

	/** LomoSettings keeps the log level for the whole process: back to its default for the next test. */
	@After
	fun stop()
	{
		lomod.stop()
		LomoSettings.setLogLevelName("verbose")
	}

	private fun settings(): View
	{
		main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		// Selecting the bottom-navigation item is what puts the settings page into pageSettings.
		main.findViewById<BottomNavigationView>(R.id.nav_view_main).selectedItemId = R.id.settings
		return main.findViewById(R.id.pageSettings)
	}

	/** What WorkManager's provider does on a phone, anew for each test. */
	private fun startWorkManager()
	{
		// Clearing the delegate drops the instance left by an earlier test, since
		// WorkManager.initialize throws when one is already set. The single-thread executor runs
		// the workers off the main thread.
		androidx.work.impl.WorkManagerImpl.setDelegate(null)
		WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
	}

	private fun text(page: View, id: Int) = page.findViewById<TextView>(id).text.toString()

	@Test
	fun showsTheLomodsFreeSpaceVersionAndTheAboutLine()
	{
		val page = settings()
		// Waits for the version line the test Lomod reports.
		waitFor("the version") { text(page, R.id.textViewAboutServerInfo) == "Lomod version: stand-in 0000000" }
		// Free space is shown in gigabytes with a decimal point.
		waitFor("the free space") { text(page, R.id.tvServerInfoDetail).matches(Regex("Free on the Lomod: [0-9.]+ G")) }
		assertEquals("Version 1.0", text(page, R.id.textViewAboutDetail))
		assertTrue(text(page, R.id.tvPhoneStorage).endsWith("GB free on this phone"))
	}

	@Test
	fun theUpdateCheckTellsLatestNeedsUpdateOrNotAvailable()
	{
		fun check(): String?
		{
			val page = settings()
			waitFor("the version") { text(page, R.id.textViewAboutServerInfo).length > "Lomod version: ".length }
			page.findViewById<Button>(R.id.buttonUpdateServer).performClick()
			waitFor("the answer") { ShadowToast.getLatestToast() != null }
			// The toast is reset so the next check waits for its own answer rather than reading
			// this one.
			return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
		}
		// With no site version URL saved, no comparison can be made.
		assertEquals("The version is not available now", check())
		// Pointing the URL at the Lomod's site/version.json yields "up to date" while its commit
		// matches. Changing siteCommit yields an update message naming the new commit.
		AccountPrefs.put(LomodClient.SITE_VERSION_URL, TestScreens.url(lomod) + "site/version.json")
		assertEquals("The Lomod is up to date", check())
		lomod.siteCommit = "abc1234"
		assertEquals("A Lomod update is available: abc1234", check())
	}

	@Test
	fun testsAndRemembersTheExternalAddress()
	{
		val page = settings()
		page.findViewById<EditText>(R.id.edtServerAddr).setText("http://127.0.0.1")
		page.findViewById<EditText>(R.id.edtServerPort).setText(lomod.port().toString())
		page.findViewById<Button>(R.id.buttonCheckExternal).performClick()
		waitFor("the check") { ShadowToast.getTextOfLatestToast() == "External access works" }
		// The view the fragment makes anew is the one read.
		val fragment = main.supportFragmentManager.findFragmentById(R.id.pageSettings)!!
		main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
		main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
		val again = fragment.requireView()
		again.findViewById<EditText>(R.id.edtServerAddr).setText("http://127.0.0.1")
		again.findViewById<EditText>(R.id.edtServerPort).setText("1")
		again.findViewById<Button>(R.id.buttonCheckExternal).performClick()
		waitFor("the check") { ShadowToast.getTextOfLatestToast() == "External access does not work" }
		// The port stored is the one from the last check, even though that check failed.
		main.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
		assertEquals("1", AccountPrefs.get("lomorgae.external.port"))
	}

	@Test
	fun sendsFeedbackWithTheAppsAndTheLomodsLogs()
	{
		val email = Intent(Intent.ACTION_SEND_MULTIPLE).setType("vnd.android.cursor.dir/email")
		// A mail app that can take the send intent, so the app has somewhere to send the feedback.
		shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(email,
			android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
		val page = settings()
		waitFor("the settings") { main.findViewById<View>(R.id.llProgressBar).visibility == View.GONE }
		page.findViewById<EditText>(R.id.editTextFeedback).setText("it works")
		page.findViewById<Button>(R.id.buttonSendFeedback).performClick()
		waitFor("the email") { shadowOf(main).peekNextStartedActivity() != null }
		// The started activity is a chooser, and the real send intent is inside it under
		// EXTRA_INTENT.
		val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals(listOf("feedback@example.com"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("it works"))
		// The log archive is shared through the app's own provider authority.
		assertEquals("com.dordeza.lomorage.provider", send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single().authority)
		val names = ZipFile(FileUtils.DeviceInfo.allLogPath()).use { zip -> zip.entries().toList().map { it.name } }
		// The archive holds the Lomod's compressed logs plus at least one of the app's .log files.
		assertTrue(names.containsAll(listOf("lomod-all.log.gz", "lomod-access.log.gz")) && names.any { it.endsWith(".log") })
	}

	@Test
	fun theLogLevelCacheLimitAndCheckboxesAreSaved()
	{
		// A cache size of 2024 MB shows as seekbar position 10.
		LomoSettings.cacheSizeMb = 2024
		val page = settings()
		assertEquals(10, page.findViewById<SeekBar>(R.id.seekBar).progress)
		// Calls the listener directly, because Robolectric does not pick spinner items. Position 4
		// must set the log level to Log.ERROR.
		page.findViewById<Spinner>(R.id.spinnerLogLevel).let { it.onItemSelectedListener!!.onItemSelected(it, null, 4, 4) }
		assertEquals(Log.ERROR, LomoSettings.logLevel)
		page.findViewById<CheckBox>(R.id.checkBoxShowSmallPic).performClick()
		assertTrue(LomoSettings.showSmallPicLess1K)
		val fetch = page.findViewById<CheckBox>(R.id.checkBoxAutoFetchOriginal)
		fetch.performClick()
		// Compared with the box's state, so the test holds whatever the setting was before the
		// click.
		assertEquals(fetch.isChecked, LomoSettings.fetchOriginalAutomatically)
	}

	@Test
	fun theChosenLogLevelKeepsLowerLinesOutOfTheLogFile()
	{
		// Position 3 keeps warnings in the log file and drops debug lines.
		settings().findViewById<Spinner>(R.id.spinnerLogLevel).let { it.onItemSelectedListener!!.onItemSelected(it, null, 3, 3) }
		Timber.d("a debug line")
		Timber.w("a warning")
		// Reads every file in the log folder anew on each call, since lines reach the files later
		// than the Timber call.
		val log = { File(FileUtils.DeviceInfo.logFilePath()).listFiles().orEmpty().joinToString("") { it.readText() } }
		waitFor("the warning in the log file") { log().contains("a warning") }
		assertFalse(log().contains("a debug line"))
	}

	@Test
	fun aDisksLabelGivesItsUsedSizeAndOnlyTheLastDiskTappedOnIsSelected()
	{
		val context = RuntimeEnvironment.getApplication()
		val adapter = DiskSpaceAdapter(context, ArrayList())
		// Sizes are in MB. 200*1024 - 27*1024 = 176128 MB, and divided by 1024 that is 173.00 GB
		// used.
		adapter.setDiskSpaces(arrayListOf(DiskSpaceEx(DiskSpace("/disk", freeSize = 27 * 1024, totalSize = 200 * 1024))))
		val row = adapter.onCreateViewHolder(android.widget.FrameLayout(context), 0).also { adapter.onBindViewHolder(it, 0) }
		assertEquals("173.00 GB used", row.usageInfoText.text.toString())

		adapter.setDiskSpaces(arrayListOf(DiskSpaceEx(DiskSpace("/a")), DiskSpaceEx(DiskSpace("/b"))))
		val list = RecyclerView(context).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context); this.adapter = adapter }
		// Tapping disk 0 twice, then disk 1, must leave only disk 1 selected.
		for (position in listOf(0, 0, 1))
		{
			// Measured and laid out again before each tap, because a tap can rebind rows and drop
			// the old view holders.
			list.measure(0, 0)
			list.layout(0, 0, 1000, 1000)
			list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
		}
		assertEquals(listOf(false, true), adapter.getDiskSpaces().map { it.selected })
	}

	@Test
	fun clearingTheCacheEmptiesTheUsersPreviewsAndOriginals()
	{
		// A preview file placed in the user's cache folder before the page opens; clearing the
		// cache must delete it.
		val preview = File(FileUtils.getAssetLocalCacheDir("ann"), "preview/x.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(10)) }
		val page = settings()
		page.findViewById<Button>(R.id.btnClearCache).performClick()
		(TestScreens.latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		waitFor("the clearing") { !preview.exists() }
	}

	@Test
	fun theFolderListKeepsWhichFoldersAreBackedUp()
	{
		val phone = TestScreens.tempDir()
		TestMedia.photo(phone, "a.jpg", 1)
		TestMedia.photo(phone, "b.jpg", 2)
		TestMedia.photo(phone, "c.mp4", 3, video = true)
		val screen = Robolectric.buildActivity(LocalDirectoryMgrActivity::class.java).setup().get()
		val list = screen.findViewById<ListView>(R.id.lvDirectories)
		// Photos and videos of one folder are listed as separate entries, with their counts.
		assertEquals(listOf("Photos: Camera (2)", "Videos: Camera (1)"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
		// Clicking the photo entry turns its backup off and leaves the video entry on.
		list.performItemClick(null, 0, 0)
		assertEquals(listOf(false, true), LocalAssetDirRepository.getAll().map { it.enabled })
		val loader = com.dordeza.lomorage.loader.AssetLoader()
		// The lower-case name still matches the disabled entry, while the video entry and an
		// unrelated folder stay included.
		assertTrue(loader.isBucketExcluded("camera", 1) && !loader.isBucketExcluded("Camera", 3) && !loader.isBucketExcluded("Other", 1))
	}

	@Test
	fun theOfflineCacheFetchesThePreviewsOfTheLomodsAssets()
	{
		startWorkManager()
		// The returned hash names the preview file the cache should write.
		val hash = TestScreens.upload(lomod, user, ByteArray(4096) { 6 })
		val screen = Robolectric.buildActivity(OfflineCacheMgrActivity::class.java).setup().get()
		// Before starting, the status counts none of the Lomod's one asset as cached.
		waitFor("the status") { screen.findViewById<TextView>(R.id.tvCacheStatus).text.startsWith("0 of 1") }
		screen.findViewById<Button>(R.id.buttonStartCache).performClick()
		// The preview is cached at its full 4096 bytes, and then the status counts it.
		waitFor("the cache") { File(FileUtils.getAssetLocalCacheDir("ann"), "preview/$hash.jpg").length() == 4096L }
		waitFor("the status") { screen.findViewById<TextView>(R.id.tvCacheStatus).text.startsWith("1 of 1") }
	}

	@Test
	fun theOfflineCacheStopsAtTheCacheLimit()
	{
		startWorkManager()
		val hash = TestScreens.upload(lomod, user, ByteArray(4096) { 8 })
		// A file sized to the cache limit fills the cache before the work runs.
		java.io.RandomAccessFile(File(FileUtils.getAssetLocalCacheDir("ann"), "master.bin"), "rw").use { it.setLength(LomoSettings.cacheSize) }
		val screen = Robolectric.buildActivity(OfflineCacheMgrActivity::class.java).setup().get()
		screen.findViewById<Button>(R.id.buttonStartCache).performClick()
		// The work still ends as SUCCEEDED, but no preview is written past the limit.
		waitFor("the work to end") { screen.findViewById<TextView>(R.id.tvCacheWork).text == "SUCCEEDED" }
		assertTrue(!File(FileUtils.getAssetLocalCacheDir("ann"), "preview/$hash.jpg").exists())
	}

	@Test
	fun theFrameListShowsTheLomodsFrames()
	{
		runBlocking {
			// A bot user with a LomoFrame name is what the frame list shows, under its nick name.
			ApiClient.getService().createUser(LomoUser("LomoFrame-kitchen", "h", NickName = "Kitchen", HomeDir = lomod.data.path, BotUser = true),
				"token=${user.token}").await()
		}
		val screen = Robolectric.buildActivity(FrameMgrActivity::class.java).setup().get()
		val list = screen.findViewById<RecyclerView>(R.id.rvFrames)
		waitFor("the frame") { list.adapter!!.itemCount == 1 }
		list.measure(0, 0)
		list.layout(0, 0, 1000, 1000)
		assertEquals("Kitchen", TestScreens.texts(list.findViewHolderForAdapterPosition(0)!!.itemView).first())
	}

	@Test
	fun theRedundancyDiskIsChosenAmongTheOtherDisks()
	{
		val screen = Robolectric.buildActivity(RedundancyBackupSetActivity::class.java).setup().get()
		// With only the user's own disk, the screen reports that there is no other disk.
		waitFor("no other disk") { ShadowToast.getTextOfLatestToast() == "No other disk found" }

		val other = TestScreens.tempDir()
		// After the Lomod gains a second disk, a new screen lists that disk alone. Tapping it sets
		// ann's redundancy folder and closes the screen, while the first screen stays open.
		lomod.disks.add(other)
		val again = Robolectric.buildActivity(RedundancyBackupSetActivity::class.java).setup().get()
		val list = again.findViewById<RecyclerView>(R.id.rvDisks)
		waitFor("the other disk") { list.adapter!!.itemCount == 1 }
		list.measure(0, 0)
		list.layout(0, 0, 1000, 1000)
		list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
		waitFor("the choice") { again.isFinishing }
		assertEquals(other.absolutePath, lomod.users["ann"]!!.redundancyDir)
		assertTrue(screen.isFinishing.not())
	}
}
