package com.dordeza.lomorage.ui.settings

import com.dordeza.lomorage.adapter.DiskSpaceEx

/**
 * Orders disks by freeSize, largest first. A null element throws at the !! check.
 */
internal class UsedSpaceComparator<T : DiskSpaceEx?> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Orders by free size in descending order
        return compareValues(o2!!.diskSpace.freeSize, o1!!.diskSpace.freeSize) // Swap the order for descending comparison
    }
}
