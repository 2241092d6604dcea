package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

/**
 * ID has no default, so it must always be given; other fields fall back.
 */
@JsonClass(generateAdapter = true)
data class LabelResp(
    var ID: Int,
    var Label: String = "unknow",
    var LabelCN: String = "unknow",
    var AssetsCount: Int = 0
)
