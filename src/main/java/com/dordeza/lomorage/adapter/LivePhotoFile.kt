/*
 * Holds a mutable heic and mov string pair, both empty by default.
 */
package com.dordeza.lomorage.adapter

data class LivePhotoFile(
        var heic: String = "",
        var mov: String = ""
)
