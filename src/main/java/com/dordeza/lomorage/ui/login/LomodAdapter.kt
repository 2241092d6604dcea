/*
 * Shows found Lomods as rows of name and host:port and reports the tapped row through a LiveData
 * that getItems exposes. add appends a Lomod unless one with the same host and port is already
 * listed.
 */
package com.dordeza.lomorage.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.R

/** The Lomods found on the network; a tap selects one. */
class LomodAdapter(private val context: Context, private val items: ArrayList<LomodItem>) :
	RecyclerView.Adapter<LomodAdapter.Holder>()
{
	private val selected = MutableLiveData<LomodItem>()

	class Holder(view: View) : RecyclerView.ViewHolder(view)
	{
		val name: TextView = view.findViewById(R.id.tvLomodName)
		val address: TextView = view.findViewById(R.id.tvLomodAddress)
	}

	fun getItems(): LiveData<LomodItem> = selected

	/** false when a Lomod at the same address and port is listed already. */
	fun add(item: LomodItem): Boolean
	{
		// Only host and port are compared, so the same address under another name is still a
		// duplicate.
		if (items.any { it.host == item.host && it.port == item.port }) return false
		items.add(item)
		notifyItemInserted(items.size - 1)
		return true
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
		Holder(LayoutInflater.from(context).inflate(R.layout.item_lomod, parent, false))

	override fun onBindViewHolder(holder: Holder, position: Int)
	{
		val item = items[position]
		holder.name.text = item.name
		holder.address.text = "${item.host}:${item.port}"
		// Set again at each bind so that a recycled row reports the item it now shows.
		holder.itemView.setOnClickListener { selected.value = item }
	}

	override fun getItemCount() = items.size
}
