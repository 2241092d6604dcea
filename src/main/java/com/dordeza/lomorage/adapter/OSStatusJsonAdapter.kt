/*
 * Converts OSStatus to and from a JSON object whose six keys each hold a String or a nested
 * object. Each nested key is handed to the adapter Moshi returns for its type. For Memory and
 * Network, whose classes carry @JsonClass(generateAdapter = true), Moshi loads the class named
 * after the type plus JsonAdapter, which is MemoryJsonAdapter or NetworkJsonAdapter here. fromJson
 * clears one bit of mask0 per key it reads and passes the mask to OSStatus's defaults constructor,
 * cached in constructorRef, so absent keys take the data class defaults.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OSStatusJsonAdapter(moshi: Moshi) : JsonAdapter<OSStatus>() {
    /**
     * The mask bits follow this order: Uptime 1, CPU 2, Memory 4, Disk 8, Network 0x10 and
     * TimeZone 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Uptime", "CPU",
            "Memory", "Disk", "Network", "TimeZone")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "Uptime")

    /**
     * Each nested adapter is requested from Moshi when this adapter is built, so a type Moshi
     * cannot adapt makes construction fail rather than a later read.
     */
    private val nullableCPUAdapter: JsonAdapter<CPU?> =
            moshi.adapter(CPU::class.java, emptySet(), "CPU")

    private val nullableMemoryAdapter: JsonAdapter<Memory?> =
            moshi.adapter(Memory::class.java, emptySet(), "Memory")

    private val nullableDiskAdapter: JsonAdapter<Disk?> =
            moshi.adapter(Disk::class.java, emptySet(), "Disk")

    private val nullableNetworkAdapter: JsonAdapter<Network?> =
            moshi.adapter(Network::class.java, emptySet(), "Network")

    private val nullableTimeZoneAdapter: JsonAdapter<TimeZone?> =
            moshi.adapter(TimeZone::class.java, emptySet(), "TimeZone")

    @Volatile
    private var constructorRef: Constructor<OSStatus>? = null

    override fun fromJson(reader: JsonReader): OSStatus {
        // Bits of properties not read from the JSON; the defaults constructor fills those in.
        var mask0 = -1
        var uptime: String? = null
        var cpu: CPU? = null
        var memory: Memory? = null
        var disk: Disk? = null
        var network: Network? = null
        var timeZone: TimeZone? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uptime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A nested null clears the bit, so {"CPU": null} gives a null CPU instead of
                    // the CPU() default.
                    cpu = nullableCPUAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    memory = nullableMemoryAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    disk = nullableDiskAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    network = nullableNetworkAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    timeZone = nullableTimeZoneAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<OSStatus> = this.constructorRef
                ?: Util.lookupDefaultsConstructor(OSStatus::class.java).also { this.constructorRef = it }
        // Example: {"Uptime": "3h", "Memory": {}} clears bits 1 and 4, so mask0 is -6. CPU and
        // Disk come from CPU() and Disk(), while Network and TimeZone come from null. The empty
        // Memory object itself gets every default through MemoryJsonAdapter.
        return localConstructor.newInstance(
                uptime,
                cpu,
                memory,
                disk,
                network,
                timeZone,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: OSStatus?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, each value through the same adapter that reads it.
        writer.beginObject()
        writer.name("Uptime")
        nullableStringAdapter.toJson(writer, value.Uptime)
        writer.name("CPU")
        nullableCPUAdapter.toJson(writer, value.CPU)
        writer.name("Memory")
        nullableMemoryAdapter.toJson(writer, value.Memory)
        writer.name("Disk")
        nullableDiskAdapter.toJson(writer, value.Disk)
        writer.name("Network")
        nullableNetworkAdapter.toJson(writer, value.Network)
        writer.name("TimeZone")
        nullableTimeZoneAdapter.toJson(writer, value.TimeZone)
        writer.endObject()
    }

    override fun toString(): String =
            buildString(30) {
                append("GeneratedJsonAdapter(").append("OSStatus")
                append(')')
            }

}
