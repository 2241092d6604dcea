/*
 * Holds an asset's ID and numeric Type, and both are required in JSON.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAsset(
	val ID: String,
	val Type: Int
)
