/*
 * Four nullable Ints named like MemoryJsonAdapter's JSON keys; a key missing from the JSON takes
 * its default here.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Memory(
    val TotalInMB: Int? = 0,
    val UsedInMB: Int? = 305,
    val FreeInMB: Int? = 1091,
    val CachedInMB: Int? = 426
)
