/*
 * Mutable record of five string fields, each defaulting to an empty string.
 */
package com.dordeza.lomorage.adapter

data class UploadResponse(
    var Name: String = "",
    var Hash: String = "",
    var Date: String = "",
    var Device: String = "",
    var Metadata: String = ""
)
