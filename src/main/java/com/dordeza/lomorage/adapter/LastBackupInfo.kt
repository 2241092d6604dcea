/*
 * Carries four nullable status strings, each defaulting to empty, keyed in JSON by their own
 * property names.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastBackupInfo(
    val AssetRetCode: String? = "",
    val LastAssetSuccess: String? = "",
    val LastAssetBackupBegin: String? = "",
    val LastAssetBackupEnd: String? = ""
)
