/*
 * Holds one deletion outcome. Every field has a default, so JSON may leave out any key.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteResult(
	val id: String = "",
	val Reason: String = "",
	val Result: Boolean = false,
	val type: Int = 1
)
