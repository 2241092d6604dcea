/*
 * Shows the assets shared with the logged-in user in a grid, and lets the user share them on or
 * cancel the shares. When the view is created, the fragment wires up both view models,
 * pull-to-refresh, the bottom bar in the host activity, the grid and the spinner, and then starts
 * a load. A load fetches records through InboxViewModel on the IO dispatcher and moves the view
 * model's list into the adapter. A long press on a cell switches selection mode. A tap records the
 * cell in selectedItems by its adapter position, and the bottom-bar buttons act on those recorded
 * positions. Leaving selection mode resets every item's state and empties selectedItems.
 */
package com.dordeza.lomorage.inbox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordeza.lomorage.Cancellable
import com.dordeza.lomorage.ImageGalleryAdapter
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.SelectMode
import com.dordeza.lomorage.ToastUtils
import com.dordeza.lomorage.adapter.DeleteAssetEx
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.ui.framedisplay.FrameDisplayActivity
import com.dordeza.lomorage.ui.members.MemberSelectActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Shows the assets shared with the current user in a 4-column grid. Coroutines launched here run
 * on the main thread under job, so cancelling job stops every load still running.
 */
class InboxFragment : Fragment(), CoroutineScope, Cancellable {

    /**
     * Pulling it down calls refreshAssets, and its spinner is shown for the length of each load.
     */
    private lateinit var swipeContainer: SwipeRefreshLayout

    private var listener: GalleryListener? = null

    private lateinit var rvImages: RecyclerView
    /**
     * Belongs to the host activity's layout, not this fragment's. Its visibility is the flag that
     * isBottomBarVisible treats as selection mode being on.
     */
    private lateinit var buttonDeleteShareBar: View
    private lateinit var buttonDelete: Button
    private lateinit var buttonShareToLomo: Button
    private lateinit var tvShowCategory: TextView
    private lateinit var tv_status: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var spinnerCategoryInbox: Spinner
    private lateinit var mInboxViewModel: InboxViewModel
    /**
     * Set in onAttach. If it is still null, setupRecyclerView returns without creating the
     * adapter.
     */
    private var context: Context? = null
    private lateinit var imageGalleryAdapter: ImageGalleryAdapter
    /**
     * Parent of every coroutine launched here, and cancelled in onDetach.
     */
    private val job = Job()
    /**
     * Holds one entry per selected cell, keyed by the adapter position nPos. Every call to
     * setSelectionMode empties it.
     */
    private val selectedItems = mutableListOf<DeleteAssetEx>()
    private var dbViewModel: AssetDatabase? = null

    /**
     * Because the list lives in the companion object, every instance of this fragment sees the
     * same list.
     */
    companion object {
        // shared assets
        private val sharedAssets = ArrayList<AssetItem>()
        /**
         * Returns the list itself, not a copy, so callers see and change the same items as this
         * fragment.
         */
        fun getSharedAssets(): ArrayList<AssetItem> {
            return sharedAssets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("inbox>>life>>onCreate")
        // Without this flag, onOptionsItemSelected would not receive the slideshow item.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("inbox>>life>>onCreateView")

        return inflater.inflate(
            R.layout.fragment_inbox, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("inbox>>life>>onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to this fragment through ViewModelProviders.of(this).
        dbViewModel = ViewModelProviders.of(this).get(AssetDatabase::class.java)

        mInboxViewModel = ViewModelProviders.of(this).get(InboxViewModel::class.java)
        if (dbViewModel != null) {
            // InboxViewModel declares this property lateinit, so it must be assigned before
            // anything reads it.
            mInboxViewModel.dbViewModel = dbViewModel!!
        }
        mInboxViewModel.setListener(object : InboxViewModel.ItemsListener {
        })
        rvImages = view.findViewById(R.id.rv_images_inbox)

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                Timber.i("swipeContainer>>refreshing")
                refreshAssets()
            }
        })
        // bindBottomBar runs before setupRecyclerView and bindViews, so the bottom bar exists
        // before any selection can happen. The load runs last because it needs both the adapter
        // and swipeContainer.
        bindBottomBar()
        setupRecyclerView()
        bindViews(view)
        // load shared assets
        loadSharedToMeAssets()
    }

    override fun onResume() {
        Timber.d("inbox>>life>>onResume")
        super.onResume()
    }

