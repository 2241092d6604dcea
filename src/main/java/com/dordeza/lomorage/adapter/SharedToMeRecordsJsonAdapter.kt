/*
 * Moshi adapter for SharedToMeRecords, which maps the single JSON key Records to the records
 * property. fromJson reads the list through a parameterized list adapter and marks it read in a
 * one-bit mask. It then calls the cached defaults constructor, so a missing Records key yields the
 * empty-list default. toJson always writes the Records key with the full list.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SharedToMeRecordsJsonAdapter(moshi: Moshi) : JsonAdapter<SharedToMeRecords>() {

    @Volatile
    private var constructorRef: Constructor<SharedToMeRecords>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("Records")

    /**
     * Built for List<SharedToMeRecord>; Moshi resolves the element type, so each entry goes
     * through the record adapter.
     */
    private val listOfSharedToMeRecordAdapter: JsonAdapter<List<SharedToMeRecord>> = moshi.adapter(Types.newParameterizedType(List::class.java, SharedToMeRecord::class.java), emptySet(), "Records")

    override fun fromJson(reader: JsonReader): SharedToMeRecords {
        var records: List<SharedToMeRecord>? = null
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
                    // Unlike an absent key, an explicit null here throws instead of falling back
                    // to the empty list.
                    records = listOfSharedToMeRecordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Records", "Records", reader)
                    mask0 = mask0 and 0x1.inv()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SharedToMeRecords> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(SharedToMeRecords::class.java).also { this.constructorRef = it }
        // If Records was absent, the mask stays -1 and the constructor substitutes emptyList() for
        // the null passed here.
        return localConstructor.newInstance(
                records,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: SharedToMeRecords?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Records")
        listOfSharedToMeRecordAdapter.toJson(writer, value.records)
        writer.endObject()
    }

    override fun toString(): String {
        // 39 is the length of GeneratedJsonAdapter(SharedToMeRecords): 21 + 17 + 1.
        val sb = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("SharedToMeRecords").append(')')
        return sb.toString()
    }
}
