/*
 * Converts LastBackupInfo to and from a JSON object with four string keys, using one string
 * adapter looked up once from the Moshi instance passed in. Moshi finds this class by name for the
 * @JsonClass type. fromJson matches keys by their position in the options list. toJson always
 * writes all four keys in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class LastBackupInfoJsonAdapter constructor(moshi: Moshi) : JsonAdapter<LastBackupInfo>() {
    /**
     * Order matters: selectName returns the index in this list, so cases 0 to 3 in fromJson map to
     * these keys in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AssetRetCode", "LastAssetSuccess", "LastAssetBackupBegin", "LastAssetBackupEnd")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "AssetRetCode")

    override fun fromJson(reader: JsonReader): LastBackupInfo {
        reader.beginObject()
        // Starting values mirror the data class defaults, so a key missing from the JSON leaves
        // its field as an empty string.
        var AssetRetCode: String? = ""
        var LastAssetSuccess: String? = ""
        var LastAssetBackupBegin: String? = ""
        var LastAssetBackupEnd: String? = ""
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Whatever the string adapter returns, null included, is stored as is; if a key
                // appears twice, the later value wins.
                0 -> AssetRetCode = nullableStringAdapter.fromJson(reader)
                1 -> LastAssetSuccess = nullableStringAdapter.fromJson(reader)
                2 -> LastAssetBackupBegin = nullableStringAdapter.fromJson(reader)
                3 -> LastAssetBackupEnd = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LastBackupInfo(
            AssetRetCode = AssetRetCode,
            LastAssetSuccess = LastAssetSuccess,
            LastAssetBackupBegin = LastAssetBackupBegin,
            LastAssetBackupEnd = LastAssetBackupEnd
        )
    }

    override fun toJson(writer: JsonWriter, value: LastBackupInfo?) {
        // Writing a null LastBackupInfo throws here, so callers that may hold null must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AssetRetCode")
        nullableStringAdapter.toJson(writer, value.AssetRetCode)
        writer.name("LastAssetSuccess")
        nullableStringAdapter.toJson(writer, value.LastAssetSuccess)
        writer.name("LastAssetBackupBegin")
        nullableStringAdapter.toJson(writer, value.LastAssetBackupBegin)
        writer.name("LastAssetBackupEnd")
        nullableStringAdapter.toJson(writer, value.LastAssetBackupEnd)
        writer.endObject()
    }

    /**
     * Capacity 36 is exactly the result length: 21 for the prefix, 14 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LastBackupInfo").append(')')
    }
}
