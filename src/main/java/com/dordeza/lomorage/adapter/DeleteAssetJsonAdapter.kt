/*
 * Converts DeleteAsset to and from a JSON object with the required keys ID and Type. fromJson
 * collects the values in any order and skips unknown keys. It builds the object only when both
 * keys are present. toJson always writes both keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException

class DeleteAssetJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteAsset>() {

  /**
   * In selectName's results, index 0 is ID and index 1 is Type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ID","Type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "ID")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "Type")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DeleteAsset").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DeleteAsset{
    var result0: String? = null
    var result1: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          // A key that is present but holds JSON null throws here, before the missing-key check
          // runs.
          0 -> result0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)

          1 -> result1 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Type", "Type", reader)
      }
    }
    reader.endObject()
    // A key absent from the object throws missingProperty, so neither field ever takes a default.
    return DeleteAsset(result0 ?: throw Util.missingProperty("ID", "ID", reader),
        result1 ?: throw Util.missingProperty("Type", "Type", reader))
  }

  /**
   * A null value throws. Callers that need null output wrap this adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: DeleteAsset?) {
    if (value  == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ID")
    stringAdapter.toJson(writer, value.ID)

    writer.name("Type")
    intAdapter.toJson(writer, value.Type)

    writer.endObject()
  }
}
