/*
 * Shows one row per disk with a usage bar whose width is scaled by that disk's total size relative
 * to the largest disk, along with used and free amounts and the disk name. setDiskSpaces must
 * first receive a non-empty list before rows can be scaled, because it sorts the rows by free
 * space and records the largest total size in maxSpace. A click flips the selected flag stored on
 * the DiskSpaceEx items, redraws the affected rows and passes the clicked item to the registered
 * listener.
 */
package com.dordeza.lomorage.ui.settings

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.adapter.DiskSpaceEx
import com.dordeza.lomorage.ui.members.MembersMode

class DiskSpaceAdapter(
    private val context: Context,
    private var lomoDiskSpaces: ArrayList<DiskSpaceEx>,
    private val mfMode : MembersMode = MembersMode.MODE_NORMAL) :
    RecyclerView.Adapter<DiskSpaceAdapter.DiskSpaceViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Largest total size among the current disks, used as the denominator for bar widths; it stays
     * 0 until setDiskSpaces receives a non-empty list.
     */
    private var maxSpace: Long = 0
    /**
     * These positions only record which rows to flip; the selection itself lives in each item's
     * selected flag.
     */
    private var previousPosition = -1
    private var selectedPosition = -1

    inner class DiskSpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBarPercentage)
        val usageInfoText : TextView = itemView.findViewById(R.id.textViewUsageInfo)
        val usageFreeText : TextView = itemView.findViewById(R.id.textViewUsageInfoFree)
        val diskNameText : TextView = itemView.findViewById(R.id.textViewDiskName)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // Selects the new row and deselects the old one. Clicking the selected row again
                // toggles it once, so it becomes unselected and no row is selected.
                previousPosition = selectedPosition
                selectedPosition = position
                // Captured before toggling, so the listener receives the clicked item whether it
                // ended up selected or deselected.
                val diskSpace = lomoDiskSpaces[position]

                try{
                    toggleSelection(position)
                    if(previousPosition != position) {
                        // On the first click previousPosition is -1, which toggleSelection
                        // ignores.
                        toggleSelection(previousPosition)
                    } else {
                        selectedPosition = -1
                    }  // restore last selected

                    itemClickListener?.onItemClick(diskSpace)

                }catch (e : Exception){
                    e.printStackTrace()
                }

            }
        }

    }

    private fun toggleSelection(pos: Int) {
        // Ignores -1, the no-selection marker, and any position outside the current list.
        if (pos < 0 || pos >= itemCount) return
        val diskSpaceEx = lomoDiskSpaces[pos]
        diskSpaceEx.selected = !diskSpaceEx.selected
        notifyItemChanged(pos)
    }

    fun getDiskSpaces(): ArrayList<DiskSpaceEx> {
        return lomoDiskSpaces
    }

    override fun onBindViewHolder(holder: DiskSpaceViewHolder, position: Int) {
        val diskSpaceEx = lomoDiskSpaces[position]
        val diskSpace = diskSpaceEx.diskSpace

        val progressBar =  holder.progressBar
        val usageInfo   =  holder.usageInfoText
        val diskName    =  holder.diskNameText
        val usageFree =  holder.usageFreeText


        // 获取屏幕的宽度
        val screenWidth = context.resources.displayMetrics.widthPixels
        val progressBarWidth = screenWidth-30

        // 调整 ProgressBar 的宽度以实现比例显示
        val layoutParams = progressBar.layoutParams
        // Example: a screen 1080 pixels wide gives 1050; a disk with total 500 when maxSpace is
        // 1000 gets a 525-pixel bar, and the largest disk gets the full 1050.
        layoutParams.width = (diskSpace.totalSize.toFloat() / maxSpace * progressBarWidth).toInt()
        progressBar.layoutParams = layoutParams

        // Set progress and text for each disk space
        val percentage = ((diskSpace.freeSize * 100).toFloat() / diskSpace.totalSize).toInt()

        // The bar shows the used share: free 250 of total 1000 gives percentage 25 and progress
        // 75, with any fraction dropped by toInt.
        progressBar.progress = 100 - percentage
        val usage =  (diskSpace.totalSize - diskSpace.freeSize).toFloat()/1024 // KBytes -> M
        val usageFreeF = (diskSpace.freeSize).toFloat()/1024
        usageInfo.text = LomorageApplication.getAppContext().getString(R.string.disk_usage,usage)
        usageFree.text = LomorageApplication.getAppContext().getString(R.string.disk_usage_free,usageFreeF)
        diskName.text =  LomorageApplication.getAppContext().getString(R.string.Disk_name)  + diskSpace.dir.toString()

        // selected disk
        if(diskSpaceEx.selected) {
            // Selected rows get a grayscale background with white text and unselected rows get the
            // text background with black text; the free-space text color is not changed here.
            holder.itemView.setBackgroundColor(context.getColor(R.color.colorGrayscale))
            usageInfo.setTextColor(Color.parseColor("#ffffff"))
            diskName.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.setBackgroundColor(context.getColor(R.color.colorTextBackground))
            usageInfo.setTextColor(Color.parseColor("#000000"))
            diskName.setTextColor(Color.parseColor("#000000"))
        }
    }

    interface OnItemClickListener {
        fun onItemClick(diskSpace: DiskSpaceEx)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiskSpaceViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.disk_info_item, parent, false)
        return DiskSpaceViewHolder(itemView)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun setDiskSpaces(items: ArrayList<DiskSpaceEx>) {
        // An empty list is ignored, so the previous rows and maxSpace stay in place.
        if(items.isNotEmpty()) {
            this.lomoDiskSpaces = items
            selectedPosition = -1
            // Sorts the passed list in place, so the caller's list order changes too.
            if(items.size>1) items.sortWith(UsedSpaceComparator()) // most free space first

            // A sorted copy is used only to read the largest total, leaving the free-space order
            // of the rows intact.
            val diskSpacesSorted = lomoDiskSpaces.sortedWith(TotalSpaceComparator())
            maxSpace =  diskSpacesSorted[0].diskSpace.totalSize // largest total size among the disks
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return lomoDiskSpaces.size
    }
}
