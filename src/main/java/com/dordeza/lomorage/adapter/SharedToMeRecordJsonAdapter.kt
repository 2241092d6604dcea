/*
 * Moshi adapter that turns JSON objects into SharedToMeRecord values and back. fromJson matches
 * each key against options by index and reads its value with the adapter for its type. It clears
 * that property's bit in a mask, then builds the record through a cached Kotlin defaults
 * constructor, which uses defaults wherever a bit stays set. toJson writes all seven keys in a
 * fixed order with the same adapters, and the cached constructor is the only state kept between
 * calls.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SharedToMeRecordJsonAdapter(moshi: Moshi) : JsonAdapter<SharedToMeRecord>() {

    /**
     * Filled on the first fromJson call; if two threads race, both may look it up, and whichever
     * result is stored serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<SharedToMeRecord>? = null

    /**
     * selectName returns an index into this list, and the when branches below test those indexes,
     * so the names and branches must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AssetID", "ID", "ReadFlag", "ReceiverID", "SenderID", "ShareTime", "Type")

    /**
     * Shared by both string properties, AssetID and ShareTime.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "AssetID")

    /**
     * Shared by ID, ReceiverID, SenderID and Type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ID")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ReadFlag")

    override fun fromJson(reader: JsonReader): SharedToMeRecord {
        var assetID: String? = null
        // These are placeholders: an absent key leaves its mask bit set, and for a property with a
        // default the constructor then ignores this value.
        var iD = 0
        var readFlag = false
        var receiverID = 0
        var senderID = 0
        var shareTime: String? = null
        var type = 0
        // A cleared bit marks a property read from JSON; set bits make the constructor use its default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is rejected with an error naming the property; if a key repeats,
                    // the later value overwrites the earlier one.
                    assetID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("AssetID", "AssetID", reader)
                    // Reading only AssetID and ID leaves -1 and not 0x1 and not 0x2, which is -4,
                    // so the other five properties take defaults.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    iD = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ID", "ID", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    readFlag = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ReadFlag", "ReadFlag", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    receiverID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ReceiverID", "ReceiverID", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    senderID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("SenderID", "SenderID", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    shareTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ShareTime", "ShareTime", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Type", "Type", reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<SharedToMeRecord> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(SharedToMeRecord::class.java).also { this.constructorRef = it }
        // The arguments follow the defaults constructor's layout: the seven properties in
        // declaration order, then the mask, then null for the trailing marker parameter.
        return localConstructor.newInstance(
                assetID,
                iD,
                readFlag,
                receiverID,
                senderID,
                shareTime,
                type,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: SharedToMeRecord?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AssetID")
        stringAdapter.toJson(writer, value.assetId)
        writer.name("ID")
        intAdapter.toJson(writer, value.id)
        writer.name("ReadFlag")
        booleanAdapter.toJson(writer, value.readFlag)
        writer.name("ReceiverID")
        intAdapter.toJson(writer, value.receiverId)
        writer.name("SenderID")
        intAdapter.toJson(writer, value.senderId)
        writer.name("ShareTime")
        stringAdapter.toJson(writer, value.shareTime)
        writer.name("Type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        // 38 is the exact length of GeneratedJsonAdapter(SharedToMeRecord): 21 + 16 + 1.
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("SharedToMeRecord").append(')')
        return sb.toString()
    }
}
