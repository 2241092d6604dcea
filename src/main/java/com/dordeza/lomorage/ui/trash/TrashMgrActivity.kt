/*
 * Shows trashed photos in a four-column grid of sections taken from a shared gallery view model,
 * and lets the user restore them or delete them for good. Data moves from
 * galleryViewModel.reload() through the view model's state LiveData into handleLoadState, which
 * hands section lists to the adapter. Restore and delete calls go back to the view model, and
 * their STARTING/DONE statuses return through the same state to toggle the loading overlay and
 * trigger a reload. Select mode, entered from the toolbar label or a long press, shows the bottom
 * bar, and PhotoSelector check flags on each photo decide which items the actions touch.
 */
package com.dordeza.lomorage.ui.trash

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.dordeza.lomorage.LomoPhotoActivity
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.SelectionStore
import com.dordeza.lomorage.Toaster
import com.dordeza.lomorage.ViewIds
import com.dordeza.lomorage.database.LomoPhoto
import com.dordeza.lomorage.database.PhotoSelector
import com.dordeza.lomorage.ui.AdapterType
import com.dordeza.lomorage.ui.GalleryAdapter
import com.dordeza.lomorage.ui.SectionHeader
import com.dordeza.lomorage.ui.SelectMode
import com.dordeza.lomorage.ui.ViewState
import com.dordeza.lomorage.ui.ViewStatus
import com.dordeza.lomorage.viewmodel.SingletonGalleryViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import timber.log.Timber

/**
 * Also acts as a CoroutineScope bound to the Main dispatcher and a job that is cancelled in
 * onDestroy.
 */
class TrashMgrActivity : AppCompatActivity(), CoroutineScope {
    private lateinit var customActionBar: ActionBar

    private lateinit var recyclerView: RecyclerView
    private lateinit var imageGalleryAdapter: GalleryAdapter<LomoPhoto>
    private lateinit var galleryViewModel: SingletonGalleryViewModel
    /**
     * SupervisorJob, so one failing child coroutine does not cancel its siblings; cancelling the
     * job in onDestroy ends every child.
     */
    private val job = SupervisorJob()
    /**
     * Handed to the adapter at construction. The activity itself reads check state through
     * PhotoSelector on each item.
     */
    private val selectedItems = SelectionStore<LomoPhoto>()
    /**
     * Toolbar label whose text flips between select and unselect. Assigned in onCreate from the
     * custom action bar view.
     */
    private lateinit var selectView: TextView

    /**
     * A getter, so each read builds Main + job afresh. Cancelling it cancels the shared job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private fun reloadTrash() {
        galleryViewModel.reload()
    }

    /**
     * SELECTED counts only checked items per section in the confirmation text; ALL counts every
     * item in each section.
     */
    private enum class DeleteMode { SELECTED, ALL }

    /**
     * Copies the checked adapter items into a new ArrayList, which deleteItems requires. With
     * nothing checked it shows a toast and opens no dialog.
     */
    private fun deleteSelected() {
        val selected = ArrayList(imageGalleryAdapter.items.filter { PhotoSelector.isChecked(it) })
        if (selected.isEmpty()) {
            Toaster.show(this, this.getString(R.string.Please_select_asset))
            return
        }
        deleteItems(selected, DeleteMode.SELECTED)
    }

    /**
     * Passes the adapter's own item list with no check filter, so every shown photo is offered for
     * deletion.
     */
    private fun deleteAll() {
        deleteItems(imageGalleryAdapter.items, DeleteMode.ALL)
    }

    /**
     * Restores only checked items, then leaves select mode. Exceptions are logged and not
     * rethrown, so the screen stays open.
     */
    private fun restoreSelected() {
        try {
            val onLinePhotoCanUNDelete =
                ArrayList(imageGalleryAdapter.items.filter { PhotoSelector.isChecked(it) })
            if (onLinePhotoCanUNDelete.isNullOrEmpty()) {
                Toaster.show(this, this.getString(R.string.Please_select_asset))
                return
            }
            galleryViewModel.restoreAssets(onLinePhotoCanUNDelete)
            setSelectMode(false)
        } catch (e: Exception) {
            Timber.e("restore asset exception: " + e.message)
        }
    }

