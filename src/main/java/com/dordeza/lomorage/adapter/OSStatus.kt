/*
 * Groups nested status objects; Network and TimeZone default to null, while CPU, Memory and Disk
 * default to freshly built instances.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OSStatus (
    val Uptime: String? = "",
    val CPU: CPU? = CPU(),
    val Memory: Memory? = Memory(),
    val Disk: Disk? = Disk(),
    val Network: Network? = null,
    val TimeZone: TimeZone? = null
)
