/*
 * Tells ListAdapter how to diff AssetItem lists: rows are the same item when their hashes match,
 * and unchanged when AssetUtil.isSameItem says so.
 */
package com.dordeza.lomorage.backup

import androidx.recyclerview.widget.DiffUtil
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil

class ItemDiffCallback : DiffUtil.ItemCallback<AssetItem>() {
  override fun areItemsTheSame(oldItem: AssetItem, newItem: AssetItem): Boolean {
    return (oldItem.hash == newItem.hash)
  }

  override fun areContentsTheSame(oldItem: AssetItem, newItem: AssetItem): Boolean {
    return AssetUtil.isSameItem(oldItem, newItem)
  }
}
