/*
 * Converts between JSON objects and LabelRequestBody values for Moshi. fromJson reads Label and
 * LabelCN, skips other names, throws on a JSON null, and clears one bit of mask0 per property
 * read. If both were read, it calls the plain constructor; otherwise it uses the default-argument
 * constructor, found by reflection and cached in constructorRef. toJson always writes both names.
 */
package com.dordeza.lomorage.adapter

class LabelRequestBodyJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<LabelRequestBody>() {
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("Label", "LabelCN")

  /**
   * Shared by both properties.
   */
  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
      moshi.adapter<kotlin.String>(kotlin.String::class.java, emptySet(), "Label")

  @Volatile
  private var constructorRef: java.lang.reflect.Constructor<LabelRequestBody>? = null

  /**
   * 38 = 21 for the prefix + 16 for the class name + 1 for the closing parenthesis.
   */
  override fun toString(): kotlin.String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LabelRequestBody").append(')') }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): LabelRequestBody {
    var label: kotlin.String? = null
    var labelCN: kotlin.String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("Label", "Label", reader)

          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          labelCN = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("LabelCN", "LabelCN", reader)

          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0x1 and 0x2 cleared. For example, a body holding only Label
    // leaves mask0 at 0xfffffffe, so LabelCN takes its declared default.
    if (mask0 == 0xfffffffc.toInt()) {
      return LabelRequestBody(
        Label = label as kotlin.String,
        LabelCN = labelCN as kotlin.String
      )
    } else {
      // Looked up once and reused. The Int mask and marker parameters select Kotlin's
      // default-argument constructor.
      val localConstructor: java.lang.reflect.Constructor<LabelRequestBody> =
          this.constructorRef ?:
          LabelRequestBody::class.java.getDeclaredConstructor(kotlin.String::class.java,
          kotlin.String::class.java, kotlin.Int::class.javaPrimitiveType,
          com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          label,
          labelCN,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: LabelRequestBody?) {
    // To write null, callers must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("Label")
    stringAdapter.toJson(writer, value_.Label)
    writer.name("LabelCN")
    stringAdapter.toJson(writer, value_.LabelCN)
    writer.endObject()
  }
}
