/*
 * Holds the Token and Userid strings read from JSON; keys that are absent leave the declared
 * defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LomoUserLoginResponse(
    @Json(name = "Token") var token: String = "",
    @Json(name = "Userid") var userid: String = ""
)
