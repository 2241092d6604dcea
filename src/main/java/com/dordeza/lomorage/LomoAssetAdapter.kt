/*
 * Shows media assets in a RecyclerView grid and loads each thumbnail from one of three sources:
 * the video thumbnail store for videos with a media id, the local file when it exists, or
 * otherwise a server preview URL built from the logged-in user. Rows are bound from the shared
 * lomoAssets list, which setAssets refills in place and removeAssetAt shrinks one row at a time.
 * In MODE_CAN_SELECT a tap reports to the registered listener, flips the item's select state and
 * rebinds that row so its red tick follows. Long taps are reported in any mode.
 */
package com.dordeza.lomorage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.FileUtils
import com.squareup.picasso.Picasso
import java.io.File
import timber.log.Timber

/**
 * lomoAssets keeps the caller's list by reference, so setAssets and removeAssetAt change that same
 * list.
 */
class LomoAssetAdapter(context: Context, var lomoAssets: ArrayList<AssetItem>, private val picassoTag: String = "LomoPhotoTag") : RecyclerView.Adapter<LomoAssetAdapter.AssetViewHolder>() {
    private val viewContext: Context = context
    /**
     * Decides whether taps toggle selection and whether the select icon is shown; assigning it
     * rebinds no rows by itself.
     */
    var mode: SelectMode = SelectMode.MODE_NORMAL

    /**
     * Read once at construction and may be null; buildImageUrl reads it again while it stays null.
     */
    private var loggedInUser: LoggedInUser? = AccountPrefs.loggedInUser()
    private var listener: OnAssetClickListener? = null

    /**
     * onItemClick fires only in MODE_CAN_SELECT, before the item's state is flipped;
     * onItemLongClick fires in any mode.
     */
    interface OnAssetClickListener {
        fun onItemClick(position: Int, view: View, asset: AssetItem)
        fun onItemLongClick(position: Int, view: View, asset: AssetItem)
    }

    inner class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        val thumbnailView: ImageView = itemView.findViewById<ImageView>(R.id.iv_photo)
        val checkmarkView: ImageView = itemView.findViewById<ImageView>(R.id.iv_checkmark)
        val durationView: TextView = itemView.findViewById<TextView>(R.id.tvDuration)
        val playView: ImageView = itemView.findViewById<ImageView>(R.id.imageViewPlay)
        val selectView: ImageView = itemView.findViewById<ImageView>(R.id.iv_select)

