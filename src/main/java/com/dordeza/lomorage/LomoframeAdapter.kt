/*
 * Lists frame entries in a RecyclerView, each shown with a fixed frame icon and its nickname, or
 * its name when the nickname is empty. One row at a time is highlighted. A tap moves the highlight
 * by rebinding the old and the new row, then posts the tapped item to itemClickLiveData for
 * observers. selectedPosition starts at 0, so the first row is highlighted before any tap.
 */
package com.dordeza.lomorage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

class LomoframeAdapter( context: Context, lomoframeItems: ArrayList<LomoframeItem>) : RecyclerView.Adapter<LomoframeAdapter.LomoframeViewHolder>() {
    private val viewContext: Context
    private lateinit var mContext: Context

    var lomoframeItems: ArrayList<LomoframeItem> = lomoframeItems
    /**
     * This index is not reset when updateItems swaps the list, so the highlight stays on the same
     * row number.
     */
    private var selectedPosition = 0

    /**
     * Created on first access; observers get the most recently tapped item.
     */
    val itemClickLiveData: MutableLiveData<LomoframeItem> by lazy {
        MutableLiveData<LomoframeItem>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LomoframeViewHolder {
        // Saved so that onBindViewHolder can resolve colors from the parent's context.
        mContext = parent.context
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val contactView = inflater.inflate(R.layout.item_lomoframe, parent, false)
        return LomoframeViewHolder(contactView)
    }

    override fun onBindViewHolder(holder: LomoframeViewHolder, position: Int) {
        val lomoframeItem: LomoframeItem = lomoframeItems.get(position)
        val photoView: ImageView = holder.photoView
        val nameView: TextView = holder.nameView
        photoView.setImageResource(R.drawable.frame_2x)
        var name: String
        if (lomoframeItem.NickName.isNotEmpty()) {
            name = lomoframeItem.NickName
        } else {
            name = lomoframeItem.Name
        }
        nameView.text = name

        val color: Int
        if (selectedPosition == position) {
            // highlight the selected row
            color = ContextCompat.getColor(mContext, android.R.color.holo_green_light)
        } else {
            color = ContextCompat.getColor(mContext, android.R.color.transparent)
        }

        holder.itemView.setBackgroundColor(color)
    }


    /**
     * Replaces the reference rather than copying, then rebinds every row.
     */
    fun updateItems(items: ArrayList<LomoframeItem>) {
        lomoframeItems = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return lomoframeItems.size
    }

    inner class LomoframeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val photoView: ImageView
        val nameView: TextView

        override fun onClick(view: View) {
            // The old row is rebound first to clear its highlight. For example, with row 0
            // selected, a tap on row 3 rebinds rows 0 and 3. layoutPosition sets the highlight,
            // while adapterPosition picks the item to post.
            notifyItemChanged(selectedPosition)
            selectedPosition = layoutPosition
            notifyItemChanged(selectedPosition)

            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val lomoframeItem: LomoframeItem = lomoframeItems.get(pos)
                // setValue throws off the main thread; any exception is printed, and the highlight
                // change still stands.
                try {
                    itemClickLiveData.value = lomoframeItem
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        init {
            photoView = itemView.findViewById<ImageView>(R.id.iv_photo)
            nameView = itemView.findViewById<TextView>(R.id.tv_name)
            itemView.setOnClickListener(this)
        }
    }


    init {
        viewContext = context
    }
}
