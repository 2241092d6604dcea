/*
 * Moshi adapter for UserDisk, where Username is required and FreeSize is optional. fromJson reads
 * known keys, clears the mask bit only for FreeSize, and fails if Username never appeared. It then
 * builds the value through a cached defaults constructor. toJson writes both keys in order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserDiskJsonAdapter(moshi: Moshi) : JsonAdapter<UserDisk>() {

    @Volatile
    private var constructorRef: Constructor<UserDisk>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("Username", "FreeSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "Username")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "FreeSize")

    override fun fromJson(reader: JsonReader): UserDisk {
        var username: String? = null
        var freeSize = 0
        // A cleared bit marks a property read from JSON; set bits make the constructor use its default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // No mask bit is cleared for Username because it has no default; its absence is
                // caught by missingProperty below instead.
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Username", "Username", reader)
                1 -> {
                    freeSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("FreeSize", "FreeSize", reader)
                    // With only Username present, the mask stays -1, so FreeSize falls back to 0.
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<UserDisk> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(UserDisk::class.java).also { this.constructorRef = it }
        // The null check runs after endObject, so the whole object is consumed before a missing
        // Username is reported.
        return localConstructor.newInstance(
                username ?: throw Util.missingProperty("Username", "Username", reader),
                freeSize,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDisk?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Username")
        stringAdapter.toJson(writer, value.Username)
        writer.name("FreeSize")
        intAdapter.toJson(writer, value.FreeSize)
        writer.endObject()
    }

    override fun toString(): String {
        // 30 is the length of GeneratedJsonAdapter(UserDisk): 21 + 8 + 1.
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("UserDisk").append(')')
        return sb.toString()
    }
}
