/*
 * Converts DeleteAssetList to and from a JSON object whose single key List holds an array of
 * DeleteAsset objects. Each element is converted by the adapter Moshi resolves for
 * List<DeleteAsset>. This adapter handles only the wrapping object.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException

class DeleteAssetListJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteAssetList>() {

  private val options: JsonReader.Options = JsonReader.Options.of("List")

  private val listOfDeleteAssetAdapter: JsonAdapter<List<DeleteAsset>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DeleteAsset::class.java), emptySet(), "List")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeleteAssetList").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DeleteAssetList {
    var result0: List<DeleteAsset>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Only List maps to index 0. Every other key is skipped along with its value.
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          0 -> result0 = listOfDeleteAssetAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("List", "List", reader)
      }
    }
    reader.endObject()
    // An object without List throws, so an empty array has to be sent to mean there are no assets.
    return DeleteAssetList(result0 ?: throw Util.missingProperty("List", "List", reader))
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: DeleteAssetList?) {
    if (value  == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("List")
    listOfDeleteAssetAdapter.toJson(writer, value.List)

    writer.endObject()
  }
}
