/*
 * Named keepalive entry carrying an optional nested value, with both fields mutable.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Keepalive(
    var objName: String = "",
    var objValue: KeepaliveObjValue? = null
) {



}
