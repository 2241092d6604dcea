/*
 * Converts AssetMetaDataBody to and from a JSON object with seven fixed keys. Reading matches each
 * key against a prebuilt options table and records which properties were seen in a bitmask. When
 * every key appeared, it calls the normal constructor; otherwise it calls a reflectively found
 * defaults constructor, cached in constructorRef. Writing emits all seven keys in a fixed order.
 * Both directions share one String and one Int delegate adapter, built once from the Moshi
 * instance passed in.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AssetMetaDataBodyJsonAdapter(moshi: Moshi) : JsonAdapter<AssetMetaDataBody>() {

    /**
     * Filled lazily on the first object with missing keys. Concurrent first calls may each look it
     * up, and whichever stores last is kept, since each finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AssetMetaDataBody>? = null

    /**
     * The order here fixes the index selectName returns, and each index maps to one branch and one
     * mask bit below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Category",
        "SourceDevice",
        "AssetID",
        "Name",
        "Value",
        "Model",
        "Version",
        )

    private val stringAdapter: JsonAdapter<String> 

    private val intAdapter: JsonAdapter<Int> 

    init {
    this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "Category")
    this.intAdapter = moshi.adapter(Int::class.java, emptySet(), "AssetID")
  }

    override fun fromJson(reader: JsonReader): AssetMetaDataBody {
    reader.beginObject()
    // Each bit cleared in the mask marks a property read from the JSON.
    var mask: Int = -1
    var category: String? = null
    var sourceDevice: String? = null
    var assetID: Int = 0
    var name: String? = null
    var `value`: String? = null
    var model: String? = null
    var version: Int = 0
    while (reader.hasNext()) {
      // selectName yields -1 for keys outside the table. A repeated key simply overwrites the
      // earlier value, and its bit is already clear.
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null throws here instead of falling back to the default, so only an absent key
          // gets the default.
          val `Category`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Category", "Category", reader)
          category = `Category`
          mask = mask and (1).inv()
        }
        1 -> {
          val `SourceDevice`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("SourceDevice", "SourceDevice", reader)
          sourceDevice = `SourceDevice`
          mask = mask and (2).inv()
        }
        2 -> {
          val `AssetID`: Int = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("AssetID", "AssetID", reader)
          assetID = `AssetID`
          mask = mask and (4).inv()
        }
        3 -> {
          val `Name`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Name", "Name", reader)
          name = `Name`
          mask = mask and (8).inv()
        }
        4 -> {
          val `Value`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Value", "Value", reader)
          `value` = `Value`
          mask = mask and (16).inv()
        }
        5 -> {
          val `Model`: String = this.stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("Model", "Model", reader)
          model = `Model`
          mask = mask and (32).inv()
        }
        6 -> {
          val `Version`: Int = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("Version", "Version", reader)
          version = `Version`
          mask = mask and (64).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is -1 with bits 0 to 6 cleared, meaning all seven keys were seen, and the casts hold
    // because each variable was then assigned.
    return if (mask == -128) {
      AssetMetaDataBody(Category = category as String, SourceDevice = sourceDevice as String, AssetID = assetID, Name
          = name as String, Value = `value` as String, Model = model as String, Version = version) 
    }
    else {
      // Some properties were missing: use the synthetic constructor that fills in defaults.
      val localConstructor: Constructor<AssetMetaDataBody>? = this.constructorRef
      if (localConstructor == null) {
        // The parameters are the seven property types, then the Int mask and the marker, and bits
        // still set in the mask make this constructor use the defaults. Example: JSON with only
        // Name and Value leaves mask -25, so Category becomes "", SourceDevice becomes "android"
        // and Version becomes 1, even though 0 is passed.
        val localConstructor2: Constructor<AssetMetaDataBody> = AssetMetaDataBody::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java, kotlin.Int::class.java, kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java, kotlin.Int::class.java, kotlin.Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor2
        localConstructor2
      } else {
        localConstructor
      }.newInstance(category, sourceDevice, assetID, name, `value`, model, version, mask, null)
    }
  }

    override fun toJson(writer: JsonWriter, value_: AssetMetaDataBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even when it holds its default, in the same order as the options
    // table.
    writer.beginObject()
    writer.name("Category")
    this.stringAdapter.toJson(writer, value_.Category)
    writer.name("SourceDevice")
    this.stringAdapter.toJson(writer, value_.SourceDevice)
    writer.name("AssetID")
    this.intAdapter.toJson(writer, value_.AssetID)
    writer.name("Name")
    this.stringAdapter.toJson(writer, value_.Name)
    writer.name("Value")
    this.stringAdapter.toJson(writer, value_.Value)
    writer.name("Model")
    this.stringAdapter.toJson(writer, value_.Model)
    writer.name("Version")
    this.intAdapter.toJson(writer, value_.Version)
    writer.endObject()
  }

    override fun toString(): String {
    return "GeneratedJsonAdapter(AssetMetaDataBody)"
  }
}
