/*
 * Reads and writes Keepalive as a JSON object with keys ObjName and ObjValue. It hands the nested
 * ObjValue object to the adapter Moshi supplies for KeepaliveObjValue. Parsing fills locals from
 * matching keys, skips any other key and builds the Keepalive after the closing brace.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Json adapter for [Keepalive]
 */
class KeepaliveJsonAdapter(moshi: Moshi) : JsonAdapter<Keepalive>() {
  /**
   * This order fixes the indices 0 and 1 tested in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ObjName",
      "ObjValue")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ObjName")
  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  private val nullableKeepaliveObjValueAdapter: JsonAdapter<KeepaliveObjValue?> =
      moshi.adapter(KeepaliveObjValue::class.java, emptySet(), "ObjValue")

  override fun toString(): String {
      return StringBuilder(31).append("GeneratedJsonAdapter(").append("Keepalive").append(')').toString()
  }

  override fun toJson(writer: JsonWriter, value: Keepalive?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ObjName")
    stringAdapter.toJson(writer, value.objName)
    writer.name("ObjValue")
    nullableKeepaliveObjValueAdapter.toJson(writer, value.objValue)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Keepalive {
    var ObjName: String = ""
    // Stays null when ObjValue is missing or is JSON null, so users of objValue must handle null.
    var ObjValue: KeepaliveObjValue? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null ObjName fails the whole parse with the exception from Util.unexpectedNull rather
        // than falling back to the empty default.
        0 -> ObjName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "ObjName", "ObjName", reader)
        1 -> ObjValue = nullableKeepaliveObjValueAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Keepalive(
      objName = ObjName,
      objValue = ObjValue
    )
  }
}
