/*
 * Converts DeleteResultList to and from a JSON object whose only key List holds an array of
 * DeleteResult objects. Each element is converted by the adapter Moshi resolves for
 * List<DeleteResult>.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException

class DeleteResultListJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteResultList>() {

  /**
   * The JSON key is List, while the property is named results.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("List")

  private val listOfDeleteResultAdapter: JsonAdapter<List<DeleteResult>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeleteResult::class.java),
      emptySet(), "List")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DeleteResultList").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DeleteResultList{
    var result0: List<DeleteResult>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          // Unknown keys are skipped. A null List value throws here, and an absent one throws
          // below.
          0 -> result0 = listOfDeleteResultAdapter.fromJson(reader) ?:
          throw Util.unexpectedNull("List", "List", reader)
      }
    }
    reader.endObject()
    // results has no default, so the wrapper cannot be built without the key.
    return DeleteResultList(result0 ?: throw Util.missingProperty("List", "List", reader))
  }

  /**
   * A null value throws, and writing always emits the List key.
   */
  override fun toJson(writer: JsonWriter, value: DeleteResultList?) {
    if (value  == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("List")
    listOfDeleteResultAdapter.toJson(writer, value.results)

    writer.endObject()
  }
}
