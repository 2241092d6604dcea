/*
 * Shows in a four-column grid the assets that ShareSpaceViewModel fetches from the remote side for
 * the member passed in the intent, and lets the user cancel sharing for some of them. onCreate
 * wires the view model, pull-to-refresh, the grid and the bottom cancel button, then starts the
 * first load. A long press toggles a select mode that shows the bottom bar and marks every item
 * unchecked. The cancel button gathers the checked items, asks for confirmation, and calls
 * AssetRepository.cancelShare for each one off the main thread. Coroutines run on the main thread
 * under mJob, which onDestroy cancels, and the adapter is built on the static
 * ShareSpaceViewModel.sharedAssets list, which is cleared both at setup and at destroy.
 */
package com.dordeza.lomorage

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.ui.members.LomoMemberItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * Acts as its own CoroutineScope, so each launch here starts on the main thread and is a child of
 * mJob.
 */
class ShareSpaceActivity : AppCompatActivity(), CoroutineScope
{
    private lateinit var rvShared: RecyclerView
    private lateinit var rvAdapter: LomoAssetAdapter
    private lateinit var lomoDbViewModel: AssetDatabase
    private lateinit var shareSpaceViewModel: ShareSpaceViewModel
    private var mLomoMemberItem: LomoMemberItem? = null
    private lateinit var swipeContainer: SwipeRefreshLayout

