/*
 * Pairs a DiskSpace with a mutable selection flag that starts unselected.
 */
package com.dordeza.lomorage.adapter

data class DiskSpaceEx(
        val diskSpace: DiskSpace = DiskSpace(),
        var selected: Boolean = false
)
