/*
 * Disk status and free megabytes, both nullable, with defaults for absent keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Disk(
    val Status: String? = "",
    val FreeSizeInMB: Int? = 12362
) {
}
