/*
 * Converts between JSON objects and AssetMetaDatasResp values for Moshi. fromJson reads the seven
 * named properties in any order, throws on a JSON null for any of them, and skips unknown names.
 * It records each property read by clearing one bit in mask0. If all seven appeared, it calls the
 * plain constructor. Otherwise it passes the mask to Kotlin's default-argument constructor, which
 * is found by reflection and cached in constructorRef. toJson writes all seven properties back in
 * a fixed order under the same names.
 */
package com.dordeza.lomorage.adapter

class AssetMetaDatasRespJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<AssetMetaDatasResp>() {
  /**
   * selectName returns an index into this list, so the order must match the when branches in
   * fromJson: Date is 0 and Metadatas is 6.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("Date", "Device", "Hash", "Name", "Latitude", "Longtitude",
      "Metadatas")

  /**
   * One String adapter serves all six string properties.
   */
  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
      moshi.adapter<kotlin.String>(kotlin.String::class.java, emptySet(), "Date")

  /**
   * Built from the parameterized type List<AssetMetaDataNameValue> so each element is read and
   * written by its own adapter.
   */
  private val metadatasAdapter:
      com.squareup.moshi.JsonAdapter<kotlin.collections.List<AssetMetaDataNameValue>> =
      moshi.adapter<kotlin.collections.List<AssetMetaDataNameValue>>(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java,
      AssetMetaDataNameValue::class.java), emptySet(), "Metadatas")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<AssetMetaDatasResp>? = null

  /**
   * Capacity 40 is the exact result length: 21 for the prefix, 18 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): kotlin.String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AssetMetaDatasResp").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): AssetMetaDatasResp {
    var date: kotlin.String? = null
    var device: kotlin.String? = null
    var hash: kotlin.String? = null
    var name: kotlin.String? = null
    var latitude: kotlin.String? = null
    var longtitude: kotlin.String? = null
    var metadatas: kotlin.collections.List<AssetMetaDataNameValue>? = null
    // Starts with every bit set; bit n stays set until the property at option index n has been
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here instead of storing null, so a cleared bit means a non-null
          // value was stored.
          date = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("Date", "Date", reader)

          // $mask.inv() is a compile-time constant, at runtime this will only ever do one bitwise instruction to flip 1 bit.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          device = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Device", "Device", reader)

          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          hash = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Hash", "Hash", reader)

          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Name", "Name", reader)

          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          latitude = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Latitude", "Latitude", reader)

          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          longtitude = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Longtitude", "Longtitude", reader)

          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          metadatas = metadatasAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Metadatas", "Metadatas", reader)

          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all seven low bits cleared, -1 becomes 0xffffff80. For example, if Hash is absent, bit
    // 0x4 stays set and mask0 is 0xffffff84, so the reflective branch runs.
    if (mask0 == 0xffffff80.toInt()) {
      // Every bit was cleared only after a non-null read, so none of these casts can fail.
      return AssetMetaDatasResp(
        Date = date as kotlin.String,
        Device = device as kotlin.String,
        Hash = hash as kotlin.String,
        Name = name as kotlin.String,
        Latitude = latitude as kotlin.String,
        Longtitude = longtitude as kotlin.String,
        Metadatas = metadatas as kotlin.collections.List<AssetMetaDataNameValue>
      )
    } else {
      // The parameter types are the seven properties plus the Int mask and the marker that select
      // Kotlin's default-argument constructor. Each set bit in mask0 makes that parameter take its
      // declared default instead of the null passed for it.
      val localConstructor: java.lang.reflect.Constructor<AssetMetaDatasResp> =
          this.constructorRef ?:
          AssetMetaDatasResp::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java,
          kotlin.String::class.java, kotlin.String::class.java, kotlin.String::class.java,
          kotlin.String::class.java, java.util.List::class.java, kotlin.Int::class.javaPrimitiveType,
          com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          date,
          device,
          hash,
          name,
          latitude,
          longtitude,
          metadatas,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: AssetMetaDatasResp?) {
    // To write nulls, callers must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every property is written, including ones that took defaults when read, so the output always
    // holds all seven names.
    writer.beginObject()
    writer.name("Date")
    stringAdapter.toJson(writer, value_.Date)
    writer.name("Device")
    stringAdapter.toJson(writer, value_.Device)
    writer.name("Hash")
    stringAdapter.toJson(writer, value_.Hash)
    writer.name("Name")
    stringAdapter.toJson(writer, value_.Name)
    writer.name("Latitude")
    stringAdapter.toJson(writer, value_.Latitude)
    writer.name("Longtitude")
    stringAdapter.toJson(writer, value_.Longtitude)
    writer.name("Metadatas")
    metadatasAdapter.toJson(writer, value_.Metadatas)
    writer.endObject()
  }
}