    private fun onSelectModeToggle() {
        toggleSelectMode()
    }

    /**
     * Reads the mode back from the adapter after setting it, so the label and bottom bar follow
     * the adapter's actual state. In select mode the label offers "unselect".
     */
    private fun setSelectMode(toSelect: Boolean) {
        setAdapterSelectMode(toSelect)
        val isCanSelect = imageGalleryAdapter.getSelectMode() === SelectMode.MODE_CAN_SELECT
        this.selectView?.text = if (isCanSelect) {
            this.getString(R.string.unselect)
        } else {
            this.getString(R.string.select)
        }
        setBottomBarVisible(isCanSelect)
    }

    private fun setBottomBarVisible(toShown: Boolean) {
        findViewById<View>(ViewIds.selectBottomBar).visibility =
            if (toShown) View.VISIBLE else View.GONE
        // Raises the bar above the grid in z-order so grid items drawn later do not cover it.
        findViewById<View>(ViewIds.selectBottomBar).bringToFront()
        // The delete and restore buttons follow the bar's visibility, shown only in select mode.
        findViewById<Button>(ViewIds.btnDelete).visibility =
            if (!toShown) View.GONE else View.VISIBLE
        findViewById<Button>(ViewIds.btnRestore).visibility =
            if (!toShown) View.GONE else View.VISIBLE
    }

    private fun setLoadingVisible(toShown: Boolean) {
        findViewById<View>(ViewIds.loadingLayout).visibility =
            if (toShown) View.VISIBLE else View.GONE
        // The loading text is set only when showing. Hiding just collapses the layout.
        if (toShown) {
            findViewById<TextView>(ViewIds.loadingText).setText(R.string.please_wait)
        }
    }

    /**
     * Opens LomoPhotoActivity for one photo, using request code 7, which onActivityResult checks.
     */
    private fun startBigView(headerPosition: Int, itemPosition: Int, item: LomoPhoto) {
        try {
            Timber.i("TrashMgr>>startBigView")
            val bigPhotoViewIntent = Intent(this, LomoPhotoActivity::class.java)
            bigPhotoViewIntent.putExtra(
                "com.dordeza.lomorage.EXTRA_MODE_TYPE",
                4
            )
            bigPhotoViewIntent.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO", item)
            // For view type 1 the position extra is whatever adapter.itemAt returns for the
            // clicked index. Otherwise the raw adapter index is sent.
            if (imageGalleryAdapter.getViewType() == 1) {
                bigPhotoViewIntent.putExtra(
                    "com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS",
                    imageGalleryAdapter.itemAt(itemPosition)
                )
            } else {
                bigPhotoViewIntent.putExtra(
                    "com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS",
                    itemPosition
                )
            }
            bigPhotoViewIntent.putExtra("com.dordeza.lomorage.EXTRA_VIEW_TYPE", imageGalleryAdapter.getViewType())
            bigPhotoViewIntent.putExtra("com.dordeza.lomorage.EXTRA_VIEW_TYPE_SECTION", headerPosition)
            startActivityForResult(bigPhotoViewIntent, 7)
        } catch (e: Exception) {
            Timber.e("TrashMgr>> startBigView exception: " + e.message)
        }
    }

