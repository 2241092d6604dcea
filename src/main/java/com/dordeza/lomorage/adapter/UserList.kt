/*
 * Wraps a list of UserInfo records, defaulting to empty when absent.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserList (
    val users: List<UserInfo> = emptyList()
)
