/*
 * Carries the Label and LabelCN strings, each with a default value.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LabelRequestBody(
    var Label: String = "",
    var LabelCN: String = "",
)
