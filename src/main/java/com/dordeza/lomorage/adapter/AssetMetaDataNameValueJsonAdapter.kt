/*
 * Converts AssetMetaDataNameValue to and from a JSON object with keys Name, Value, CreateTime and
 * LastModifiedTime, all read and written through a single String adapter. Reading records each
 * seen key in a bitmask. It builds the object directly when all four keys appear, and otherwise
 * through a cached defaults constructor. Writing always emits all four keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssetMetaDataNameValueJsonAdapter(moshi: Moshi) : JsonAdapter<AssetMetaDataNameValue>() {

    @Volatile
    private var constructorRef: Constructor<AssetMetaDataNameValue>? = null

    /**
     * Index order here matches the branches and mask bits 1, 2, 4 and 8 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Value", "CreateTime", "LastModifiedTime")

    private val stringAdapter: JsonAdapter<String> 

    init {
    this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "Name")
  }

    override fun fromJson(reader: JsonReader): AssetMetaDataNameValue {
    reader.beginObject()
    // Each bit cleared in the mask marks a property read from the JSON.
    var mask: Int = -1
    var name: String? = null
    var `value`: String? = null
    var createTime: String? = null
    var lastModifiedTime: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for any key throws rather than leaving the empty default.
          val `Name`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Name", "Name", reader)
          name = `Name`
          mask = mask and (1).inv()
        }
        1 -> {
          val `Value`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Value", "Value", reader)
          `value` = `Value`
          mask = mask and (2).inv()
        }
        2 -> {
          val `CreateTime`: String = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("CreateTime", "CreateTime", reader)
          createTime = `CreateTime`
          mask = mask and (4).inv()
        }
        3 -> {
          val `LastModifiedTime`: String = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("LastModifiedTime", "LastModifiedTime", reader)
          lastModifiedTime = `LastModifiedTime`
          mask = mask and (8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 means bits 0 to 3 are all cleared, so every key was seen at least once.
    return if (mask == -16) {
      AssetMetaDataNameValue(Name = name as String, Value = `value` as String, CreateTime = createTime as String,
          LastModifiedTime = lastModifiedTime as String)
    }
    else {
      // Some properties were missing: use the synthetic constructor that fills in defaults.
      val localConstructor: Constructor<AssetMetaDataNameValue>? = this.constructorRef
      if (localConstructor == null) {
        // Takes the four Strings, the Int mask and the marker. Example: JSON with only Name leaves
        // mask -2, so Value, CreateTime and LastModifiedTime get "" and the nulls passed for them
        // are ignored.
        val localConstructor2: Constructor<AssetMetaDataNameValue> =
            AssetMetaDataNameValue::class.java.getDeclaredConstructor(kotlin.String::class.java,
            kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java,
            kotlin.Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor2
        localConstructor2
      } else {
        localConstructor
      }.newInstance(name, `value`, createTime, lastModifiedTime, mask, null)
    }
  }

    override fun toJson(writer: JsonWriter, value_: AssetMetaDataNameValue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Name")
    this.stringAdapter.toJson(writer, value_.Name)
    writer.name("Value")
    this.stringAdapter.toJson(writer, value_.Value)
    writer.name("CreateTime")
    this.stringAdapter.toJson(writer, value_.CreateTime)
    writer.name("LastModifiedTime")
    this.stringAdapter.toJson(writer, value_.LastModifiedTime)
    writer.endObject()
  }

    override fun toString(): String {
    return "GeneratedJsonAdapter(AssetMetaDataNameValue)"
  }
}