        override fun onClick(view: View) {
            // NO_POSITION is returned while a row is being removed or the data is changing before
            // layout, and such taps are dropped.
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val backupItem = lomoAssets.get(pos)
                val asset = getAsset(pos)
                if (mode == SelectMode.MODE_CAN_SELECT) {
                    // The listener runs before the toggle below, so it still sees the item's
                    // previous select state.
                    listener?.onItemClick(pos, view, asset)

                    // change state
                    if (AssetUtil.isChecked(backupItem)) {
                        backupItem.setSelectState(AppInfo.SelectState.SELECT_UNCHECKED.value())
                    } else {
                        backupItem.setSelectState(AppInfo.SelectState.SELECT_CHECKED.value())
                    }
                    // Rebinding makes onBindViewHolder redraw the select icon as redtick or
                    // redtick_no for the new state.
                    notifyItemChangedAt(pos)
                }
            }
        }

        override fun onLongClick(view: View?): Boolean {
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val asset = getAsset(pos)
                listener?.onItemLongClick(pos, view!!, asset)
            }
            // Returning true consumes the long press even when the position is invalid, so no
            // click follows it.
            return true
        }

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }
    }

    /**
     * An out-of-range position yields a fresh AssetItem instead of throwing, and callers bind its
     * default values.
     */
    private fun getAsset(pos: Int): AssetItem {
        if (pos >= 0 && pos < lomoAssets.size) {
            return lomoAssets.get(pos)
        }

        return AssetItem()
    }

    /**
     * Gives the server preview URL with the user's token. A record whose receiverId equals the
     * user id (for example 7 and 7) goes to receive/preview/<record id>; any other asset goes to
     * preview/<assetId>. With no user or an empty token, the result is an empty string.
     */
    private fun buildImageUrl(asset: AssetItem): String {
        if (loggedInUser == null) {
            loggedInUser = AccountPrefs.loggedInUser()
        }

        if (loggedInUser != null) {
            val user = loggedInUser!!
            if (!user.token().isEmpty()) {
                val imgUrl = FileUtils.DeviceInfo.serverUrl(user.host(), user.port())
                val sharedRecord = AssetUtil.sharedRecord(asset)

                // assets shared to the current user are previewed through the receive endpoint
                if (sharedRecord.receiverId == user.userId().toInt()) {
                    return "$imgUrl/receive/preview/${sharedRecord.id}?token=${user.token()}"
                } else {
                    return "$imgUrl/preview/${asset.assetId()}?token=${user.token()}"
                }
            }
        }
        return ""
    }

    /**
     * items must be a list other than lomoAssets, because the clear runs before the addAll.
     */
    fun setAssets(items: ArrayList<AssetItem>) {
        this.lomoAssets.clear()
        this.lomoAssets.addAll(items)
        notifyDataSetChanged()
    }

    private fun notifyItemChangedAt(pos: Int) {
        notifyItemChanged(pos)
    }

    fun setItemClickListener(listener: OnAssetClickListener) {
        this.listener = listener
    }


    /**
     * Each row is a fifth of the parent's measured height, so a 1000 px parent gives 200 px rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val contactView = LayoutInflater.from(parent.context).inflate(R.layout.item_shared_image, parent, false)

        contactView.layoutParams.height = parent.measuredHeight / 5
        return AssetViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        val asset = getAsset(position)

        val thumbnailView: ImageView =  holder.thumbnailView
        val checkmarkView: ImageView =  holder.checkmarkView
        val durationView: TextView =  holder.durationView
        val playView: ImageView = holder.playView
        val selectView: ImageView = holder.selectView

        // Only videos with a media id take this branch. A video without one goes through Picasso
        // below and gets a play icon but no duration.
        if (FileUtils.DeviceInfo.isVideo(asset.extension()) &&  asset.mediaId().isNotEmpty()) {
            val thumbnailFile = File(asset.path())
            val mediaId = asset.mediaId()
            if (!thumbnailFile.exists()) {
                Timber.e("${asset.path()} not existed!!, need remove from MediaStore!")
                // The row shows no thumbnail; its duration, badges and select icon are still bound.
                thumbnailView.setImageDrawable(null)
            } else {
                val options = BitmapFactory.Options()
                // mediaId must parse as a Long; MINI_KIND asks MediaStore for its small video
                // thumbnail.
                val mediaThumbnail: Bitmap = MediaStore.Video.Thumbnails.getThumbnail(LomorageApplication.appContext.contentResolver, mediaId.toLong(), MediaStore.Video.Thumbnails.MINI_KIND, options)
                thumbnailView.setImageBitmap(mediaThumbnail)
            }

            durationView.visibility = View.VISIBLE
            playView.visibility = View.VISIBLE
            // The duration is shown as the raw number, with no time formatting.
            durationView.text = asset.duration().toString()
        } else {
            var imgUrl = ""
            if (!File(asset.path()).exists()) {
                Timber.e("File = ${asset.path()} not existed!")
                imgUrl = buildImageUrl(asset)
            } else {
                imgUrl = "file://${asset.path()}"
            }

            // An exception from Picasso, such as for the empty URL of a missing file with no user,
            // is logged and the view shows the error image.
            try {
                Picasso.get()
                        .load(imgUrl)
                        .placeholder(com.dordeza.lomorage.R.drawable.placeholder)
                        .error(com.dordeza.lomorage.R.drawable.error)
                        .fit()                 // resize to the size of image view
                        .centerCrop()          // center crop
                        .tag(viewContext)
                        .into(thumbnailView)
            } catch (ex: Exception) {
                Timber.e("Picasso load image failed. imgUrl = $imgUrl")
                thumbnailView.setImageResource(com.dordeza.lomorage.R.drawable.error)
            }
            // This check uses the text after the path's last dot, not asset.extension(), to choose
            // the play icon.
            if (FileUtils.DeviceInfo.isVideo(File(asset.path()).extension)) {
                durationView.visibility = View.GONE
                playView.visibility = View.VISIBLE
            } else {
                durationView.visibility = View.GONE
                playView.visibility = View.GONE
            }
        }

        // The duplicate icon is set second, so it replaces the backed-up checkmark when both
        // apply; with neither, the badge is hidden.
        var ok = false
        var checked = asset.isBackedUp()
        if (checked) {
            checkmarkView.setImageResource(com.dordeza.lomorage.R.drawable.checkmark)
            ok = true
        }
        if (asset.status() == AppInfo.AssetStatus.DUPLICATED.value()) {
            checkmarkView.setImageResource(com.dordeza.lomorage.R.drawable.duplicate)
            ok = true
        }
        checkmarkView.visibility = if (ok) View.VISIBLE else View.GONE
        selectView.visibility = if (mode == SelectMode.MODE_CAN_SELECT) View.VISIBLE else View.GONE

        // An item in neither select state leaves the icon as it was, which on a recycled holder is
        // the previous item's.
        if (AssetUtil.isUnchecked(asset)) {
            selectView.setImageResource(com.dordeza.lomorage.R.drawable.redtick_no)
        } else if (AssetUtil.isChecked(asset)) {
            selectView.setImageResource(com.dordeza.lomorage.R.drawable.redtick)
        }
    }

    override fun getItemCount() = lomoAssets.size

    /**
     * Returns the live list, so changes to it bypass the adapter's notify calls.
     */
    fun getAssetItems() : ArrayList<AssetItem> = lomoAssets

    /**
     * An out-of-range position is ignored; otherwise only the removed row is announced, so the
     * rows after it shift with an animation.
     */
    fun removeAssetAt(position : Int) {
        if (position < 0 || position >= lomoAssets.size) {
            return
        }

        lomoAssets.removeAt(position)

        notifyItemRemoved(position)
    }
}
