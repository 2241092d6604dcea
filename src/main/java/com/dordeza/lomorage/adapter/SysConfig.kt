/*
 * Holds the webdav_layout string, which defaults to "0" when the key is absent.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SysConfig(
	val webdav_layout: String = "0"
)
