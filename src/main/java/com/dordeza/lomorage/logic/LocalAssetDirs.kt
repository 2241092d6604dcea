/*
 * Wraps a mutable list of directory entries, empty by default, for Moshi JSON.
 */
package com.dordeza.lomorage.logic

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LocalAssetDirs(val dirs : MutableList<LocalAssetDir> =  mutableListOf())
