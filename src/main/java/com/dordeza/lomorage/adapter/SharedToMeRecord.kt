/*
 * Share record with lowercase property names and zero or empty defaults; only shareTime is
 * read-only after construction.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharedToMeRecord(
    var assetId: String = "",
    var id: Int = 0,
    var readFlag: Boolean = false,
    var receiverId: Int = 0,
    var senderId: Int = 0,
    val shareTime: String = "",
    var type: Int = 0
)
