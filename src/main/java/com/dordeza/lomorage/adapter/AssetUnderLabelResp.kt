/*
 * Holds a name, hash and confidence, each with a default when absent.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetUnderLabelResp(
    var Name: String = "asset_id.asset_ext",
    var Hash: String = "",
    var Confidence: Float = 0.1f
)
