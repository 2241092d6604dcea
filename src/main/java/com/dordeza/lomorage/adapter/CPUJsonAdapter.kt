/*
 * Reads and writes CPU as a JSON object with a single "Count" key, skipping any other keys. It
 * builds the object through the cached Kotlin defaults constructor, so an absent key falls back to
 * the declared default.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CPUJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CPU>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Count")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "Count")

  @Volatile
  private var constructorRef: Constructor<CPU>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CPU)"

  override fun fromJson(reader: JsonReader): CPU {
    var count: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is stored as null and still clears bit 0, so {"Count":null} gives
          // count null while {} keeps the bit set and gives 1.
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<CPU> = this.constructorRef ?:
        Util.lookupDefaultsConstructor(CPU::class.java).also {
        this.constructorRef = it }
    // The arguments are the parsed count, the mask of parameters to default, and the null marker
    // the defaults constructor expects last.
    return localConstructor.newInstance(count, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: CPU?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
