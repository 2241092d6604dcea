/*
 * Maps CategoryMonth to and from a JSON object keyed Days, Hash and Month. The Days array is read
 * and written through a list adapter for CategoryDay, which drives that type's own parsing. As a
 * result, a month's whole tree of days and assets passes through here. Hash and Month use one
 * shared string adapter, and when absent they take the class defaults, tracked by the mask.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CategoryMonthJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryMonth>() {
    /**
     * The index order Days, Hash, Month matches the when branches and the mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Days", "Hash", "Month")

    private val listOfCategoryDayAdapter: JsonAdapter<List<CategoryDay>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, CategoryDay::class.java), emptySet(), "Days")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Hash")

    @Volatile
    private var constructorRef: Constructor<CategoryMonth>? = null

    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("CategoryMonth").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): CategoryMonth {
        reader.beginObject()
        // A set bit marks a property that was absent and takes its default value.
        var mask = -1
        var Days: List<CategoryDay>? = null
        var Hash: String? = null
        var Month: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Days is required, so it clears no mask bit. A null value throws here, and an
                // absent key throws at construction.
                0 -> Days = listOfCategoryDayAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Days", "Days", reader)
                1 -> {
                    Hash = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Hash", "Hash", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    Month = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Month", "Month", reader)
                    // With only Days and Month present, the mask ends at -5, so bit 2 stays set
                    // and Hash becomes "monthHash".
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up by reflection once and cached in the volatile field for
        // later reads.
        val localConstructor: Constructor<CategoryMonth> = this.constructorRef
            ?: Util.lookupDefaultsConstructor(CategoryMonth::class.java).also { this.constructorRef = it }
        return localConstructor.newInstance(
            Days ?: throw Util.missingProperty("Days", "Days", reader),
            Hash,
            Month,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoryMonth?) {
        if (value == null) {
            // A null value throws here; wrap the adapter with nullSafe() to write JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Days")
        listOfCategoryDayAdapter.toJson(writer, value.days)
        writer.name("Hash")
        stringAdapter.toJson(writer, value.hash)
        writer.name("Month")
        stringAdapter.toJson(writer, value.month)
        writer.endObject()
    }
}
