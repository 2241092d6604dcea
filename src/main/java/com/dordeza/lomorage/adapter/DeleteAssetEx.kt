/*
 * Carries a list position and asset ids, with mutable result and nullable uploaded flags.
 */
package com.dordeza.lomorage.adapter

data class DeleteAssetEx(
        val nPos: Int,
        val assetId: String,
        val Type: Int,
        val mediaId: String = "",
        val remoteAssetId: String = "1.jpg",
        var result: Boolean = false,
        var uploaded: Boolean? = false
)
