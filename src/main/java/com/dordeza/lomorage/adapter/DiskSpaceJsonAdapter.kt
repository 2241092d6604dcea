/*
 * Maps DiskSpace to a JSON object whose keys Dir, FreeSize, TotalSize and Error are capitalised,
 * unlike the Kotlin properties. fromJson starts every field at the DiskSpace default, fills fields
 * as their keys appear, and builds the object at the end. toJson writes the four keys in that
 * fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Disk space Json adapter
 */
class DiskSpaceJsonAdapter(moshi: Moshi) : JsonAdapter<DiskSpace>() {
  /**
   * Position in this list is the index selectName yields, matched by branches 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("Dir",
          "FreeSize",
          "TotalSize",
          "Error")
  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "Dir")
  /**
   * Shared by FreeSize and TotalSize, for both reading and writing.
   */
  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "FreeSize")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "Error")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("DiskSpace").append(')')
  }

  override fun toJson(writer: JsonWriter, value: DiskSpace?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Dir")
    stringAdapter.toJson(writer, value.dir)
    writer.name("FreeSize")
    longAdapter.toJson(writer, value.freeSize)
      writer.name("TotalSize")
      longAdapter.toJson(writer, value.totalSize)
    writer.name("Error")
    nullableStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DiskSpace {
    var Dir: String = ""
    var FreeSize: Long = 0L
      // Used if TotalSize is absent, so {"Dir":"x","FreeSize":5} yields freeSize 5 and totalSize
      // 1.
      var TotalSize: Long = 1L
    var Error: String? = ""
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Dir, FreeSize and TotalSize are non-null, so a null read here ends parsing with the
        // exception Util.unexpectedNull builds for that field.
        0 -> Dir = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "Dir", "Dir", reader)
        1 -> FreeSize = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("FreeSize", "FreeSize", reader)
          2 -> TotalSize = longAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("TotalSize", "TotalSize", reader)
              // Only Error may be null: an absent Error key keeps the default, while a JSON null
              // stores null.
              3 -> Error = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DiskSpace(
      dir = Dir,
      freeSize = FreeSize,
      totalSize = TotalSize,
      error = Error
    )
  }
}
