/*
 * Converts Network to and from a JSON object, using a nullable String adapter for Status and a
 * nullable List<String> adapter shared by PublicAddrs and ListenIPs. fromJson fills locals while
 * clearing one mask bit per key it sees. It then hands the values and the mask to Network's
 * defaults constructor, which is cached in constructorRef after the first lookup. toJson writes
 * the three keys in options order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkJsonAdapter(moshi: Moshi) : JsonAdapter<Network>() {

    private val options: JsonReader.Options = JsonReader.Options.of("Status", "PublicAddrs",
            "ListenIPs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "Status")

    /**
     * Built from a parameterized List<String> type so Moshi resolves an adapter for the element
     * type; the last argument is only the name reported if that lookup fails.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "PublicAddrs")

    @Volatile
    private var constructorRef: Constructor<Network>? = null

    override fun fromJson(reader: JsonReader): Network {
        // Bits of properties not read from the JSON; the defaults constructor fills those in.
        var mask0 = -1

        var status: String? = null

        var publicAddr: List<String>? = null

        var listenIPs: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // An explicit null list clears bit 2 and stays null, while a missing key
                    // leaves the bit set and gets a fresh empty list.
                    publicAddr = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    listenIPs = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Network> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(Network::class.java).also { this.constructorRef = it }
        // Example: {"Status": "down"} clears bit 1 only, so mask0 is -2 and both lists come from
        // their defaults.
        return localConstructor.newInstance(status,
                publicAddr,
                listenIPs,
                mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, value: Network?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Status")
        // Null values are passed to the writer, whose serializeNulls setting decides whether the
        // key appears.
        nullableStringAdapter.toJson(writer, value.Status)
        writer.name("PublicAddrs")
        nullableListOfStringAdapter.toJson(writer, value.PublicAddrs)
        writer.name("ListenIPs")
        nullableListOfStringAdapter.toJson(writer, value.ListenIPs)
        writer.endObject()
    }

    override fun toString(): String =
            buildString(29) {
                append("GeneratedJsonAdapter(").append("Network")
                append(')')
            }

}
