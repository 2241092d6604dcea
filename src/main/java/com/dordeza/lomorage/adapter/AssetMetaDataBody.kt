/*
 * Describes one metadata entry for an asset as a JSON body with capitalized keys; every property
 * has a default, so SourceDevice becomes "android" and Version 1 when not given.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AssetMetaDataBody(
    @Json(name = "Category")
    val Category: String = "",
    @Json(name = "SourceDevice")
    val SourceDevice: String = "android",
    @Json(name = "AssetID")
    val AssetID: Int = 0,
    @Json(name = "Name")
    val Name: String = "",
    @Json(name = "Value")
    val Value: String = "",
    @Json(name = "Model")
    val Model: String = "",
    @Json(name = "Version")
    val Version: Int = 1
)
