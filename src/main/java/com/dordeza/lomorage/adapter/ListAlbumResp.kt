/*
 * Holds a list of AlbumBody entries, defaulting to empty when absent.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListAlbumResp(
    var Albums: List<AlbumBody> = emptyList()
)
