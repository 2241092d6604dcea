package com.dordeza.lomorage.ui.settings

import com.dordeza.lomorage.adapter.DiskSpaceEx

/**
 * Orders disks by totalSize, largest first. A null element throws at the !! check.
 */
internal class TotalSpaceComparator<T : DiskSpaceEx?> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Orders by total size in descending order
        return compareValues(o2!!.diskSpace.totalSize, o1!!.diskSpace.totalSize) // Swap the order for descending comparison
    }
}
