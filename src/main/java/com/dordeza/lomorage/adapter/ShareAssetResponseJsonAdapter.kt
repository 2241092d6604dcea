/*
 * Reads and writes ShareAssetResponse as a JSON object whose keys are spelled exactly like the
 * properties. fromJson matches each key against one options table. It reads the value with the
 * String, Int or Boolean adapter for that field and skips unknown keys. Each field stays null
 * until its key is seen. After the object closes, any field still null takes the same default the
 * data class declares. An explicit JSON null for any known key throws instead of using that
 * default.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * class to serialize ShareAssetResponse
 **/
class ShareAssetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShareAssetResponse>() {
    /**
     * The order of these names fixes the index that selectName returns: AssetID is 0 and Type is
     * 6, matching the when branches below. Reordering one without the other assigns values to the
     * wrong fields.
     */
    private val options = JsonReader.Options.of("AssetID", "ID", "ReadFlag", "ReceiverID", "SenderID", "ShareTime", "Type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "AssetID")
    /**
     * One Int adapter serves ID, ReceiverID, SenderID and Type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ReadFlag")
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ShareAssetResponse" + ")"
    }

    override fun fromJson(reader: JsonReader): ShareAssetResponse {
        var assetId: String? = null
        var id: Int? = null
        var readFlag: Boolean? = null
        var receiverId: Int? = null
        var senderId: Int? = null
        var shareTime: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, because each branch simply reassigns
            // its variable.
            when (reader.selectName(options)) {
                0 -> assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("AssetID", "AssetID", reader)
                1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
                // A JSON null here throws rather than falling back to the false default.
                2 -> readFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ReadFlag", "ReadFlag", reader)
                3 -> receiverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ReceiverID", "ReceiverID", reader)
                4 -> senderId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("SenderID", "SenderID", reader)
                5 -> shareTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ShareTime", "ShareTime", reader)
                6 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Type", "Type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"ID":5} yields ID 5, ReceiverID 2, SenderID 1, Type 0, ReadFlag false and
        // AssetID "2.jpg".
        return ShareAssetResponse(
            assetId ?: "2.jpg",
            id ?: 1,
            readFlag ?: false,
            receiverId ?: 2,
            senderId ?: 1,
            shareTime ?: "2018-08-28T08:22:13.694272129-07:00",
            type ?: 0
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareAssetResponse?) {
        // A null value is never written as JSON null; callers must wrap the adapter with nullSafe
        // to allow it.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written in options order, so the output includes fields that only
        // hold defaults.
        writer.beginObject()
        writer.name("AssetID")
        stringAdapter.toJson(writer, value.AssetID)
        writer.name("ID")
        intAdapter.toJson(writer, value.ID)
        writer.name("ReadFlag")
        booleanAdapter.toJson(writer, value.ReadFlag)
        writer.name("ReceiverID")
        intAdapter.toJson(writer, value.ReceiverID)
        writer.name("SenderID")
        intAdapter.toJson(writer, value.SenderID)
        writer.name("ShareTime")
        stringAdapter.toJson(writer, value.ShareTime)
        writer.name("Type")
        intAdapter.toJson(writer, value.Type)
        writer.endObject()
    }
}
