/*
 * Models a response record of dates, device, hash, name and coordinates as strings, plus a list of
 * name/value metadata entries, with JSON keys matching the property names exactly.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetMetaDatasResp(
    @Json(name = "Date")
    val Date: String = "",
    @Json(name = "Device")
    val Device: String = "android",
    @Json(name = "Hash")
    val Hash: String = "",
    @Json(name = "Name")
    val Name: String = "",
    @Json(name = "Latitude")
    val Latitude: String = "",
    @Json(name = "Longtitude")
    val Longtitude: String = "",
    @Json(name = "Metadatas")
    val Metadatas: List<AssetMetaDataNameValue> = emptyList()
)
