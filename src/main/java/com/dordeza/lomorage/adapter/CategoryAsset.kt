/*
 * Moshi model for one asset in a category listing. Date, device, hash and name each have a fixed
 * default that is used when the JSON omits that key.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryAsset(
    @Json(name = "Date")
    val date: String = "2003-01-17T20:00:00Z",
    @Json(name = "Device")
    val device: String = "iphonex",
    @Json(name = "Hash")
    val hash: String = "17363532de7bc73e42823c1448bd52ffe45d4bfc",
    @Json(name = "Name")
    val name: String = "4.jpg"
)
