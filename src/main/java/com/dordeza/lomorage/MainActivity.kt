/*
 * Builds the main screen, scans the phone's media and keeps the gallery in step with uploads.
 * onCreate publishes this activity and its assets list, sets up the grids, backup search,
 * navigation and media observers, then opens the login or calls start. A scan reports each item to
 * onProgress. The final report sorts the batch into assets, refreshes the grid and, when the
 * status check passes, calls uploadMgr.doTestMerkleTree. onSyncResult and onUploadResult copy
 * upload state back into assets, and onResume rescans after changes.
 */
package com.dordeza.lomorage

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeza.lomorage.adapter.DeleteAssetEx
import com.dordeza.lomorage.backup.BackupImageGalleryAdapter
import com.dordeza.lomorage.backup.BackupViewModel
import com.dordeza.lomorage.backup.ViewModelFactory
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.inbox.InboxFragment
import com.dordeza.lomorage.loader.AssetLoader
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomoSettings
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.logic.UploadMgr
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.ui.login.LoginActivity
import com.dordeza.lomorage.ui.members.MemberSelectActivity
import com.dordeza.lomorage.ui.members.MembersMode
import com.dordeza.lomorage.ui.settings.SettingsFragment
import com.dordeza.lomorage.ui.trash.TrashMgrActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.ref.WeakReference
import java.util.Comparator
import java.util.function.Predicate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The app's main screen: this phone's gallery, the Lomod's backup list, the inbox and the
 * settings, switched by the bottom navigation. It scans the phone's media into the database,
 * compares it with the Lomod and uploads what the Lomod lacks.
 */
