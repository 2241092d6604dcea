/*
 * Matches assets whose hash appears in the given list; each test scans that list linearly.
 */
package com.dordeza.lomorage.backup

import com.dordeza.lomorage.database.AssetItem
import java.util.function.Predicate

class HashListFilter(private val hashList: ArrayList<String>) : Predicate<AssetItem> {
    override fun test(t: AssetItem): Boolean {
        return hashList.contains(t.hash)
    }

}
