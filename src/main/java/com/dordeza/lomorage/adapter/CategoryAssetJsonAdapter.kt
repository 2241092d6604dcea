/*
 * Converts CategoryAsset to and from a JSON object whose keys Date, Device, Hash and Name are all
 * strings. Reading collects each value, clears one mask bit for every key it sees, and passes the
 * values and the mask to the defaults-aware constructor. That constructor is found by reflection
 * once and then cached. Writing always emits all four keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CategoryAssetJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryAsset>() {
    /**
     * This order fixes the indexes selectName returns: 0 Date, 1 Device, 2 Hash, 3 Name. The when
     * branches and the mask bits 1, 2, 4 and 8 must follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Date", "Device", "Hash", "Name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Date")

    @Volatile
    private var constructorRef: Constructor<CategoryAsset>? = null

    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("CategoryAsset").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): CategoryAsset {
        reader.beginObject()
        // A set bit marks a property that was absent and takes its default value.
        var mask = -1
        var Date: String? = null
        var Device: String? = null
        var Hash: String? = null
        var Name: String? = null
        while (reader.hasNext()) {
            // An explicit JSON null throws instead of taking the default, and a repeated key
            // overwrites the earlier value. For {"Date":"a","Hash":"b"} the mask goes -1, -2, -6,
            // leaving bits 2 (Device) and 8 (Name) set.
            when (reader.selectName(options)) {
                0 -> {
                    Date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Date", "Date", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    Device = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Device", "Device", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    Hash = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Hash", "Hash", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    Name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Name", "Name", reader)
                    mask = mask and 8.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<CategoryAsset> = this.constructorRef
            ?: Util.lookupDefaultsConstructor(CategoryAsset::class.java).also { this.constructorRef = it }
        // The arguments follow the property order, then the mask, then null for the defaults
        // constructor's trailing marker parameter.
        return localConstructor.newInstance(
            Date,
            Device,
            Hash,
            Name,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CategoryAsset?) {
        // Null values are rejected here; callers that want null output must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Date")
        stringAdapter.toJson(writer, value.date)
        writer.name("Device")
        stringAdapter.toJson(writer, value.device)
        writer.name("Hash")
        stringAdapter.toJson(writer, value.hash)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
