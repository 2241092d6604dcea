/*
 * Converts Memory to and from a JSON object with four integer keys, using one nullable Int adapter
 * for all of them. fromJson records each key it sees by clearing a bit in mask0 and passes the
 * mask to Memory's defaults constructor, so absent keys take Memory's declared defaults. The
 * constructor is looked up once and kept in constructorRef. toJson writes the four keys in the
 * order of the options list.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MemoryJsonAdapter(moshi: Moshi) : JsonAdapter<Memory>() {
    /**
     * Index order here fixes both the when branches and the mask bits: TotalInMB is bit 1,
     * UsedInMB is 2, FreeInMB is 4 and CachedInMB is 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TotalInMB",
            "UsedInMB", "FreeInMB", "CachedInMB")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "TotalInMB")

    @Volatile
    private var constructorRef: Constructor<Memory>? = null

    override fun fromJson(reader: JsonReader): Memory {
        // Bits of properties not read from the JSON; the defaults constructor fills those in.
        var mask0 = -1
        var totalInMB: Int? = null
        var usedInMB: Int? = null
        var freeInMB: Int? = null
        var cachedInMB: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options without consuming it, which is why
            // the -1 branch skips the name before the value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null still clears the bit, so {"TotalInMB": null} yields null rather
                    // than the default.
                    totalInMB = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    usedInMB = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    freeInMB = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    cachedInMB = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Memory> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(Memory::class.java).also { this.constructorRef = it }
        // Example: {"UsedInMB": 5} leaves mask0 at -1 with only bit 2 cleared, so the other three
        // properties take their defaults and UsedInMB is 5.
        return localConstructor.newInstance(totalInMB,
                usedInMB,
                freeInMB,
                cachedInMB,
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, value: Memory?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TotalInMB")
        nullableIntAdapter.toJson(writer, value.TotalInMB)
        writer.name("UsedInMB")
        nullableIntAdapter.toJson(writer, value.UsedInMB)
        writer.name("FreeInMB")
        nullableIntAdapter.toJson(writer, value.FreeInMB)
        writer.name("CachedInMB")
        nullableIntAdapter.toJson(writer, value.CachedInMB)
        writer.endObject()
    }

    override fun toString(): String =
            buildString(28) {
                append("GeneratedJsonAdapter(").append("Memory")
                append(')')
            }

}
