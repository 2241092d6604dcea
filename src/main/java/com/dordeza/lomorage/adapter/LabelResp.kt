/*
 * Holds a required id plus label, labelCN and assetsCount, which have defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelResp(
    var id: Int,
    var label: String = "unknow",
    var labelCN: String = "unknow",
    var assetsCount: Int = 0
)
