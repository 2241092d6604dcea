/*
 * Converts UserInfo to and from a JSON object whose keys all start with a capital letter, so the
 * property name maps to "Name" and botUser maps to "BotUser". fromJson collects each value into a
 * local variable. It then builds the object through Kotlin's defaults constructor, which is found
 * once by reflection and cached in constructorRef. A bitmask tells that constructor whether ID was
 * supplied. A required string fails on an explicit null while the object is read, and on a missing
 * key once the object has closed. toJson writes all thirteen keys in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for json-to-kotlin-class conversion of [UserInfo]
 */
class UserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfo>() {
    /**
     * The position of a key in this list is the value selectName returns, and the when branches in
     * fromJson match on it; adding or reordering a key means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Status", "Name", "Password", "Phone", "Email",
            "NickName", "HomeDir", "BackupDir", "SubDomain", "LastLogin", "BotUser", "Metadatas")

    /**
     * A primitive int adapter, used only for ID, which cannot hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(),
            "ID")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "Status")

    /**
     * Shared by the seven non-null string properties, Name through BackupDir; its fromJson can
     * still return null, so each caller checks the result.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "Name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String>(String::class.java, emptySet(), "SubDomain")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "BotUser")

    private val nullableUserMetadatasAdapter: JsonAdapter<UserMetadatas?> =
            moshi.adapter<UserMetadatas>(UserMetadatas::class.java, emptySet(),
            "Metadatas")

    /**
     * Caches the defaults constructor. Volatile lets a value stored by one thread be seen by the
     * others. Two threads racing here both do the lookup, and each stores the constructor for the
     * same class.
     */
    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    override fun fromJson(reader: JsonReader): UserInfo {
        // A set bit i means parameter i takes its default. Starting at -1 sets every bit, but only
        // bit 0 is consulted, because ID is the only parameter with a default.
        var mask0 = -1
        // The placeholder 0 is passed to the constructor but used only when bit 0 of mask0 has
        // been cleared.
        var result0: Int = 0
        var result1: Int? = null
        var result2: String? = null
        var result3: String? = null
        var result4: String? = null
        var result5: String? = null
        var result6: String? = null
        var result7: String? = null
        var result8: String? = null
        var result9: String? = null
        var result10: String? = null
        var result11: Boolean? = null
        var result12: UserMetadatas? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("ID", "ID", reader)
                    } else {
                        result0 = result
                    }
                    // Clearing bit 0 passes the ID that was read instead of the default: -1 and
                    // 0x1.inv() gives -2, whose low bit is 0.
                    mask0 = mask0 and 0x1.inv()
                }

                // Nullable properties accept JSON null and stay null when their key is absent;
                // they have no defaults, so no mask bit is touched.
                1 -> result1 = nullableIntAdapter.fromJson(reader)

                2 -> {
                    val result = stringAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("Name", "Name", reader)
                    } else {
                        result2 = result
                    }
                }

                // An explicit JSON null throws here while the object is being read; a key that
                // never appears is caught later, when the constructor arguments are built.
                3 -> result3 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Password", "Password", reader)

                4 -> result4 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Phone", "Phone", reader)

                5 -> result5 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Email", "Email", reader)

                6 -> result6 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("NickName", "NickName", reader)


                7 -> result7 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("HomeDir", "HomeDir", reader)

                8 -> result8 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("BackupDir", "BackupDir", reader)
                9 -> result9 = nullableStringAdapter.fromJson(reader)

                10 -> result10 = nullableStringAdapter.fromJson(reader)

                11 -> result11 = nullableBooleanAdapter.fromJson(reader)

                12 -> result12 = nullableUserMetadatasAdapter.fromJson(reader)

                -1 -> {
                    // A name not in options is consumed along with its whole value, nested content
                    // included, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflection lookup runs once per adapter instance; later calls reuse constructorRef.
        val localConstructor: Constructor<UserInfo> = this.constructorRef ?:
                Util.lookupDefaultsConstructor(UserInfo::class.java).also { this.constructorRef = it }
        // Arguments follow UserInfo's declared order, then mask0 and the null marker the defaults
        // constructor takes. Required strings are checked left to right, so if both Name and Email
        // are missing, the error names Name.
        return localConstructor.newInstance(
            result0,
            result1,
            result2 ?: throw Util.missingProperty("Name", "Name", reader),
            result3 ?: throw Util.missingProperty("Password", "Password", reader),
            result4 ?: throw Util.missingProperty("Phone", "Phone", reader),
            result5 ?: throw Util.missingProperty("Email", "Email", reader),
            result6 ?: throw Util.missingProperty("NickName", "NickName", reader),
            result7 ?: throw Util.missingProperty("HomeDir", "HomeDir", reader),
            result8 ?: throw Util.missingProperty("BackupDir", "BackupDir", reader),
            result9,
            result10,
            result11,
            result12,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, `value`: UserInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key name is passed to the writer, including those with null values, in the same
        // order as options.
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value.ID)
        writer.name("Status")
        nullableIntAdapter.toJson(writer, value.Status)
        writer.name("Name")
        // The property name is written under "Name", the same key fromJson reads it from.
        stringAdapter.toJson(writer, value.name)
        writer.name("Password")
        stringAdapter.toJson(writer, value.Password)
        writer.name("Phone")
        stringAdapter.toJson(writer, value.Phone)
        writer.name("Email")
        stringAdapter.toJson(writer, value.Email)
        writer.name("NickName")
        stringAdapter.toJson(writer, value.NickName)
        writer.name("HomeDir")
        stringAdapter.toJson(writer, value.HomeDir)
        writer.name("BackupDir")
        stringAdapter.toJson(writer, value.BackupDir)
        writer.name("SubDomain")
        nullableStringAdapter.toJson(writer, value.SubDomain)
        writer.name("LastLogin")
        nullableStringAdapter.toJson(writer, value.LastLogin)
        writer.name("BotUser")
        nullableBooleanAdapter.toJson(writer, value.botUser)
        writer.name("Metadatas")
        nullableUserMetadatasAdapter.toJson(writer, value.Metadatas)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 30 equals the length of "GeneratedJsonAdapter(UserInfo)": 21 + 8 + 1
        // characters.
        val stringBuilder = StringBuilder(30)
        stringBuilder.append("GeneratedJsonAdapter(").append("UserInfo").append(')')
        return stringBuilder.toString()
    }
}
