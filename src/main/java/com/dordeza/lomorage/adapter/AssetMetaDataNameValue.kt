/*
 * Holds one named metadata value with its creation and last-modified times as strings, all four
 * defaulting to empty when not given.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetMetaDataNameValue(
    @Json(name = "Name")
    val Name: String = "",
    @Json(name = "Value")
    val Value: String = "",
    @Json(name = "CreateTime")
    val CreateTime: String = "",
    @Json(name = "LastModifiedTime")
    val LastModifiedTime: String = ""
)
