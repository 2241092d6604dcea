/*
 * Moshi model holding a nullable CPU count that defaults to 1 when absent.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CPU(
    @Json(name = "Count")
    var count: Int? = 1
)
