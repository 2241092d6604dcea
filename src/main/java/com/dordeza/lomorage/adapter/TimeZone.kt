/*
 * Time zone name and hour offset, both nullable, defaulting to PST and -8.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeZone(
        var Name: String? = "PST",
        var Offset: Int? = -8
)
