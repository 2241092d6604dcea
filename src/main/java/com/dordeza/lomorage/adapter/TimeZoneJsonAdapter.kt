/*
 * Moshi adapter for TimeZone, whose Name and Offset properties both accept null. fromJson reads
 * each known key with a nullable adapter and clears its mask bit, then builds the value through a
 * cached defaults constructor. Absent keys get the class defaults, while present keys, even when
 * null, keep what was read. toJson writes both keys in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TimeZoneJsonAdapter(moshi: Moshi) : JsonAdapter<TimeZone>() {

    @Volatile
    private var constructorRef: Constructor<TimeZone>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Offset")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "Name")

    /**
     * javaObjectType asks for the boxed Integer adapter, which can yield null, rather than the
     * primitive int one.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "Offset")

    override fun fromJson(reader: JsonReader): TimeZone {
        var name: String? = null
        var offset: Int? = null
        // A cleared bit marks a property read from JSON; set bits make the constructor use its default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The bit is cleared even when the value is null, so {"Name": null} gives Name
                    // = null, while {} gives the default "PST".
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    offset = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<TimeZone> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(TimeZone::class.java).also { this.constructorRef = it }
        // With an empty object, the mask stays -1, so the result is TimeZone("PST", -8).
        return localConstructor.newInstance(
                name,
                offset,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: TimeZone?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value.Name)
        writer.name("Offset")
        nullableIntAdapter.toJson(writer, value.Offset)
        writer.endObject()
    }

    override fun toString(): String {
        // 30 is the length of GeneratedJsonAdapter(TimeZone): 21 + 8 + 1.
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("TimeZone").append(')')
        return sb.toString()
    }
}
