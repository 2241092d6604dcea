/*
 * Converts LastBackup to and from a JSON object with a required string name and a nested
 * lastBackupInfo object. The nested object goes to whatever adapter Moshi supplies for
 * LastBackupInfo.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class LastBackupJsonAdapter constructor(moshi: Moshi) : JsonAdapter<LastBackup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "lastBackupInfo")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableLastBackupInfoAdapter: JsonAdapter<LastBackupInfo?> =
        moshi.adapter(LastBackupInfo::class.java, emptySet(), "lastBackupInfo")

    override fun fromJson(reader: JsonReader): LastBackup {
        reader.beginObject()
        var name: String = ""
        // A missing lastBackupInfo key yields a fresh LastBackupInfo with empty strings. A value
        // that the nested adapter returns as null stays null.
        var lastBackupInfo: LastBackupInfo? = LastBackupInfo()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The name key may be absent, which leaves it empty. A null value for it throws
                // through Util.unexpectedNull because the property is non-null.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> lastBackupInfo = nullableLastBackupInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LastBackup(
            name = name,
            lastBackupInfo = lastBackupInfo
        )
    }

    override fun toJson(writer: JsonWriter, value: LastBackup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("lastBackupInfo")
        nullableLastBackupInfoAdapter.toJson(writer, value.lastBackupInfo)
        writer.endObject()
    }

    /**
     * 32 is the exact length: 21 for the prefix, 10 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LastBackup").append(')')
    }
}
