package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

/**
 * Same keys as ShareAssetResponse but empty or zero defaults; every field except ShareTime is
 * mutable.
 */
@JsonClass(generateAdapter = true)
data class SharedToMeRecord(
    var AssetID: String = "",
    var ID: Int = 0,
    var ReadFlag: Boolean = false,
    var ReceiverID: Int = 0,
    var SenderID: Int = 0,
    val ShareTime: String = "",
    var Type: Int = 0
)
