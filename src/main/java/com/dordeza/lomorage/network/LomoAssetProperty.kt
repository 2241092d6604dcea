/*
 * JSON model of an asset; Moshi maps the img_src key to imgSrcUrl.
 */
package com.dordeza.lomorage.network

import com.squareup.moshi.Json

data class LomoAssetProperty(
    val id: String,
    @Json(name = "img_src")
    val imgSrcUrl: String,
    val type: String
)