    /**
     * Sets both the adapter's mode enum and its canSelect flag, then rebinds every cell so all of
     * them redraw under the new mode.
     */
    private fun setAdapterSelectMode(canSelect: Boolean) {
        if (canSelect) {
            imageGalleryAdapter.setSelectMode(SelectMode.MODE_CAN_SELECT)
        } else {
            imageGalleryAdapter.setSelectMode(SelectMode.MODE_NORMAL)
        }
        imageGalleryAdapter.setCanSelect(canSelect)
        imageGalleryAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the confirmation text and per-destination counts from the view model's sections, not
     * from beDeleteItems, then shows a non-cancelable dialog. An empty list is logged and nothing
     * is shown.
     */
    private fun deleteItems(beDeleteItems: ArrayList<LomoPhoto>, mode: DeleteMode) {
        if (beDeleteItems.isEmpty()) {
            Timber.e("doDeleteItems>> no beDeleteItems!")
            return
        }
        try {
            var msg = ""
            var totalLocal = 0
            var totalRemote = 0
            // Example: a LOCAL_REMOTE section with 3 checked photos and a LOCAL_ONLY section with
            // 2 give totalLocal 5 and totalRemote 3, so the options read "…This Phone 5" and
            // "…Remote 3".
            for ((headerPosition, items) in galleryViewModel.getSectionItems()) {
                val triple = buildDeleteMessage(mode, headerPosition, items)
                msg += triple.first
                totalLocal += triple.second
                totalRemote += triple.third
            }
            // Option order matters: the callback below maps index 0 to local deletion and index 1
            // to remote deletion.
            val options: List<String> =
                listOf(
                    getString(R.string.Delete_From_This_Phone) + " " + totalLocal,
                    getString(R.string.Delete_From_Remote) + " " + totalRemote,
                )
            val dialog = MaterialDialog(this).apply {
                cancelable(false)
                title(R.string.Trash_Perment_Delete_Confirm_Title)
                message(text = msg)
                var deleteLocalChecked = false
                var deleteRemoteChecked = false
                // Deletion happens only inside this multi-choice callback and only when at least
                // one option is checked. With no option checked nothing is deleted and select mode
                // stays on.
                listItemsMultiChoice(items = options) { _, indices, text ->
                    Timber.i("index = " + indices + ", text = " + text)
                    if (indices.isNotEmpty()) {
                        if (0 in indices) {
                            deleteLocalChecked = true
                        }
                        if (1 in indices) {
                            deleteRemoteChecked = true
                        }
                        galleryViewModel.deleteAssets(
                            beDeleteItems,
                            deleteLocalChecked,
                            deleteRemoteChecked
                        )
                        setSelectMode(false)
                    }
                }
                // The empty handler only closes the dialog. The deletion work runs in the
                // multi-choice callback above.
                positiveButton(R.string.CONFIRM) { }
                negativeButton(R.string.Cancel_my)
                // Ties the dialog to the activity lifecycle so it is dismissed along with the
                // activity.
                lifecycleOwner(this@TrashMgrActivity)
            }
            dialog.show()
        } catch (e: Exception) {
            Timber.e("restore asset exception: " + e.message)
        }

    }

    /**
     * Returns the message fragment, the local count and the remote count for one section, keyed by
     * its header string.
     */
    private fun buildDeleteMessage(
        mode: DeleteMode,
        headerPosition: String,
        items: ArrayList<LomoPhoto>,
    ): Triple<String, Int, Int> {
        val canUnDeleteItems = if (mode === DeleteMode.ALL) {
            items
        } else {
            items.filter { PhotoSelector.isChecked(it) }
        }
        // Sections with no matching items add nothing, so the message lists only sections that
        // actually hold affected photos.
        if (canUnDeleteItems.isEmpty()) {
            return Triple("", 0, 0)
        }
        val count = canUnDeleteItems.size

        // LOCAL_ONLY counts toward local only, REMOTE_ONLY toward remote only, and LOCAL_REMOTE
        // toward both. An unknown header adds an empty fragment and zero counts.
        return when (headerPosition) {
            "TRASH_ITEM_TYPE_LOCAL_ONLY" -> {
                val part = "\n|-> " + getString(
                    R.string.Trash_Perment_Delete_Confirm_Msg_Local_Only,
                    count
                )
                Triple(part, count, 0)
            }

            "TRASH_ITEM_TYPE_LOCAL_REMOTE" -> {
                val part = "\n|-> " + getString(
                    R.string.Trash_Perment_Delete_Confirm_Msg_Local_Remote,
                    count
                )
                Triple(part, count, count)
            }

            "TRASH_ITEM_TYPE_REMOTE_ONLY" -> {
                val part = "\n|-> " + getString(
                    R.string.Trash_Perment_Delete_Confirm_Msg_Remote_Only,
                    count
                )
                Triple(part, 0, count)
            }

            else -> Triple("", 0, 0)
        }
    }

    /**
     * Flips the item's check flag. An item that reports neither checked nor unchecked keeps its
     * state but is still rebound.
     */
    private fun toggleItem(index: Int, itemView: View, item: LomoPhoto) {
        if (PhotoSelector.isUnchecked(item)) {
            PhotoSelector.setChecked(item, true)
        } else if (PhotoSelector.isChecked(item)) {
            PhotoSelector.setChecked(item, false)
        }
        imageGalleryAdapter.notifyItemChanged(index)
    }

    private fun toggleSelectMode() {
        val isCanSelect = imageGalleryAdapter.getSelectMode() === SelectMode.MODE_CAN_SELECT
        setSelectMode(!isCanSelect)
    }

    private fun initRecyclerView() {
        // The view model is scoped to the application-wide owner, so its data outlives this
        // activity. It must be assigned here before observeViewModel and reloadTrash run.
        galleryViewModel = ViewModelProviders.of(LomorageApplication.getViewModelOwner())[SingletonGalleryViewModel::class.java]
        galleryViewModel.attach(this)

        // Four columns. The span lookup below returns this count for headers.
        val gridLayoutManager = GridLayoutManager(this, 4)

        recyclerView = findViewById(R.id.rvTrashItems)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = gridLayoutManager
        // Starts with an empty list. Items arrive only when handleLoadState receives DONE.
        imageGalleryAdapter =
            GalleryAdapter(
                this,
                ArrayList(),
                AdapterType.RV_ADAPTER_LOCAL,
                selectedItems
            )
        // Removing the item animator means notifyItemChanged rebinds a cell immediately, with no
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = imageGalleryAdapter

        // section headers take the full row
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (imageGalleryAdapter.isHeader(position))
                    gridLayoutManager.spanCount
                else
                    1
            }
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                recyclerView.canScrollVertically(-1)
                recyclerView.canScrollVertically(1)
            }
        })

        imageGalleryAdapter.setItemListener(object :
            GalleryAdapter.ItemListener<LomoPhoto> {
            // In select mode a tap toggles the photo's check. Otherwise it opens the full-size
            // viewer.
            override fun onItemClick(
                index: Int,
                itemView: View,
                item: LomoPhoto,
                isSelecting: Boolean,
                headerPosition: Int
            ) {
                if (isSelecting) {
                    toggleItem(index, itemView, item)
                } else {
                    startBigView(headerPosition, index, item)
                }
            }

            // A long press toggles select mode first. If that entered select mode, the pressed
            // photo is toggled too; if it left select mode, nothing is checked.
            override fun onItemLongClick(
                position: Int,
                itemView: View,
                item: LomoPhoto,
                headerPosition: Int
            ) {
                toggleSelectMode()
                if (imageGalleryAdapter.isSelecting()) {
                    toggleItem(position, itemView, item)
                }
            }
        })
    }

    /**
     * Both handlers observe the same state. Each clears the state once it has seen a non-NONE
     * status.
     */
    private fun observeViewModel() {
        galleryViewModel.state
            .observe(
                this, ::handleRestoreState
            )
        galleryViewModel.state
            .observe(
                this, ::handleLoadState
            )
    }

    /**
     * Handles the progress of restore and delete. A finished operation reloads the trash and hides
     * the overlay.
     */
    private fun handleRestoreState(state: ViewState) {
        when (state.status) {
            ViewStatus.RESTORE_TRASH_STARTING -> {
                setLoadingVisible(true)
            }

            ViewStatus.RESTORE_TRASH_DONE -> {
                Timber.i("TrashMgr>>restore trash count = " + state.count)
                galleryViewModel.reload()
                setLoadingVisible(false)
            }

            ViewStatus.DELETE_TRASH_STARTING -> {
                setLoadingVisible(true)
            }

            ViewStatus.DELETE_TRASH_DONE -> {
                galleryViewModel.reload()
                Timber.i("delete trash count = " + state.count)
                setLoadingVisible(false)
            }

            else -> {}
        }
        // Clearing stops a handled status from being acted on again when the LiveData redelivers
        // its value.
        if (state.status != ViewStatus.NONE) {
            galleryViewModel.clearState()
        }
    }

    /**
     * Handles list loading. On DONE with view type 1, state.flag selects the filtered items over
     * the full section items.
     */
    private fun handleLoadState(state: ViewState) {
        when (state.status) {
            ViewStatus.LOADING -> {
                setLoadingVisible(true)
            }

            ViewStatus.DONE -> {
                setLoadingVisible(false)

        if (imageGalleryAdapter.getViewType() == 1) {
                    if (state.flag) {
                        imageGalleryAdapter.setItems(galleryViewModel.getFilteredItems());
                    } else {
                        imageGalleryAdapter.setItems(galleryViewModel.getSectionItems());
                    }
                } else {
                    val allListItem: List<LomoPhoto> = galleryViewModel.getAllItems();
                    Timber.d("cmp>>5: UpdateUIonGetImageOneByOne " + allListItem.size)
                }
            }

            ViewStatus.ERROR -> {
                Timber.e("loading error!")
            }

            else -> {}
        }
        // Same reset as in handleRestoreState, keyed on any non-NONE status.
        if (ViewStatus.NONE != state.status) {
            galleryViewModel.clearState()
        }
    }

    /**
     * Reloads only when the viewer started with request code 7 returns result 102. Any other
     * result leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 7) {
            if (resultCode == 102) {
                galleryViewModel.reload()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trash_mgr)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The non-null assertion throws if the theme provides no action bar.
        customActionBar = supportActionBar!!
        customActionBar.elevation = 0F
        customActionBar.setDisplayShowCustomEnabled(true)
        customActionBar.setCustomView(R.layout.custom_toolbar)
        customActionBar.setDisplayShowTitleEnabled(false)

        selectView = customActionBar.getCustomView().findViewById<TextView>(R.id.select)
        // Keeps the existing paint flags and adds underlining.
        selectView.setPaintFlags(selectView.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        selectView.setOnClickListener {
            onSelectModeToggle()
        }

        title = this.getString(R.string.TrashMgr)

        // Must run before observeViewModel and reloadTrash, because it assigns galleryViewModel
        // and the adapter that they use.
        initRecyclerView()

        observeViewModel()

        reloadTrash()

        // Select mode is off at start, so the bottom bar and its buttons start hidden.
        setBottomBarVisible(false)



        findViewById<Button>(ViewIds.btnDelete).setOnClickListener {
            deleteSelected()
        }
        findViewById<Button>(ViewIds.btnRestore).setOnClickListener {
            restoreSelected()
        }

        // Maps the three trash section keys to localized header text. Any other title is shown
        // unchanged.
        imageGalleryAdapter.setTitleProvider(object : GalleryAdapter.TitleProvider {
            override fun translateTitle(index: Int, adapterId: Int, origTitle: String): String {
                return when (origTitle) {
                    "TRASH_ITEM_TYPE_LOCAL_ONLY" -> {
                        getString(R.string.TRASH_ITEM_TYPE_LOCAL_ONLY)
                    }
                    "TRASH_ITEM_TYPE_LOCAL_REMOTE" -> {
                        getString(R.string.TRASH_ITEM_TYPE_LOCAL_REMOTE)
                    }
                    "TRASH_ITEM_TYPE_REMOTE_ONLY" -> {
                        getString(R.string.TRASH_ITEM_TYPE_REMOTE_ONLY)
                    }
                    else -> origTitle
                }
            }

            override fun createHeader(title: String): SectionHeader {
                return SectionHeader(title)
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.options_menu_trash_mgr, menu)
        return true
    }

    override fun onDestroy() {
        Timber.i("TrashMgrActivity>>onDestroy")
        super.onDestroy()

        // Cancels the supervisor job, ending any coroutine launched in this scope.
        coroutineContext.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        when (id) {
            android.R.id.home -> finish()

            // Goes through the same confirmation dialog as deleting selected photos, with every
            // item counted.
            R.id.empty_trash -> deleteAll()

            // Restores every adapter item at once, with no confirmation and no empty check.
            R.id.restore_trash -> {
                val canUnDeleteItems = imageGalleryAdapter.items
                galleryViewModel.restoreAssets(canUnDeleteItems)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Timber.i("TrashMgr>>onResume")
    }
}
