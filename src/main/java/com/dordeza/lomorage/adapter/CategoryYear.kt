/*
 * Holds one year: a required list of months plus Hash and Year strings that fall back to fixed
 * defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryYear(
    @Json(name = "Months")
    val months: List<CategoryMonth>,
    @Json(name = "Hash")
    val hash: String = "yearHash",
    @Json(name = "Year")
    val year: String = "2003"
)
