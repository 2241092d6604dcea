/*
 * Converts Disk objects to and from JSON objects with the keys Status and FreeSizeInMB. Reading
 * walks the object key by key and stores each known value in a local that starts at the Disk
 * default. It builds the Disk once the object closes. Writing emits both names in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Json adapter for [Disk]
 */
class DiskJsonAdapter(moshi: Moshi) : JsonAdapter<Disk>() {

  /**
   * Indices here are what selectName returns, so this order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Status", "FreeSizeInMB")

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "Status")

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "FreeSizeInMB")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Disk").append(')')
  }

  override fun toJson(writer: JsonWriter, value: Disk?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Status")
    nullableStringAdapter.toJson(writer, value.Status)
    writer.name("FreeSizeInMB")
    nullableIntAdapter.toJson(writer, value.FreeSizeInMB)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Disk {
      var Status: String? = ""
      // An absent key leaves this default, while an explicit JSON null sets null, and a repeated
      // key keeps its last value.
      var FreeSizeInMB: Int? = 12362
      reader.beginObject()

      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> Status = nullableStringAdapter.fromJson(reader)
              1 -> FreeSizeInMB = nullableIntAdapter.fromJson(reader)
              -1 -> {
                  // Keys matching no option give -1 and are dropped along with their values, so
                  // parsing continues at the next key.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }

      reader.endObject()
      return Disk(
          Status = Status,
          FreeSizeInMB = FreeSizeInMB
      )
  }
}
