/*
 * Moshi model for a category tree: a list of years and a hash that defaults to "rootHash".
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetsCategory(
    @Json(name = "Years")
    val years: List<CategoryYear>,
    @Json(name = "Hash")
    val hash: String = "rootHash"
)
