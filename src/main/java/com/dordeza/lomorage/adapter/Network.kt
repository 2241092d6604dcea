/*
 * A status string and two string lists named like NetworkJsonAdapter's keys; each list default is
 * a fresh empty list per instance.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Network (
    val Status: String? = "ok",
    val PublicAddrs: List<String>? = arrayListOf(),
    val ListenIPs: List<String>? = arrayListOf()
)
