/*
 * Reads and writes AssetsCategory as a JSON object with the keys "Years" and "Hash". fromJson
 * walks the keys with the prebuilt options, skips unknown ones and then builds the object through
 * the Kotlin defaults constructor. It passes a bit mask that marks which parameters were supplied,
 * and it looks that constructor up once and caches it. toJson always writes both keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssetsCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AssetsCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Years", "Hash")

  private val listOfCategoryYearAdapter: JsonAdapter<List<CategoryYear>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryYear::class.java),
      emptySet(),
      "Years")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "Hash")

  @Volatile
  private var constructorRef: Constructor<AssetsCategory>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AssetsCategory)"

  override fun fromJson(reader: JsonReader): AssetsCategory {
    var years: List<CategoryYear>? = null
    var hash: String? = null
    // Every bit starts set, meaning "use the default"; reading a parameter clears its bit, and
    // only Hash has a default to fall back on.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for Years throws rather than storing null.
          years = listOfCategoryYearAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Years",
              "Years", reader)
        }
        1 -> {
          hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Hash", "Hash",
              reader)
          // -1 and the inverse of 0x2 clears only bit 1, so a present Hash is used, and an absent
          // one leaves the bit set and yields "rootHash".
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup may run twice if two threads race, and either result is fine. @Volatile makes the
    // cached value visible across threads.
    val localConstructor: Constructor<AssetsCategory> = this.constructorRef ?:
        Util.lookupDefaultsConstructor(AssetsCategory::class.java).also {
        this.constructorRef = it }
    // Throws if Years never appeared, since that parameter has no default.
    return localConstructor.newInstance(
        years ?: throw Util.missingProperty("Years", "Years", reader),
        hash,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AssetsCategory?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Years")
    listOfCategoryYearAdapter.toJson(writer, value_.years)
    writer.name("Hash")
    stringAdapter.toJson(writer, value_.hash)
    writer.endObject()
  }
}
