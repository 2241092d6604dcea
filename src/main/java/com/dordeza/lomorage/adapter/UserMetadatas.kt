/*
 * Six device string fields, each empty by default, are decoded and encoded by the generated
 * UserMetadatasJsonAdapter.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserMetadatas(
        val DeviceIP: String = "",
        val DeviceName: String = "",
        val DevicePort: String = "",
        val DeviceSubType: String = "",
        val DeviceType: String = "",
        val DeviceUUID: String = ""
)
