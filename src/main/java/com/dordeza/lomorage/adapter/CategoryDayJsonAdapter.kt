/*
 * Reads and writes CategoryDay as a JSON object with the keys Assets, Day and Hash. Assets goes
 * through a list adapter for CategoryAsset, so that type's adapter parses each element. Day and
 * Hash share one string adapter. When Day or Hash is absent it falls back to the class default
 * through the mask and the cached defaults constructor, but a missing Assets key fails.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CategoryDayJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryDay>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Assets", "Day", "Hash")

    private val listOfCategoryAssetAdapter: JsonAdapter<List<CategoryAsset>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, CategoryAsset::class.java), emptySet(), "Assets")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Day")

    @Volatile
    private var constructorRef: Constructor<CategoryDay>? = null

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("CategoryDay").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): CategoryDay {
        reader.beginObject()
        // A set bit marks a property that was absent and takes its default value.
        var mask = -1
        var Assets: List<CategoryAsset>? = null
        var Day: String? = null
        var Hash: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Assets has no default, so bit 1 is never cleared. Its absence is caught when the
                // constructor arguments are built.
                0 -> Assets = listOfCategoryAssetAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("Assets", "Assets", reader)
                1 -> {
                    Day = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Day", "Day", reader)
                    // For {"Assets":[],"Day":"3"} the mask ends at -3. Bit 2 is cleared for Day,
                    // and bit 4 stays set, so Hash becomes "dayHash".
                    mask = mask and 2.inv()
                }
                2 -> {
                    Hash = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Hash", "Hash", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<CategoryDay> = this.constructorRef
            ?: Util.lookupDefaultsConstructor(CategoryDay::class.java).also { this.constructorRef = it }
        return localConstructor.newInstance(
            Assets ?: throw Util.missingProperty("Assets", "Assets", reader),
            Day,
            Hash,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoryDay?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Assets")
        // All three keys are always written, even when a value equals its default.
        listOfCategoryAssetAdapter.toJson(writer, value.assets)
        writer.name("Day")
        stringAdapter.toJson(writer, value.day)
        writer.name("Hash")
        stringAdapter.toJson(writer, value.hash)
        writer.endObject()
    }
}
