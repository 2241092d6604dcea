/*
 * Share record model whose non-empty defaults are the same values its adapter applies when keys
 * are missing.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareAssetResponse(
    val AssetID: String = "2.jpg",
    val ID: Int = 1,
    val ReadFlag: Boolean = false,
    val ReceiverID: Int = 2,
    val SenderID: Int = 1,
    val ShareTime: String = "2018-08-28T08:22:13.694272129-07:00",
    val Type: Int = 0
)
