/*
 * Disk free-space figure for one user, keyed by username; FreeSize defaults to 0.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDisk(@Json(name = "Username") val Username: String,
                    @Json(name = "FreeSize") val FreeSize: Int = 0)
