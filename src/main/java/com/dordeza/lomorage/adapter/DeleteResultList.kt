/*
 * Wraps the DeleteResult entries, which are read from and written to the JSON key List.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteResultList(
	val results: List<DeleteResult>
)
