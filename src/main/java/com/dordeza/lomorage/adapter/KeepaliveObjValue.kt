package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

/**
 * No field accepts JSON null. A missing key keeps these defaults, for example Port 0.
 */
@JsonClass(generateAdapter = true)
data class KeepaliveObjValue(
    var IP: String = "",
    var Port: Int = 0,
    var LastSeen: String = ""
) {


}
