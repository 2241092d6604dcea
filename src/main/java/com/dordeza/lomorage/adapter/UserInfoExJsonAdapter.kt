/*
 * Converts UserInfoEx to and from a JSON object with the keys "UserInfo" and "Keepalive", handing
 * each value to the adapter Moshi supplies for that type. fromJson reads the keys in any order and
 * skips unknown ones. A missing key or a null value is left as null. toJson writes both names in a
 * fixed order and rejects a null UserInfoEx.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Generated JsonAdapter for json-to-kotlin-class conversion of [UserInfoEx]
 */
class UserInfoExJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfoEx>() {
    /**
     * selectName returns a matched name's index in this list, so the when branches in fromJson
     * must follow this order: 0 for UserInfo, 1 for Keepalive.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserInfo", "Keepalive")

    private val nullableUserInfoAdapter: JsonAdapter<UserInfo> =
            moshi.adapter<UserInfo>(UserInfo::class.java, emptySet(),
            "UserInfo")

    private val nullableKeepaliveAdapter: JsonAdapter<Keepalive> =
            moshi.adapter<Keepalive>(Keepalive::class.java, emptySet(),
            "Keepalive")

    override fun fromJson(reader: JsonReader): UserInfoEx {
        // Both start as null, so an absent key yields a null property; if a key repeats, each read
        // overwrites the last and the final value wins.
        var result0: UserInfo? = null
        var result1: Keepalive? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result0 = nullableUserInfoAdapter.fromJson(reader)

                1 -> result1 = nullableKeepaliveAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Neither property has a default, so the primary constructor is called directly, with no
        // bitmask or reflection.
        return UserInfoEx(
                UserInfo = result0,
                Keepalive = result1)
    }

    override fun toJson(writer: JsonWriter, `value`: UserInfoEx?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, though fromJson does not depend on key
        // order.
        writer.beginObject()
        writer.name("UserInfo")
        nullableUserInfoAdapter.toJson(writer, value.UserInfo)
        writer.name("Keepalive")
        nullableKeepaliveAdapter.toJson(writer, value.Keepalive)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 32 is exactly the length of "GeneratedJsonAdapter(UserInfoEx)": 21 + 10 +
        // 1 characters.
        val stringBuilder = StringBuilder(32)
        stringBuilder.append("GeneratedJsonAdapter(").append("UserInfoEx").append(')')
        return stringBuilder.toString()
    }
}
