/*
 * Holds a user's account fields, each with a default so a partial JSON object still builds; the
 * @Json names set the capitalised keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LomoUser(
    @Json(name = "Name") val Name: String = "alice",
    @Json(name = "Password") val Password: String = "alice123",
    @Json(name = "Phone") val Phone: String = "555010-0000",
    @Json(name = "Email") val Email: String = "alice@mail.example",
    @Json(name = "NickName") val NickName: String = "NickName",
    @Json(name = "HomeDir")  val HomeDir: String = "",
    val BotUser: Boolean = false
)
