/*
 * Wrapper holding a list of shared records, empty unless given.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharedToMeRecords(
        val records: List<SharedToMeRecord> = emptyList()
)
