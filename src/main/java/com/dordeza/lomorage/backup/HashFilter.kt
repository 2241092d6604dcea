/*
 * Matches assets whose hash equals the given hash, for use with removeIf.
 */
package com.dordeza.lomorage.backup

import com.dordeza.lomorage.database.AssetItem
import java.util.function.Predicate

class HashFilter(private val hash: String) : Predicate<AssetItem> {
    override fun test(t: AssetItem): Boolean {
        return t.hash == hash
    }

}
