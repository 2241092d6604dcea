package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

/**
 * Dir, FreeSize and TotalSize cannot be null. A JSON null for any of them fails parsing.
 */
@JsonClass(generateAdapter = true)
data class DiskSpace(
    val Dir: String = "",
    val FreeSize: Long = 0L,
    val TotalSize: Long = 1L,
    val Error: String? = ""

) {
}
