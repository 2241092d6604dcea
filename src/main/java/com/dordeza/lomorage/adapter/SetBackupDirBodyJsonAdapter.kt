/*
 * Converts SetBackupDirBody to and from a JSON object whose keys match the property names exactly.
 * fromJson matches each key against the options table and reads known keys with one shared String
 * adapter. It skips any other key along with its value. A key that never appears falls back to an
 * empty string, while an explicit JSON null throws.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * class to serialize SetBackupDirBody
 **/
class SetBackupDirBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SetBackupDirBody>() {
    private val options = JsonReader.Options.of("Username", "DestDisk")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Username")
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SetBackupDirBody" + ")"
    }

    override fun fromJson(reader: JsonReader): SetBackupDirBody {
        var username: String? = null
        var destDisk: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is the first name in options; if a key appears twice, the later value
                // overwrites the earlier one.
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Username", "Username", reader)
                1 -> destDisk = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("DestDisk", "DestDisk", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"Username":"a","Extra":1} yields SetBackupDirBody("a", ""), since Extra is
        // skipped and DestDisk is missing.
        return SetBackupDirBody(username ?: "", destDisk ?: "")
    }

    override fun toJson(writer: JsonWriter, value: SetBackupDirBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Username")
        stringAdapter.toJson(writer, value.Username)
        writer.name("DestDisk")
        // Both keys are always written, in a fixed order, even when a value is an empty string.
        stringAdapter.toJson(writer, value.DestDisk)
        writer.endObject()
    }
}
