/*
 * Shows an asset grid whose cells draw the asset's local file with Picasso when that file exists.
 * Otherwise a cell shows the placeholder while a main-thread coroutine fetches the shared record's
 * preview on IO. It stores the returned path in localPath and then rebinds that cell. selectMode
 * decides whether a tap goes to the listener or opens LomoPhotoActivity with the asset and its
 * position as extras. Changing the mode redraws every cell so the ticks appear or vanish.
 */
package com.dordeza.lomorage

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The inbox's grid: a tap opens the viewer, or in select mode tells the listener; a long press
 * always tells the listener. Previews of shared assets are fetched into the cache as needed.
 */
class ImageGalleryAdapter(private val context: Context, private val assets: ArrayList<AssetItem>) :
	RecyclerView.Adapter<ImageGalleryAdapter.Holder>()
{
	interface ItemListener
	{
		fun onItemClick(position: Int, view: View, assetItem: AssetItem)
		fun onItemLongClick(position: Int, view: View, assetItem: AssetItem)
	}

	private var itemListener: ItemListener? = null
	private var selectMode = SelectMode.MODE_NORMAL

	inner class Holder(view: View) : RecyclerView.ViewHolder(view)
	{
		val picture: ImageView = view.findViewById(R.id.iv_photo)
		val select: ImageView = view.findViewById(R.id.iv_select)

		init
		{
			// The date label is hidden in every cell of this grid.
			view.findViewById<View>(R.id.tvDate).visibility = View.GONE
			view.setOnClickListener {
				// The position is read when the tap happens, not at bind time, so it follows items
				// inserted since.
				val asset = assets[adapterPosition]
				if (selectMode == SelectMode.MODE_CAN_SELECT) itemListener?.onItemClick(adapterPosition, it, asset)
				else context.startActivity(Intent(context, LomoPhotoActivity::class.java)
					.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO", asset)
					.putExtra("com.dordeza.lomorage.EXTRA_LOMO_PHOTO_POS", adapterPosition))
			}
			view.setOnLongClickListener {
				itemListener?.onItemLongClick(adapterPosition, it, assets[adapterPosition])
				// Returning true consumes the long press, so no click follows it.
				true
			}
		}
	}

	fun setItemListener(listener: ItemListener)
	{
		itemListener = listener
	}

	fun getAssets() = assets

	fun addAssets(items: ArrayList<AssetItem>)
	{
		// The new items go after the old ones: with 10 assets and 3 added, positions 10 to 12 are
		// notified.
		val start = assets.size
		assets.addAll(items)
		notifyItemRangeInserted(start, items.size)
	}

	fun getSelectMode() = selectMode

	fun setSelectMode(mode: SelectMode)
	{
		selectMode = mode
		// Every visible cell's tick visibility depends on the mode, so all are rebound.
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
		Holder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false))

	override fun onBindViewHolder(holder: Holder, position: Int)
	{
		val asset = assets[position]
		holder.select.visibility = if (selectMode == SelectMode.MODE_CAN_SELECT) View.VISIBLE else View.GONE
		holder.select.setImageResource(if (AssetUtil.isSelected(asset)) R.drawable.redtick else R.drawable.redtick_no)
		if (File(asset.localPath).isFile)
		{
			Picasso.get().load(File(asset.localPath)).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().centerCrop().into(holder.picture)
			return
		}
		// Setting the placeholder first keeps a recycled cell from showing its previous picture
		// during the fetch.
		holder.picture.setImageResource(R.drawable.placeholder)
		CoroutineScope(Dispatchers.Main).launch {
			val user = AccountPrefs.load() ?: return@launch
			val path = withContext(Dispatchers.IO) {
				// The asset's id is passed as the share record id; progress reports are ignored.
				AssetRepository.fetchSharedRecordUrl(user.userId, asset.id, asset.readFlag, user.token, false) { _, _, _, _ -> }
			}
			// An empty path means the download failed, and the cell keeps its placeholder.
			if (path.isNotEmpty())
			{
				asset.localPath = path
				// The asset is looked up again by equality because its position may have changed
				// while the download ran.
				notifyItemChanged(assets.indexOf(asset))
			}
		}
	}

	override fun getItemCount() = assets.size
}
