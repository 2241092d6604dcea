/*
 * Reads and writes LomoUserLoginResponse as a JSON object with keys Token and Userid, both through
 * one String adapter. fromJson fills locals, clears a mask bit for each key it sees and builds the
 * result through Kotlin's defaults constructor, which is looked up once and kept in
 * constructorRef. toJson writes both keys in a fixed order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LomoUserLoginResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<LomoUserLoginResponse>() {
    /**
     * selectName returns the position of a name in this list, or -1 for any other name; position i
     * maps to mask bit 1 shl i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Token", "Userid")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(),
            "token")

    /**
     * Filled on the first fromJson call; volatile so other threads see the stored reference, and a
     * repeated lookup only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<LomoUserLoginResponse>? = null

    override fun fromJson(reader: JsonReader): LomoUserLoginResponse {
        // Bits of properties not read from the JSON; the defaults constructor fills those in.
        var mask0 = -1
        var token: String? = null
        var userid: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to a default; a
                    // duplicate key overwrites the earlier value.
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                            "Token", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    userid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userid",
                            "Userid", reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<LomoUserLoginResponse> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(LomoUserLoginResponse::class.java)
                        .also { this.constructorRef = it }
        // Arguments follow the defaults constructor's layout: the properties, then the mask, then
        // a null marker slot. For example, {"Token": "t"} leaves mask0 at -2, so userid's bit
        // stays set and the class's default decides its value.
        return localConstructor.newInstance(
                token,
                userid,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: LomoUserLoginResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Token")
        stringAdapter.toJson(writer, value.token)
        writer.name("Userid")
        stringAdapter.toJson(writer, value.userid)
        writer.endObject()
    }

    override fun toString(): String =
            buildString(43) {
                append("GeneratedJsonAdapter(").append("LomoUserLoginResponse")
                append(')')
            }

}