    // This is a getter, so mJob is read only when a coroutine is launched, after construction,
    // even though it is declared below.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob
    private val mJob = Job()
    // Posts work onto the main thread whatever thread the view model's listener callback arrives
    // on.
    private val mMainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_space)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If this extra is missing, the field stays null and loadSharedOutAssets logs and returns,
        // leaving the grid empty.
        mLomoMemberItem = intent.getParcelableExtra("com.dordeza.lomorage.EXTRA_LOMO_MEMBER_ITEM")

        // Create a new ViewModel the first time the system calls an activity's onCreate() method.
        // Re-created activities receive the same ViewModel instance created by the first activity.
        lomoDbViewModel = ViewModelProviders.of(this).get(AssetDatabase::class.java)

        shareSpaceViewModel = ViewModelProviders.of(this).get(ShareSpaceViewModel::class.java)
        // The database view model is handed over before any load is started.
        shareSpaceViewModel.setDbViewModel(lomoDbViewModel)
        shareSpaceViewModel.setListener(object : ShareSpaceViewModel.Listener {
            override fun onItemLoaded(item: AssetItem, position: Int, isVideo: Boolean) {

                // Only video items scroll the grid back to the top; other loaded items cause no UI
                // change here.
                if (isVideo)
                    mMainHandler.post(
                        object : Runnable {
                            override fun run() {
                                if (isVideo)
                                    rvShared.scrollToPosition(0)
                            }
                        }
                    )
            }

            override fun onProgress(
                isFile: Boolean, bytesCopied: Long, totalBytes: Long, currentFileName: String) {

                // Progress is forwarded to onFileEvent, which has an empty body.
                onFileEvent(isFile, bytesCopied, totalBytes, currentFileName)
            }
        })

        // listen to swipe down event
        swipeContainer = findViewById(R.id.swipeContainer)
        swipeContainer.setOnRefreshListener {
            Timber.i("swipeContainer>>refreshing")
            // The spinner is stopped at once, and loadSharedOutAssets turns it back on through
            // setRefreshing for as long as the fetch runs.
            swipeContainer.isRefreshing = false
            loadSharedOutAssets()
        }

        rvShared = findViewById(R.id.rvShared)
        setupRecyclerView()

        loadSharedOutAssets()

        setupCancelButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener and both item lists, then cancels mJob so a pending load or
        // cancel-share does not touch the destroyed views.
        findViewById<Button>(R.id.buttonRight).setOnClickListener(null)
        ShareSpaceViewModel.sharedAssets.clear()
        rvAdapter.getAssetItems().clear()
        coroutineContext.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onFileEvent(isFile: Boolean, bytesCopied: Long, totalBytes: Long, currentFileName:String)
    {
    }

    private fun setupCancelButton() {

        // The right button becomes the cancel-share action, and the share button is hidden on this
        // screen.
        findViewById<Button>(R.id.buttonRight).text = getString(R.string.Cancel_Share)

        findViewById<Button>(R.id.buttonRight).setOnClickListener {
            onClickCancelShare()
        }
        findViewById<Button>(R.id.buttonShareToLomo).visibility = View.GONE

        // Keeps the bottom bar drawn above the grid whenever select mode makes it visible.
        findViewById<View>(R.id.bottomShareDelete).bringToFront()
    }

    private fun setupRecyclerView(): Boolean {
        val gridLayoutManager = GridLayoutManager(this, 4)
        rvShared.setHasFixedSize(true)
        rvShared.layoutManager = gridLayoutManager
        // With no animator, the range refresh in updateItemsSelectable redraws cells without
        // animation.
        rvShared.itemAnimator = null
        // Clearing the shared static list first means entries left behind by an earlier screen are
        // not shown.
        ShareSpaceViewModel.sharedAssets.clear()

        rvAdapter = LomoAssetAdapter(this, ShareSpaceViewModel.sharedAssets)

        rvShared.adapter = rvAdapter
        rvAdapter.setItemClickListener(object : LomoAssetAdapter.OnAssetClickListener {

            override fun onItemClick(position: Int, view: View, item: AssetItem) {
                this@ShareSpaceActivity.onItemClick(position, view, item)
            }

            override fun onItemLongClick(position: Int, view: View, item: AssetItem) {

                // A long press on any item switches select mode on or off, and a plain click does
                // nothing because onItemClick is empty.
                toggleSelectMode()
            }
        })

        return true
    }

    private fun onItemClick(position: Int, view: View?, item: AssetItem) {

    }

    private fun loadSharedOutAssets() {

        if (mLomoMemberItem == null) {
            Timber.e("shareSpace error: mLomoMemberItem == null")
            return
        }

        launch {
            setRefreshing(true)

            var sharedOutAssets = ArrayList<AssetItem>()
            withContext(Dispatchers.IO) {
                // The member id is sent as a string, and the fetch runs on the IO dispatcher while
                // the coroutine waits on the main thread.
                sharedOutAssets = shareSpaceViewModel.getAllSharedOutAssetsFromRemoteEx(mLomoMemberItem!!.id.toString())
            }

            rvAdapter.setAssets(sharedOutAssets)

            sharedOutAssets.clear()

            setRefreshing(false)
        }
    }

    private fun onClickCancelShare() {

        val allAssetItems = rvAdapter.getAssetItems()

        val selectedAssets = ArrayList<AssetItem>()
        val selectedIndexes = ArrayList<Int>()
        // Walking from the end makes selectedIndexes descending, so removal later deletes higher
        // positions first and lower ones stay valid; with items 2 and 5 checked, indexes are [5,
        // 2], and removing 5 leaves 2 in place.
        var index = allAssetItems.size - 1
        while (index >= 0) {
            val asset = allAssetItems[index]
            // Every selected item that AssetUtil.isSharedOut reports is collected.
            if(AssetUtil.isSharedOut(asset) && AssetUtil.isChecked(asset)) {
                selectedAssets.add(asset)
                selectedIndexes.add(index)
            }

            index--
        }

        val allSelectedCnt = selectedAssets.size
        // With nothing checked, a tips dialog is shown and no request is made.
        if (allSelectedCnt <= 0) {
            DialogHelper.showDialog(
                this, getString(R.string.Tips), getString(R.string.Please_select_asset)
            ) { dialog: DialogInterface -> dialog.dismiss() }
            return
        }

        // Without a current user the method returns without any message.
        val user = AccountPrefs.currentUser() ?: return

        val message = getString(R.string.Are_you_sure_to_cancel_shared_assets)
        val title = getString(R.string.Confirm)
        // The cancel requests start only from the confirm action, and the other action does
        // nothing.
        DialogHelper.showDialogWithCancel(
            this,
            title, message,
            { launchCancelShare (selectedAssets, user, selectedIndexes) }) {}
    }

    private fun launchCancelShare(
        selectedAssets: ArrayList<AssetItem>,
        user: LoggedInUser, selectedIndexes: ArrayList<Int>)
    {
        launch {
            setRefreshing(true)

            val allSelectedCnt = selectedAssets.size
            // A failed cancelShare is only left out of the count, and the loop keeps going through
            // the remaining assets.
            val deleteSuccessCnt = withContext(Dispatchers.IO) {
                var deleteSuccessCnt = 0
                for (asset in selectedAssets) {
                    val bSuccess = AssetRepository.cancelShare(asset.id, user.userId)
                    if (bSuccess)
                        deleteSuccessCnt++
                }

                deleteSuccessCnt
            }

            setRefreshing(false)
            Timber.i("shareSpace>> deleteSuccessCnt = $deleteSuccessCnt, allSelectedCnt = $allSelectedCnt")

            // Items are removed only when every request succeeded; with 3 selected and 2
            // succeeding, the grid is left unchanged and the partial-failure toast is shown.
            if(deleteSuccessCnt == allSelectedCnt) {
                for (idx in selectedIndexes)
                {
                    rvAdapter.removeAssetAt(idx)
                }

                showToast(R.string.Cancel_Share_success)

            } else {

                showToast(R.string.Cancel_Share_some_failed)
            }
        }
    }

    private fun toggleSelectMode() {

        val curMode = rvAdapter.mode
        // Entering select mode shows the bottom bar and makes items checkable, and leaving it
        // hides the bar and clears their state.
        if(curMode == SelectMode.MODE_NORMAL) {
            rvAdapter.mode = SelectMode.MODE_CAN_SELECT
            updateBottomBarVisibility(true)
            updateItemsSelectable(true)
        } else{
            rvAdapter.mode = SelectMode.MODE_NORMAL
            updateBottomBarVisibility(false)
            updateItemsSelectable(false)
        }
    }

    private fun updateItemsSelectable(bSelectable: Boolean) {

        val allAssetItems = rvAdapter.getAssetItems()

        for (asset in allAssetItems) {
            // Entering sets every item to unchecked, and leaving sets it to none, which drops any
            // checks made.
            asset.selectState = if (bSelectable)
                AppInfo.SelectState.SELECT_UNCHECKED.value else AppInfo.SelectState.SELECT_NONE.value
        }

        //notifyItemRangeChanged
        val gridLayoutManager = rvShared.layoutManager as GridLayoutManager?
        val first = gridLayoutManager!!.findFirstVisibleItemPosition()
        // A negative position means no item is visible, such as when the list is empty, so no rows
        // are refreshed.
        if (first < 0) {
            Timber.e("select>> updateRvToSelectable error, first = $first")
            return
        }

        val last = gridLayoutManager.findLastVisibleItemPosition()
        // Only the visible rows are rebound; with rows 8 to 23 on screen, cnt is 16, and other
        // rows show their new state when they are bound on scroll.
        val cnt = last - first + 1
        rvAdapter.notifyItemRangeChanged(first, cnt)
    }

    private fun updateBottomBarVisibility(visible: Boolean) {
        val bottomBar = findViewById<View>(R.id.bottomShareDelete)
        bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setRefreshing(isRefreshing: Boolean) {
        swipeContainer.isRefreshing = isRefreshing
    }

    private fun showToast(textResId: Int) {

        val cancelShareSuccess = getString(textResId)
        // The application context is used, so the toast does not keep a reference to this
        // activity.
        Toast.makeText(
            applicationContext, cancelShareSuccess, Toast.LENGTH_SHORT
        ).show()
    }
}
