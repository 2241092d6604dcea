/*
 * Converts UserList to and from a JSON object that holds a "Users" array, delegating the array to
 * Moshi's adapter for List<UserInfo>. Because users defaults to an empty list, fromJson builds the
 * object through the cached defaults constructor and a bitmask. An absent "Users" key therefore
 * gives an empty list, while an explicit null throws. Any other key is skipped.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for json-to-kotlin-class conversion of [UserList]
 */
class UserListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Users")

    /**
     * The parameterized type List<UserInfo> is built at runtime because a Kotlin class literal
     * cannot carry type arguments.
     */
    private val listOfUserInfoAdapter: JsonAdapter<List<UserInfo>> =
            moshi.adapter<List<UserInfo>>(Types.newParameterizedType(List::class.java, UserInfo::class.java),
            emptySet(), "Users")

    /**
     * Caches the reflected defaults constructor, so the lookup happens only on the first fromJson
     * call of this adapter.
     */
    @Volatile
    private var constructorRef: Constructor<UserList>? = null

    override fun fromJson(reader: JsonReader): UserList {
        // All bits start set, so users takes emptyList() unless reading "Users" clears bit 0.
        var mask0 = -1
        var result0: List<UserInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = listOfUserInfoAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("Users", "Users", reader)
                    } else {
                        result0 = result
                    }
                    // -1 and 0x1.inv() gives -2, clearing bit 0 so the constructor uses result0.
                    mask0 = mask0 and 0x1.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<UserList> = this.constructorRef ?:
                Util.lookupDefaultsConstructor(UserList::class.java).also { this.constructorRef = it }
        // When "Users" was absent, result0 is null, but bit 0 is still set, so the constructor
        // substitutes the empty default; the final null fills the marker parameter.
        return localConstructor.newInstance(
            result0,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, `value`: UserList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Users")
        // The list is always written as the value of "Users", even when it is empty.
        listOfUserInfoAdapter.toJson(writer, value.users)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 30 matches the length of "GeneratedJsonAdapter(UserList)": 21 + 8 + 1
        // characters.
        val stringBuilder = StringBuilder(30)
        stringBuilder.append("GeneratedJsonAdapter(").append("UserList").append(')')
        return stringBuilder.toString()
    }
}
