/*
 * Holds one month: a required list of days plus Hash and Month strings with fixed defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryMonth(
    @Json(name = "Days")
    val days: List<CategoryDay>,
    @Json(name = "Hash")
    val hash: String = "monthHash",
    @Json(name = "Month")
    val month: String = "1"
)
