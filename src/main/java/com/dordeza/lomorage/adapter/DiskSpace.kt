/*
 * Directory, free and total sizes, and an optional error text for one path.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiskSpace(
    val dir: String = "",
    val freeSize: Long = 0L,
    val totalSize: Long = 1L,
    val error: String? = ""

) {
}
