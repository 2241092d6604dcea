package com.dordeza.lomorage.adapter

import g.g.a.g_2

/**
 * If webdav_layout is absent from the JSON, the adapter's mask path falls back to "0".
 */
@g_2(generateAdapter = true)
data class SysConfig(
	val webdav_layout: String = "0"
)
