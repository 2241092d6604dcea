/*
 * Converts between JSON objects and AssetUnderLabelResp values for Moshi. It reads Name, Hash and
 * Confidence in any order, skips other names and throws on a JSON null for any of them. Each
 * property read clears its bit in mask0. When all three were read, the plain constructor is used;
 * otherwise the default-argument constructor cached in constructorRef fills in the missing values.
 * toJson writes all three back.
 */
package com.dordeza.lomorage.adapter

class AssetUnderLabelRespJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<AssetUnderLabelResp>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("Name", "Hash", "Confidence")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
      moshi.adapter<kotlin.String>(kotlin.String::class.java, emptySet(), "Name")

  /**
   * Uses the primitive float type, matching the non-null Float property.
   */
  private val confidenceAdapter: com.squareup.moshi.JsonAdapter<kotlin.Float> =
      moshi.adapter<kotlin.Float>(kotlin.Float::class.javaPrimitiveType!!, emptySet(), "Confidence")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<AssetUnderLabelResp>? = null

  /**
   * 41 = 21 for the prefix + 19 for the class name + 1 for the closing parenthesis.
   */
  override fun toString(): kotlin.String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AssetUnderLabelResp").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): AssetUnderLabelResp {
    var name: kotlin.String? = null
    var hash: kotlin.String? = null
    // 0f is only a placeholder. When Confidence is absent its bit stays set, and the constructor
    // substitutes the declared default 0.1f.
    var confidence: kotlin.Float = 0f

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Name", "Name", reader)

          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          hash = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Hash", "Hash", reader)

          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          confidence = confidenceAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Confidence", "Confidence", reader)

          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with its three low bits cleared. For example, with only Name present, mask0
    // ends at 0xfffffffe, so Hash and Confidence take their declared defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return AssetUnderLabelResp(
          Name = name as kotlin.String,
          Hash = hash as kotlin.String,
          Confidence = confidence
      )
    } else {
      // java.lang.Float.TYPE is primitive float, matching the Float parameter. The trailing Int
      // and marker parameters select Kotlin's default-argument constructor, which is looked up
      // once and then reused.
      val localConstructor: java.lang.reflect.Constructor<AssetUnderLabelResp> =
          this.constructorRef ?:
          AssetUnderLabelResp::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java,
          java.lang.Float.TYPE, kotlin.Int::class.javaPrimitiveType,
          com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          name,
          hash,
          confidence,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: AssetUnderLabelResp?) {
    // To write null, callers must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value_.Name)
    writer.name("Hash")
    stringAdapter.toJson(writer, value_.Hash)
    writer.name("Confidence")
    confidenceAdapter.toJson(writer, value_.Confidence)
    writer.endObject()
  }
}