class MainActivity : AppCompatActivity(), AssetLoader.ProgressListener, UploadMgr.UploadCallback, SettingsFragment.SettingsActionListener,
	CoroutineScope by MainScope()
{
	/**
	 * The gallery's list. It is only cleared and refilled in place, so the weak reference handed
	 * to the viewer through assetListRef keeps pointing at the current content.
	 */
	private val assets = ArrayList<AssetItem>()
	/**
	 * Collects scan results until the final report, so the gallery list changes once per scan
	 * rather than once per item.
	 */
	private val scanned = ArrayList<AssetItem>()
	private val loader = AssetLoader()
	private val uploadMgr = UploadMgr()
	/**
	 * Registered for image and video changes in onCreate, and queried in onResume to decide on a
	 * rescan.
	 */
	private val mediaObserver = LomoContentObserver(Handler(Looper.getMainLooper()))
	private lateinit var database: AssetDatabase
	private lateinit var galleryAdapter: BackupImageGalleryAdapter
	private lateinit var backupViewModel: BackupViewModel
	private lateinit var status: TextView

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// LomoPhotoActivity takes its BackupViewModel from this activity's store, so this must be
		// set before any viewer opens.
		LomorageApplication.mainActivity = this
		setContentView(R.layout.activity_main)
		assetListRef = WeakReference(assets)
		status = findViewById(R.id.tvStatus)
		database = ViewModelProviders.of(this).get(AssetDatabase::class.java)
		loader.setDatabase(this, database)
		galleryAdapter = BackupImageGalleryAdapter(this, assets)
		grid(R.id.rvGallery, galleryAdapter)
		// Scoped to this activity; the viewer gets the same instance through
		// LomorageApplication.mainActivity.
		backupViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(BackupViewModel::class.java)
		val backupAdapter = BackupImageGalleryAdapter(this, ArrayList())
		grid(R.id.rvBackup, backupAdapter)
		// The adapter receives a copy, so later changes to the live data's list cannot alter what
		// is shown.
		backupViewModel.getAssetsLiveData().observe(this, Observer { backupAdapter.submitList(ArrayList(it)) })
		// Choosing a category, or confirming the year-month field, reruns search with both current
		// values.
		findViewById<Spinner>(R.id.spinnerBackupCategory).onItemSelectedListener = object : AdapterView.OnItemSelectedListener
		{
			override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = search()

			override fun onNothingSelected(parent: AdapterView<*>) = Unit
		}
		findViewById<EditText>(R.id.etBackupYearMonth).setOnEditorActionListener { _, _, _ -> search(); true }
		findViewById<BottomNavigationView>(R.id.nav_view_main).setOnNavigationItemSelectedListener { showPage(it.itemId); true }
		// Fragments are added only on first creation. After a recreation the fragment manager
		// restores them, and adding them again would stack duplicates.
		if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.pageInbox, InboxFragment())
			.add(R.id.pageSettings, SettingsFragment()).commitNow()
		// Passing true also reports changes under descendant URIs of the collection.
		contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver)
		contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver)
		val user = AccountPrefs.load()
		// Without a saved account the login screen opens first, and start then runs from
		// onActivityResult.
		if (user == null) startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN) else start(user)
	}

	private fun grid(id: Int, adapter: BackupImageGalleryAdapter) = findViewById<RecyclerView>(id).apply {
		// Four columns per row.
		layoutManager = GridLayoutManager(this@MainActivity, 4)
		this.adapter = adapter
	}

	private fun search() = backupViewModel.search(findViewById<Spinner>(R.id.spinnerBackupCategory).selectedItem.toString(),
		findViewById<EditText>(R.id.etBackupYearMonth).text.toString())

	/**
	 * Shows the page paired with the tapped item and hides the other three; tapping inbox shows
	 * pageInbox and hides the gallery, backup and settings pages.
	 */
	private fun showPage(itemId: Int)
	{
		val pages = mapOf(R.id.gallery to R.id.rvGallery, R.id.backup to R.id.pageBackup, R.id.inbox to R.id.pageInbox, R.id.settings to R.id.pageSettings)
		pages.forEach { (item, page) -> findViewById<View>(page).visibility = if (item == itemId) View.VISIBLE else View.GONE }
	}

	/** Works for the saved account: the Lomod's address, the upload and a scan of the phone. */
	private fun start(user: LoggedInUser)
	{
		ApiClient.setBaseUrl(FileUtils.DeviceInfo.buildUrl(user.host, user.port))
		uploadMgr.attach(this, user, database)
		scan()
		backupViewModel.loadRemoteAssets()
	}

	/** Scans the phone's media into the database; the gallery shows it when the scan ends. */
	private fun scan() = launch(Dispatchers.IO) { loader.loadAssets(this@MainActivity, true) { _, _ -> } }

	/**
	 * The loader reports from the IO dispatcher, so the work moves to the UI thread. Reports
	 * before the last add their item to scanned and update the counter. The last report replaces
	 * assets with the sorted batch, clears the buffer and shows the photo count.
	 */
	override fun onProgress(progress: Int, total: Int, item: AssetItem, last: Boolean)
	{
		runOnUiThread {
			if (!last)
			{
				scanned.add(item)
				status.text = getString(R.string.scanning, progress)
				return@runOnUiThread
			}
			assets.clear()
			// AssetDateComparator compares b against a, so an asset with a later date comes first.
			scanned.sortedWith(AssetDateComparator()).toCollection(assets)
			scanned.clear()
			galleryAdapter.submitList(ArrayList(assets))
			status.text = getString(R.string.photo_count, assets.size)
			// doTestMerkleTree runs only when LomodClient.checkStatus returns true, and works on a
			// copy of assets.
			launch { if (CompareRemoteStatusCheck()(this)) uploadMgr.doTestMerkleTree(ArrayList(assets)) }
		}
	}

	/**
	 * Refreshes each item's upload flag from its database row, skipping ids the database lacks,
	 * then shows the pending count and resumes uploads.
	 */
	override fun onSyncResult(needUpload: Boolean, localHaveRemoteMissingAssets: ArrayList<AssetItem>,
		localMissingRemoteHaveAssets: ArrayList<AssetItem>?)
	{
		runOnUiThread {
			assets.forEach { asset -> database.getAsset(asset.id)?.let { asset.isUploaded = it.isUploaded } }
			galleryAdapter.notifyDataSetChanged()
			onPendingCount(uploadMgr.getItemCount())
			uploadMgr.resumeUploads()
		}
	}

	override fun onUploadResult(id: String, result: Boolean, fileUri: String, fileHash: String, total: Long, uploaded: Long, respCode: Int)
	{
		runOnUiThread {
			// An item is updated only when both id and hash match, so one with the same id but a
			// different hash is left as it is.
			assets.find { it.id == id && it.hash == fileHash }?.let {
				it.isUploaded = result
				galleryAdapter.notifyItemChanged(assets.indexOf(it))
			}
			onPendingCount(uploadMgr.getItemCount())
		}
	}

	override fun onPendingCount(pendingUploadItemCount: Int)
	{
		runOnUiThread { status.text = getString(R.string.pending_uploads, pendingUploadItemCount) }
	}

	/**
	 * Shows the name of the file being uploaded together with the total.
	 */
	override fun onProgress(fileName: String, uploaded: Long, total: Float)
	{
		status.text = getString(R.string.uploading, fileName, total)
	}

	/** The viewer reads the setting whenever it shows an asset. */
	override fun onAutoFetchChanged() = Timber.i("fetch originals automatically: ${LomoSettings.fetchOriginalAutomatically}")

	/** Small pictures are shown or skipped by the scan. */
	override fun onShowSmallPicChanged()
	{
		scan()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		// Continues only when the login request returns RESULT_FIRST_USER and a saved account can
		// be loaded.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_FIRST_USER) AccountPrefs.load()?.let { start(it) }
	}

	override fun onResume()
	{
		super.onResume()
		// Rescans only with a saved account. The flag is reset before the scan starts, so changes
		// made during the scan mark it again.
		if ((loader.hasDirsChanged() || mediaObserver.isChanged()) && AccountPrefs.load() != null)
		{
			mediaObserver.resetChanged()
			scan()
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean
	{
		menuInflater.inflate(R.menu.main_menu, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		if (item.itemId == R.id.trash) startActivity(Intent(this, TrashMgrActivity::class.java))
		if (item.itemId == R.id.members) startActivity(Intent(this, MemberSelectActivity::class.java)
			.putExtra(MemberSelectActivity.EXTRA_MODE, MembersMode.MODE_NORMAL.name))
		return super.onOptionsItemSelected(item)
	}

	/** Back first leaves the inbox's selection mode. */
	override fun onBackPressed()
	{
		// A visible share/delete bar means the inbox's selection mode is on; the fragment in
		// pageInbox must implement Cancellable, or the cast throws.
		if (findViewById<View>(R.id.bottomShareDelete).visibility == View.VISIBLE)
			(supportFragmentManager.findFragmentById(R.id.pageInbox) as Cancellable).isCancelled()
		else super.onBackPressed()
	}

	override fun onDestroy()
	{
		contentResolver.unregisterContentObserver(mediaObserver)
		// Cancels the MainScope, which also stops a scan that is still running.
		cancel()
		super.onDestroy()
	}

	/**
	 * Ignores every item and checked state it receives.
	 */
	class ItemCheckedListener : (AssetItem, Boolean) -> Unit
	{
		override fun invoke(item: AssetItem, checked: Boolean)
		{
		}
	}


	class NoOpAction : () -> Unit
	{
		override fun invoke() = Unit
	}


	// Queries the server status while checking lomod
	class LomodStatusCheck
	{
		// Like CompareRemoteStatusCheck, it returns LomodClient.checkStatus().
		suspend operator fun invoke(scope: CoroutineScope): Boolean = LomodClient.checkStatus()
	}


	// Queries the server status before comparing with remote
	class CompareRemoteStatusCheck
	{
		suspend operator fun invoke(scope: CoroutineScope): Boolean = LomodClient.checkStatus()
	}


	class ScrollStateListener : RecyclerView.OnScrollListener()
	{
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
		{
		}

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
		{
			super.onScrollStateChanged(recyclerView, newState)
			val canScrollUp = recyclerView.canScrollVertically(-1)
			val canScrollDown = recyclerView.canScrollVertically(1)
		}
	}


	/**
	 * Only logs the cancel of the dialog it receives.
	 */
	class CancelDialogLogger : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			Timber.i("onCancel")
		}
	}


	class AscendingComparator<T> : Comparator<T>
	{
		/**
		 * Casts both values to DeleteAssetEx, so other element types throw ClassCastException;
		 * nPos 3 sorts before nPos 7.
		 */
		override fun compare(a: T, b: T): Int = compareValues((a as DeleteAssetEx).nPos, (b as DeleteAssetEx).nPos)
	}


	class DescendingComparator<T> : Comparator<T>
	{
		/**
		 * The reverse of AscendingComparator: nPos 7 sorts before nPos 3.
		 */
		override fun compare(a: T, b: T): Int = compareValues((b as DeleteAssetEx).nPos, (a as DeleteAssetEx).nPos)
	}


	/**
	 * Matches on nPos.
	 */
	class MatchesPositionPredicate<T>(private val targetNPos: Int) : Predicate<DeleteAssetEx>
	{
		/**
		 * True only when the asset's nPos equals targetNPos.
		 */
		override fun test(asset: DeleteAssetEx): Boolean = asset.nPos == targetNPos
	}


	class AssetDateComparator<T> : Comparator<T>
	{
		/**
		 * Later dates sort first. compareValues treats null as the smallest value, so assets with
		 * no date sort last.
		 */
		override fun compare(a: T, b: T): Int = compareValues((b as AssetItem).date, (a as AssetItem).date)
	}

	companion object
	{
		// Request code for the login screen, checked in onActivityResult.
		const val REQUEST_LOGIN = 1

		/** What this phone's gallery moved to the trash. */
		val deleteRecords = ArrayList<DeleteAssetEx>()

		/** The gallery's list, which the viewer browses for this phone's assets. */
		var assetListRef = WeakReference<ArrayList<AssetItem>>(null)
	}

}
