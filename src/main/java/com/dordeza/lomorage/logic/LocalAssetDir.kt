/*
 * Describes one asset directory for Moshi JSON; only type has no default.
 */
package com.dordeza.lomorage.logic

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAssetDir(val name: String = "", val fileCount : Int = 0, var enabled :Boolean = true, val type : Int)
