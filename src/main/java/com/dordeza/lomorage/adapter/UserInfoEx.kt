/*
 * Pairs an optional UserInfo with an optional Keepalive for JSON.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoEx (
    var UserInfo: UserInfo?,
    var Keepalive: Keepalive?,
)
