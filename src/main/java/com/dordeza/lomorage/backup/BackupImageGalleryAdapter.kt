/*
 * Shows backup assets as a grid of image cells. The items come from ListAdapter's current list,
 * and ItemDiffCallback does the diffing. Each bind fills in the date label, the selection or
 * duplicate mark and the sync tick. It then shows either a MediaStore video thumbnail or a Picasso
 * load of the local file. When that file is missing, fetchPreviewImg fetches a preview in a
 * coroutine and rebinds the row 500 ms later if a file then exists at localPath. The caller sets
 * mode and duplicateFilter: mode decides both the select icon and what a click does, and
 * duplicateFilter is passed to every preview fetch.
 */
package com.dordeza.lomorage.backup

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.LomoPhotoActivity
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AppInfo.AssetStatus
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils.DeviceInfo
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

class BackupImageGalleryAdapter(val context: Context, private val lomoAssets: ArrayList<AssetItem>) :
    ListAdapter<AssetItem, BackupImageGalleryAdapter.Recycler_View_Holder>(ItemDiffCallback()) {
    private var filterType = "all"

    /**
     * Loaded once here. It may still be null, so fetchPreviewImg tries loading it again before
     * each fetch.
     */
    private var user: LoggedInUser? = null

    init {
        user = AccountPrefs.loadUser()
    }


    /**
     * Gets every long click, but gets clicks only in MODE_CAN_SELECT; while it is null, those
     * events are dropped.
     */
    private var itemListener: ItemListener? = null

    var duplicateFilter: Boolean = false

    /**
     * Read on every bind and every click, so changing it only affects rows that are rebound
     * afterwards.
     */
    var mode: SelectionMode = SelectionMode.MODE_NORMAL

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    /**
     * Positions index ListAdapter's current list, not the constructor's list.
     */
    private fun getAsset(position: Int): AssetItem {
        return getItem(position)
    }

    interface ItemListener {
        fun onItemClick(pos: Int, view: View, asset: AssetItem)
        fun onItemLongClick(pos: Int, view: View, asset: AssetItem)
    }
    inner class Recycler_View_Holder(itemV: View) : RecyclerView.ViewHolder(itemV),
        View.OnClickListener, View.OnLongClickListener {

        val pictureView: ImageView = itemV.findViewById(R.id.iv_photo)
        val checkmarkView: ImageView = itemV.findViewById(R.id.iv_checkmark)
        val durationView: TextView = itemV.findViewById(R.id.tvDuration)
        val imageViewPlay: ImageView = itemV.findViewById(R.id.imageViewPlay)
        val selectView: ImageView = itemV.findViewById(R.id.iv_select)
        val dateView: TextView = itemV.findViewById(R.id.tvDate)

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
            // This sets a flag on Picasso's global instance, so it runs again for every holder
            // created.
            Picasso.get().setIndicatorsEnabled(false)
        }

        override fun onClick(view: View) {
            val pos = adapterPosition
            // NO_POSITION comes up while the row is being removed or before layout, so such clicks
            // are ignored.
            if (pos != RecyclerView.NO_POSITION) {
                val asset = getAsset(pos)
                if (mode == SelectionMode.MODE_CAN_SELECT) {

                    itemListener?.onItemClick(pos, view, asset)
                } else {
                    // Outside select mode, a click opens the viewer with the asset and its
                    // position as extras; a failed start is only printed.
                    try {
                        val intent = Intent(context, LomoPhotoActivity::class.java)
                        intent.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO", asset)
                        intent.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS", pos)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun onLongClick(view: View): Boolean {
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemListener?.onItemLongClick(pos, view, getAsset(pos))
            }
            // Returning true consumes the long press, so no click follows it.
            return true
        }

    }

    override fun onBindViewHolder(holder: Recycler_View_Holder, position: Int) {
        val item = getAsset(position)
        val pictureView = holder.pictureView
        val checkmarkView = holder.checkmarkView
        val durationView = holder.durationView
        val imageViewPlay = holder.imageViewPlay
        val selectView = holder.selectView
        val dateView = holder.dateView
        // Builds a year-month-day label with zero padding: month 3 and day 7 give "-03-07" after
        // the year.
        if (AppInfo.dateDisplay.isEnabled()) {
            var str = item.year.toString() + "-"
            if (item.month < 10) {
                str += "0" + item.month + "-"
            } else {
                str += item.month.toString() + "-"
            }
            if (item.day < 10) {
                str += "0" + item.day
            } else {
                str += item.day.toString()
            }
            dateView.text = str
            dateView.visibility = View.VISIBLE
        }
        else
            dateView.visibility = View.GONE

        // An item that is both selected and duplicated shows the duplicate image, because it is
        // set second.
        var doMark = false
        if (item.isSelected) {
            checkmarkView.setImageResource(R.drawable.checkmark)
            doMark = true
        }
        if (item.status == AssetStatus.DUPLICATED.code()) {
            checkmarkView.setImageResource(R.drawable.duplicate)
            doMark = true
        }
        checkmarkView.visibility =
            if (doMark) View.VISIBLE else View.GONE
        selectView.visibility =
            if (mode == SelectionMode.MODE_CAN_SELECT) View.VISIBLE else View.GONE
        // If the item is neither local-only nor synced, the icon keeps whatever image this
        // recycled holder last had.
        if( AssetUtil.isLocalOnly(item)) {
            selectView.setImageResource(R.drawable.redtick_no)
        }else if( AssetUtil.isSynced(item)) {
            selectView.setImageResource(R.drawable.redtick)
        }

        var hash = item.hash
        // an unchanged video with a known video id takes its thumbnail by that id
        val needThumbnail =
            item.hash == item.originalHash && AssetUtil.isVideo(item) && item.videoId.length > 0
        // The thumbnail branch needs an extension DeviceInfo accepts, a non-empty hash, and either
        // a thumbnailable item or needThumbnail.
        if (DeviceInfo.isValidFor(item.extName) && item.hash.length > 0 && (AssetUtil.isThumbnailable(
                item
            ) || needThumbnail)
        ) {
            if (needThumbnail)
                hash = item.videoId
            // The file is checked before MediaStore is asked for a thumbnail; a missing file ends
            // binding here with the row's image, duration and play icon cleared.
            if( !File(item.localPath).exists() )
            {
                Timber.e(item.localPath + " not existed!!, need remove from MediaStore!")
                pictureView.setImageDrawable(null)
                durationView.visibility = View.GONE
                imageViewPlay.visibility = View.GONE
                return
            }
            val options = BitmapFactory.Options()
            // The hash (or the videoId) is parsed as the MediaStore row id. A null bitmap,
            // returned when no thumbnail exists, clears the image.
            val bmpThumbnail =
                MediaStore.Video.Thumbnails.getThumbnail(
                    LomorageApplication.appContext.contentResolver,
                    hash.toLong(),
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    options
                )
            pictureView.setImageBitmap(bmpThumbnail)
            durationView.visibility = View.VISIBLE
            imageViewPlay.visibility = View.VISIBLE
            // The duration is shown as its raw number, without formatting.
            durationView.text = item.duration.toString()
        } else {

            imageViewPlay.visibility = View.GONE
            durationView.visibility = View.GONE
            val imgUrl = "file://" + item.localPath
            val imgFile = File(item.localPath)

            // A zero-length file counts as missing, so it takes the fetch path too.
            if (imgFile.exists() && imgFile.length() > 0) {
                try {

                    // Tagging requests with the context lets Picasso pause or cancel them as a
                    // group. The callback only logs failures.
                    Picasso.get().load(imgUrl).placeholder(R.drawable.placeholder)
                        .error(R.drawable.error).fit().centerCrop()
                        .tag(context)
                        .into(pictureView, object : Callback {
                            override fun onSuccess() {
                            }

                            override fun onError(e: Exception?) {
                                Timber.e("Picasso load image failed. imgUrl = $imgUrl, ${e?.message}")
                            }
                        })
                } catch (e: Exception) {
                    Timber.e("Picasso load image failed. imgUrl = $imgUrl")
                }

                // The play icon can still appear here when the file's own extension passes
                // DeviceInfo.
                if (DeviceInfo.isValidFor(File(item.localPath).extension)) {
                    imageViewPlay.visibility = View.VISIBLE
                }
            } else {
                Timber.e("File = ${item.localPath} not existed!, fetch from remote")
                try {

                    // The load is still attempted, so the cell shows the placeholder and then the
                    // error drawable until the fetch succeeds.
                    Picasso.get().load(imgUrl).placeholder(R.drawable.placeholder)
                        .error(R.drawable.error).fit().centerCrop()
                        .tag(context)
                        .into(pictureView)
                } catch (e: Exception) {
                    Timber.e("Picasso load image failed. imgUrl = $imgUrl")
                }

                fetchPreviewImg(item, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Recycler_View_Holder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_image, parent, false)
        val params = v.layoutParams
        // Each cell is a fifth of the parent's measured height. This is 0 if the parent has not
        // been measured yet.
        params.height = parent.measuredHeight / 5
        return Recycler_View_Holder(v)
    }

    private fun fetchPreviewImg(item: AssetItem, position: Int) {
        if (user == null)
            user = AccountPrefs.loadUser()

        // Runs on the main thread; only the repository calls are moved to IO.
        CoroutineScope(Dispatchers.Main).launch {
            if (AssetUtil.isSharedToMe(item)) {
                // url is in localPath
                val record = AssetUtil.toSharedToMeRecord(item)
                withContext(Dispatchers.IO) {
                    val url = AssetRepository.instance.fetchSharedRecordUrl(
                        user?.userId ?: "",
                        record.id.toString(),
                        item.readFlag,
                        user?.token ?: "",
                        duplicateFilter
                    ) { _, _, _, _ ->

                    }
                    // The item is changed in place, so the check below and the next bind both see
                    // the fetched URL as localPath.
                    item.localPath = url

                }

            } else {
                withContext(Dispatchers.IO) {
                    AssetRepository.instance.fetchLocalPreview(item, duplicateFilter) { _, _, _, _ ->

                    }
                }
            }
            // The existence check runs on the main thread after the IO work finishes. The rebind
            // uses the position captured when fetchPreviewImg was called.
            if (File(item.localPath).exists()) {
                Handler().postDelayed({
                    notifyItemChanged(position)
                }, 500)

            }

            }
        }

}
