/*
 * Holds one day: a required asset list plus Day and Hash strings with fixed fallback defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryDay(
    @Json(name = "Assets")
    val assets: List<CategoryAsset>,
    @Json(name = "Day")
    val day: String = "17",
    @Json(name = "Hash")
    val hash: String = "dayHash"
)
