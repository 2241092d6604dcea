package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

/**
 * No field accepts JSON null. A missing key keeps these defaults, for example Port 0.
 */
@JsonClass(generateAdapter = true)
data class KeepaliveObjValue(
    var ip: String = "",
    var port: Int = 0,
    var lastSeen: String = ""
) {


}
