/*
 * Converts between JSON objects keyed ID, Label, LabelCN and AssetsCount and LabelResp instances
 * using Moshi. fromJson matches each key against the options table and reads its value with one
 * shared Int adapter or one shared String adapter. It rejects explicit JSON nulls and records in a
 * bitmask which of Label, LabelCN and AssetsCount were read. If all three were present, it calls
 * the primary constructor directly. Otherwise it calls the Kotlin defaults constructor through
 * reflection, which it caches in a volatile field. toJson always writes all four keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LabelRespJsonAdapter (moshi: Moshi) : JsonAdapter<LabelResp>() {
    /**
     * selectName returns the index of a name in this list, so this order fixes the branch numbers
     * 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Label", "LabelCN", "AssetsCount")
    /**
     * The Int adapter reads and writes both ID and AssetsCount, and the String adapter below
     * serves both Label and LabelCN.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Label")

    // Cached constructor that fills in default values for absent properties
    @Volatile
    private var constructorRef: Constructor<LabelResp>? = null

    override fun fromJson(reader: JsonReader): LabelResp {
        var id: Int? = null
        var label: String? = null
        var labelCn: String? = null
        var assetsCount: Int? = 0
        // Bit n is cleared once the n-th property has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options gives -1 and is skipped with its value, and a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // ID clears no mask bit, so its presence is checked by missingProperty at
                // construction instead.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ID", "ID", reader)
                1 -> {
                    label = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Label", "Label", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    labelCn = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("LabelCN", "LabelCN", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    assetsCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("AssetsCount", "AssetsCount", reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties with defaults were present
        if (mask0 == -15) {
            return LabelResp(
                id = id ?: throw Util.missingProperty("ID", "ID", reader),
                label = label as String,
                labelCN = labelCn as String,
                assetsCount = assetsCount as Int
            )
        }
        // The lookup runs once and is then cached, and concurrent first calls merely repeat it.
        // The extra Int parameter is the mask, and its set bits choose defaults: with LabelCN
        // missing, mask0 is -11, so bit 2 makes labelCN take its default.
        val localConstructor: Constructor<LabelResp> = this.constructorRef
            ?: LabelResp::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // An absent label or labelCn is passed as null here, and the constructor replaces it with
        // the default because its mask bit is set.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("ID", "ID", reader),
            label,
            labelCn,
            assetsCount,
            mask0,
            null
        )
    }

    /**
     * Null is refused here, so nullable values need the adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LabelResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value_.id)
        writer.name("Label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("LabelCN")
        stringAdapter.toJson(writer, value_.labelCN)
        writer.name("AssetsCount")
        intAdapter.toJson(writer, value_.assetsCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LabelResp)"
}
