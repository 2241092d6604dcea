/*
 * Flattens titled sections of assets into one list of rows, each either header text or a pointer
 * into items, and binds them to bare TextViews or image cells. setItems rebuilds items and rows
 * together, so the positions that isHeader and itemAt take stay in step with items. Select mode
 * drives the tick overlay. Taps and long presses are forwarded to the listener with the row's
 * section number.
 */
package com.dordeza.lomorage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.R
import com.dordeza.lomorage.SelectionStore
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil
import com.dordeza.lomorage.logic.AppInfo.SelectState
import com.squareup.picasso.Picasso
import java.io.File

/**
 * A grid of assets in titled sections (view type 1), or in one list. A tap or a long press on an
 * asset tells the listener; in select mode the cells show whether they are checked.
 */
class GalleryAdapter<T : AssetItem>(
	private val context: Context,
	val items: ArrayList<T>,
	private val type: AdapterType,
	private val selection: SelectionStore<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
	interface ItemListener<T>
	{
		fun onItemClick(index: Int, itemView: View, item: T, isSelecting: Boolean, headerPosition: Int)
		fun onItemLongClick(position: Int, itemView: View, item: T, headerPosition: Int)
	}

	interface TitleProvider
	{
		fun translateTitle(index: Int, adapterId: Int, origTitle: String): String
		fun createHeader(title: String): SectionHeader
	}

	/** A row: a section's header, or the asset at items[index] in the section. */
	private class Row(val header: String?, val index: Int, val section: Int)

	/**
	 * One entry per adapter position; index points into items, or is -1 for a header.
	 */
	private val rows = ArrayList<Row>()
	private var selectMode = SelectMode.MODE_NORMAL
	private var canSelect = false
	private var listener: ItemListener<T>? = null
	private var titles: TitleProvider? = null

	fun getViewType() = 1

	fun getSelectMode() = selectMode

	fun setSelectMode(mode: SelectMode)
	{
		selectMode = mode
	}

	fun setCanSelect(canSelect: Boolean)
	{
		this.canSelect = canSelect
		items.forEach { it.selectState = (if (canSelect) SelectState.SELECT_UNCHECKED else SelectState.SELECT_NONE).value }
	}

	fun isSelecting() = selectMode == SelectMode.MODE_CAN_SELECT

	fun isHeader(position: Int) = rows[position].header != null

	/** The index in items of the asset at that adapter position. */
	fun itemAt(position: Int) = rows[position].index

	fun setItemListener(listener: ItemListener<T>)
	{
		this.listener = listener
	}

	fun setTitleProvider(provider: TitleProvider)
	{
		titles = provider
	}

	/**
	 * A flat list becomes one section with an empty title, so it gets no header row.
	 */
	fun setItems(list: List<T>) = setItems(mapOf("" to ArrayList(list)))

	fun setItems(sections: Map<String, ArrayList<T>>)
	{
		items.clear()
		rows.clear()
		// Empty sections are skipped before numbering: with A empty, B and C, B is section 0. With
		// a TitleProvider, the title is translated by section and type.ordinal and then taken from
		// the created header; otherwise the raw title shows.
		sections.entries.filter { it.value.isNotEmpty() }.forEachIndexed { section, (title, assets) ->
			if (title.isNotEmpty()) rows.add(Row(titles?.translateTitle(section, type.ordinal, title)
				?.let { titles!!.createHeader(it).title } ?: title, -1, section))
			assets.forEach {
				// The index is items.size before the add, which is the slot this asset is about to
				// fill.
				rows.add(Row(null, items.size, section))
				items.add(it)
			}
		}
		notifyDataSetChanged()
	}

	/**
	 * Type 0 is a header and 1 an asset; onCreateViewHolder picks a TextView or item_image from
	 * it.
	 */
	override fun getItemViewType(position: Int) = if (isHeader(position)) 0 else 1

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
		if (viewType == 0) TextView(context) else LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)) {}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
	{
		val row = rows[position]
		// Header rows only get their text; no click listener is attached.
		if (row.header != null) return (holder.itemView as TextView).setText(row.header)
		val item = items[row.index]
		val view = holder.itemView
		view.findViewById<View>(R.id.tvDate).visibility = View.GONE
		val select = view.findViewById<ImageView>(R.id.iv_select)
		select.visibility = if (isSelecting()) View.VISIBLE else View.GONE
		select.setImageResource(if (AssetUtil.isChecked(item)) R.drawable.redtick else R.drawable.redtick_no)
		// The original is preferred over the preview; if neither is a file on disk, the
		// placeholder is set without Picasso.
		val file = listOf(item.originalFileLocal, item.previewFileLocal).firstOrNull { File(it).isFile }
		if (file != null) Picasso.get().load(File(file)).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().centerCrop()
			.into(view.findViewById<ImageView>(R.id.iv_photo))
		else view.findViewById<ImageView>(R.id.iv_photo).setImageResource(R.drawable.placeholder)
		// adapterPosition is read at click time, not bind time, so it reflects rows that moved
		// since binding.
		view.setOnClickListener { listener?.onItemClick(holder.adapterPosition, it, item, isSelecting(), row.section) }
		view.setOnLongClickListener {
			listener?.onItemLongClick(holder.adapterPosition, it, item, row.section)
			true
		}
	}

	override fun getItemCount() = rows.size
}
