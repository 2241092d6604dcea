/*
 * Converts KeepaliveObjValue to and from a JSON object with keys IP, Port and LastSeen. fromJson
 * starts from the class defaults, overwrites each field whose key appears, and rejects null for
 * every field. toJson always writes all three keys in that order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KeepaliveObjValueJsonAdapter(moshi: Moshi) : JsonAdapter<KeepaliveObjValue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("IP",
      "Port",
      "LastSeen")
  /**
   * Serves both IP and LastSeen.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "IP")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "Port")
  override fun toString(): String {
    return StringBuilder(39).append("GeneratedJsonAdapter(").append("KeepaliveObjValue").append(')').toString()
  }

  override fun toJson(writer: JsonWriter, value: KeepaliveObjValue?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("IP")
    stringAdapter.toJson(writer, value.ip)
    writer.name("Port")
    intAdapter.toJson(writer, value.port)
    writer.name("LastSeen")
    stringAdapter.toJson(writer, value.lastSeen)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): KeepaliveObjValue {
    var IP: String = ""
    // A missing key keeps these defaults, so {"IP":"a"} gives port 0 and an empty lastSeen.
    var Port: Int = 0
    var LastSeen: String = ""
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> IP = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "IP", "IP", reader)
        // A null value, here or for IP or LastSeen, stops parsing with the exception
        // Util.unexpectedNull builds for that field.
        1 -> Port = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("Port", "Port", reader)
        2 -> LastSeen = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("LastSeen", "LastSeen", reader)
        -1 -> {
          // Keys outside the three names are discarded together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KeepaliveObjValue(
      ip = IP,
      port = Port,
      lastSeen = LastSeen
    )
  }
}
