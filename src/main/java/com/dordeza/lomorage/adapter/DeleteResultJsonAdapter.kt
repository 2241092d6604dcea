/*
 * Converts DeleteResult to and from a JSON object whose keys ID, Reason, Result and Type map to
 * id, Reason, Result and type. fromJson reads keys in any order, skips unknown ones and clears one
 * mask bit for each key it reads. It then calls a cached defaults constructor, which supplies the
 * class default for every key left unread. toJson always writes all four keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor

class DeleteResultJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteResult>() {

  private val options: JsonReader.Options = JsonReader.Options.of("ID","Reason","Result","Type")

  /**
   * This adapter is used for both ID and Reason.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "ID")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
    emptySet(), "Result")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "Type")

  @Volatile
  private var constructorRef: Constructor<DeleteResult>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DeleteResult").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): DeleteResult {
    // These placeholders reach the object only when their key was read. Otherwise the set bit
    // makes the constructor use the defaults false and 1, not 0.
    var result2 = false
    var result3 = 0
    reader.beginObject()
    // Each property read clears its bit, so the defaults constructor only fills in the missing ones
    var bitResult0 = 0xffffffff.toInt()
    var result0: String? = null
    var result1: String? = null
    while (reader.hasNext()) {
      // The indices follow options: 0 is ID, 1 is Reason, 2 is Result and 3 is Type.
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          0 -> {
              result0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
              bitResult0 = bitResult0 and 1.inv()
          }

          1 -> {
              result1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Reason", "Reason", reader)
              bitResult0 = bitResult0 and 2.inv()
          }

          2 -> {
              // An explicit JSON null throws even though Result has a default. Only an absent key
              // gets the default.
              result2 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Result", "Result", reader)
              bitResult0 = bitResult0 and 4.inv()
          }

          3 -> {
              result3 = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Type", "Type", reader)
              bitResult0 = bitResult0 and 8.inv()
          }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<DeleteResult> = this.constructorRef ?:
        Util.lookupDefaultsConstructor(DeleteResult::class.java)
        .also { this.constructorRef = it }
    // For example, JSON with only ID and Result clears bits 1 and 4, which gives the mask
    // 0xfffffffa. Reason and type then take their class defaults, so type is 1. The trailing null
    // fills the constructor-marker slot.
    return localConstructor.newInstance(result0, result1, result2, result3, bitResult0, null)
  }

  override fun toJson(writer: JsonWriter, value: DeleteResult?) {
    if (value  == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ID")
    stringAdapter.toJson(writer, value.id)

    writer.name("Reason")
    stringAdapter.toJson(writer, value.Reason)

    writer.name("Result")
    booleanAdapter.toJson(writer, value.Result)

    writer.name("Type")
    intAdapter.toJson(writer, value.type)

    writer.endObject()
  }
}
