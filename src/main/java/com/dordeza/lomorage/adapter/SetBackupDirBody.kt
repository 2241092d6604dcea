/*
 * Request body that pairs a user name with a destination disk.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetBackupDirBody (
    val Username: String = "",
    val DestDisk: String = ""
)