    override fun onPause() {
        Timber.d("inbox>>life>>onPause")
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    /**
     * The buttons belong to the activity and can outlive this fragment, so their click listeners
     * are cleared here.
     */
    override fun onDetach() {
        Timber.d("inbox>>life>>onDetach")
        buttonDelete.setOnClickListener(null)
        // Cancels job, stopping any load still in progress.
        coroutineContext.cancel()
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        Timber.d("inbox>>life>>onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Timber.d("inbox>>life>>onDestroy")
        // Clears the click listeners on the activity-owned buttons again, so they stop calling
        // into this fragment.
        buttonShareToLomo.setOnClickListener(null)
        buttonDelete.setOnClickListener(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.slideshow -> {
                // When isVisible() is false the item is not consumed and the click falls through.
                if (!isVisible()) false else {
                    startSlideshow()
                    true
                }
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Launched coroutines run on the main thread, so they can update views directly. They are
     * children of job, so cancelling job stops them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Leaves selection mode if the bottom bar is showing, and returns true whether or not it was
     * showing.
     */
    override fun isCancelled(): Boolean {
        if (isBottomBarVisible()) {
            setSelectionMode(false)
        }
        return true
    }

    interface GalleryListener {
    }

    /**
     * Flips the selection flag on one cell and keeps selectedItems in step with it. The cell is
     * then redrawn, and the bottom-bar buttons are enabled only while something is selected. For
     * example, selecting positions 2 and 5 adds two entries. Deselecting 2 leaves one entry, so
     * the buttons stay enabled. Deselecting 5 empties the list and disables them. If neither
     * AssetUtil check holds, the list is left unchanged, but the cell is still redrawn.
     */
    private fun toggleItemSelection(position: Int, view: View, assetItem: AssetItem) {
        if (AssetUtil.isNotSelected(assetItem)) {
            AssetUtil.setSelected(assetItem, true)
            selectedItems.add(
                DeleteAssetEx(
                    nPos = position,
                    assetId = assetItem.id,
                    Type = 0x01,
                    mediaId = assetItem.url,
                    remoteAssetId = if (assetItem.fileName.isNotEmpty()) assetItem.fileName else assetItem.path
                )
            )
        } else {
            if (AssetUtil.isSelected(assetItem)) {
                AssetUtil.setSelected(assetItem, false)
                // Removes every entry recorded at this position.
                selectedItems.removeIf(PositionMatcher(position))
            }
        }

        imageGalleryAdapter.notifyItemChanged(position)

        val isListNotEmpty = selectedItems.isNotEmpty()
        updateButtons(isListNotEmpty)
    }

    /**
     * Does nothing while the bottom bar is hidden.
     */
    private fun updateButtons(isListNotEmpty: Boolean) {
        if (isBottomBarVisible()) {
            buttonDeleteShareBar.isEnabled = isListNotEmpty
            buttonDelete.isEnabled = isListNotEmpty
        }
    }

    private fun shareSelected() {
        // The request code is RESULT_MEMBERS, and onActivityResult compares resultCode against
        // that same constant.
        startActivityForResult(Intent(requireContext(), MemberSelectActivity::class.java), MemberSelectActivity.RESULT_MEMBERS)
    }

    /**
     * Shares the selected assets on to the members picked, then leaves selection mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked; requestCode is not.
        if (resultCode != MemberSelectActivity.RESULT_MEMBERS) return
        val user = AccountPrefs.getLoggedInUser() ?: return
        // Takes the path of each selected item. For shared items, InboxViewModel stores the remote
        // asset id in path.
        val hashes = selectedItems.map { imageGalleryAdapter.getAssets()[it.nPos].path }
        launch {
            val shared = withContext(Dispatchers.IO) {
                // Tries every pair of member and hash, one call each, and counts the calls that
                // return true. For example, 2 members and 3 hashes make 6 calls. If any one
                // succeeds, the success toast is shown.
                LomorageApplication.members.sumOf { member ->
                    hashes.count { AssetRepository.shareAssetByHash(member.memberId, it, user.token, member.isLomoDevice) }
                }
            }
            Toast.makeText(requireContext(), if (shared > 0) R.string.Share_success else R.string.Share_fail, Toast.LENGTH_SHORT).show()
            // Runs after the toast, so selectedItems is emptied only once every share call has
            // finished.
            setSelectionMode(false)
        }
    }

    private fun startSlideshow() {
        // With no items, a toast is shown and no activity is started.
        if (imageGalleryAdapter.getAssets().size <= 0) {
            Timber.i("No Shared assets, return")
            ToastUtils.showToastIfNotEmpty(requireActivity(), ToastUtils.ToastState.INBOX_NO_ASSERT)
            return
        }
        try {
            startActivity(Intent(requireContext(), FrameDisplayActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindBottomBar() {
        // The views are looked up in the host activity through activity!!, so the fragment must be
        // attached when this runs.
        buttonDeleteShareBar = activity!!.findViewById(R.id.bottomShareDelete)
        buttonDelete = activity!!.findViewById(R.id.buttonDelete)
        buttonShareToLomo = activity!!.findViewById(R.id.buttonShareToLomo)
        buttonShareToLomo.visibility = View.VISIBLE
        buttonShareToLomo.setOnClickListener {
            shareSelected()
        }
        buttonDelete.setOnClickListener {
            deleteSelected()
        }
    }

    private fun deleteSelected() {
        deleteSelectedAssets()
    }

    /**
     * Cancels the share of each selected item one by one on the IO dispatcher, and removes only
     * the items whose cancelShare returned true.
     */
    private fun deleteSelectedAssets() {
        val user = AccountPrefs.getLoggedInUser() ?: return
        // The sort and copy happen before launch, because setSelectionMode later empties
        // selectedItems. Removing in descending order keeps the indices still to be removed valid.
        // With positions 1 and 3, removing 3 first leaves index 1 unchanged. Removing 1 first
        // would shift the old item 3 to index 2.
        val selected = selectedItems.sortedByDescending { it.nPos }
        launch {
            for (item in selected) {
                if (withContext(Dispatchers.IO) { AssetRepository.cancelShare(item.assetId, user.userId) }) {
                    sharedAssets.removeAt(item.nPos)
                }
            }
            // Runs after every cancel call has returned, whether or not any of them succeeded.
            setSelectionMode(false)
        }
    }

    private fun setupSpinner() {
        spinnerCategoryInbox.onItemSelectedListener = CategorySelectedListener()

        // Starts the spinner on its first entry.
        spinnerCategoryInbox.setSelection(0)
    }

    private fun bindViews(view: View) {
        spinnerCategoryInbox = view.findViewById(R.id.spinnerCategoryInbox)
        setupSpinner()
        tvShowCategory = view.findViewById(R.id.tvShowCategory)
        tv_status = view.findViewById(R.id.tv_status)
        progressBar = view.findViewById(R.id.progressBar)
        // Only the spinner stays visible; the category label, status text and progress bar are
        // hidden.
        tvShowCategory.visibility = View.GONE
        tv_status.visibility = View.GONE
        progressBar.visibility = View.GONE
        spinnerCategoryInbox.visibility = View.VISIBLE
    }

    /**
     * Builds a 4-column grid over the companion sharedAssets list. If context is null, it returns
     * false and leaves the adapter unset.
     */
    private fun setupRecyclerView(): Boolean {
        context ?: return false
        val columnsNumber = 4
        val layoutManager = GridLayoutManager(context, columnsNumber)

        rvImages.setHasFixedSize(true)
        rvImages.setLayoutManager(layoutManager)
        // With no item animator, notifyItemChanged redraws a cell without the change animation.
        rvImages.itemAnimator = null
        imageGalleryAdapter = ImageGalleryAdapter(context!!, sharedAssets)
        rvImages.setAdapter(imageGalleryAdapter)
        imageGalleryAdapter.setItemListener(object : ImageGalleryAdapter.ItemListener {
            override fun onItemLongClick(position: Int, view: View, assetItem: AssetItem) {
                updateSelectionMode()
            }

            override fun onItemClick(position: Int, view: View, assetItem: AssetItem) {
                toggleItemSelection(position, view, assetItem)
            }
        })
        return true
    }

    private fun isBottomBarVisible(): Boolean {
        return buttonDeleteShareBar.visibility == View.VISIBLE
    }

    /**
     * Shows the refresh spinner while the fetch runs on the IO dispatcher. A null result counts as
     * false.
     */
    private fun loadSharedToMeAssets() {
        // load shared assets
        launch {
            setRefreshing(true);
            var result =
                withContext(Dispatchers.IO) {
                    mInboxViewModel?.getAllSharedToMeAssetsFromRemoteEx()
                } ?: false
            // If the fetch fails or returns nothing, the grid keeps the items it already had.
            // Either way, the spinner is turned off afterwards.
            if(result) {
                if(mInboxViewModel.getSharedAssets().isNotEmpty()) {
                    // The items replace what was shown. The view model's list is then emptied once
                    // it has been handed over.
                    imageGalleryAdapter.getAssets().clear()
                    imageGalleryAdapter.addAssets(mInboxViewModel.getSharedAssets())
                    mInboxViewModel.clearSharedAssets()
                }
            }
            setRefreshing(false);
        }

    }

    private fun refreshAssets() {
        loadSharedToMeAssets()
        // The scroll happens at once, before the launched load finishes.
        rvImages.scrollToPosition(0)
    }

    private fun updateSelectionMode() {
        // Enters selection mode when the adapter is in MODE_NORMAL and leaves it otherwise. So
        // each long press switches between the two modes.
        setSelectionMode(imageGalleryAdapter.getSelectMode() === SelectMode.MODE_NORMAL)
    }

    private fun setSelectionMode(selectionMode: Boolean) {
        imageGalleryAdapter.getAssets().forEach {
            // Entering selection mode marks every item unchecked, and leaving it clears every
            // item's selection state.
            it.selectState = (if (selectionMode) AppInfo.SelectState.SELECT_UNCHECKED else AppInfo.SelectState.SELECT_NONE).value
        }
        selectedItems.clear()
        // The bar's visibility is set before updateButtons runs. On entry, the buttons therefore
        // start disabled. On exit, the bar is already hidden, so updateButtons does nothing.
        buttonDeleteShareBar.visibility = if (selectionMode) View.VISIBLE else View.GONE
        updateButtons(false)
        imageGalleryAdapter.setSelectMode(if (selectionMode) SelectMode.MODE_CAN_SELECT else SelectMode.MODE_NORMAL)
    }

    private fun setRefreshing(b: Boolean) {
        swipeContainer.setRefreshing(b)
    }

}
