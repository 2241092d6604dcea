/*
 * Converts CategoryYear to and from a JSON object whose keys Months, Hash and Year map to the
 * properties months, hash and year. fromJson reads keys in any order, skips unknown ones, and
 * records in a bit mask which of Hash and Year were seen. It then builds the object through a
 * cached defaults constructor, so an unseen Hash or Year takes the class default. toJson always
 * writes all three keys in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException
import java.lang.reflect.Constructor

class CategoryYearJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryYear>() {

  /**
   * The order of the keys sets the indices that selectName returns: 0 is Months, 1 is Hash and 2
   * is Year.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Months","Hash","Year")

  private val listOfCategoryMonthAdapter: JsonAdapter<List<CategoryMonth>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryMonth::class.java), emptySet(), "Months")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "Hash")

  /**
   * This is looked up on the first fromJson call. If several calls arrive together, each may do
   * the lookup, and any one of the results may be the one stored.
   */
  @Volatile
  private var constructorRef: Constructor<CategoryYear>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CategoryYear").append(')')
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): CategoryYear {
    // Each property read clears its bit, so the defaults constructor only fills in the missing ones
    var bitResult0 = 0xffffffff.toInt()
    var result0: List<CategoryMonth>? = null
    var result1: String? = null
    var result2: String? = null
    reader.beginObject()
    while (reader.hasNext()) {

      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          // Months clears no bit because it is required. A missing Months throws missingProperty
          // below, and an explicit JSON null throws unexpectedNull here.
          0 -> result0 = listOfCategoryMonthAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("Months", "Months", reader)

          1 -> {
              result1 = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("Hash", "Hash", reader)
              bitResult0 = bitResult0 and 2.inv()
          }

          2 -> {
              result2 = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("Year", "Year", reader)
              bitResult0 = bitResult0 and 4.inv()
          }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<CategoryYear> = this.constructorRef ?:
        Util.lookupDefaultsConstructor(CategoryYear::class.java)
        .also { this.constructorRef = it }
    // The trailing null fills the constructor-marker slot. For example, JSON with only Months and
    // Hash gives the mask 0xfffffffd. Year's bit 4 stays set, so Year gets its default.
    return localConstructor.newInstance(
        result0 ?: throw Util.missingProperty("Months", "Months", reader),
        result1, result2, bitResult0, null)
  }

  override fun toJson(writer: JsonWriter, value: CategoryYear?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Months")
    listOfCategoryMonthAdapter.toJson(writer, value.months)
    writer.name("Hash")
    stringAdapter.toJson(writer, value.hash)
    writer.name("Year")
    stringAdapter.toJson(writer, value.year)
    writer.endObject()
  }
}
