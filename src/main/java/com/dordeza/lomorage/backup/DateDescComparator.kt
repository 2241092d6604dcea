/*
 * Orders assets newest first: swapping the arguments to compareValues reverses the ascending order
 * of sort times.
 */
package com.dordeza.lomorage.backup

import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.database.AssetUtil

class DateDescComparator : Comparator<AssetItem> {

    override fun compare(o1: AssetItem?, o2: AssetItem?): Int {
        val time1 = AssetUtil.getSortTime(o1!!)
        val time2 = AssetUtil.getSortTime(o2!!)

        return compareValues(time2, time1)
    }
}
