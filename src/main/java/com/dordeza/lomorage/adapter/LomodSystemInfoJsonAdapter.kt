/*
 * Converts between JSON objects and LomodSystemInfo values with Moshi, reading fifteen known keys
 * and skipping any others. fromJson walks the object once and hands each value to a cached
 * per-type adapter. For each key it finds, it clears one bit of an int mask; the bit's position
 * equals the key's index in options and the parameter's position in the constructor. When every
 * key was seen it calls the primary constructor directly; otherwise it calls the Kotlin defaults
 * constructor through reflection with the mask, so absent properties take their declared defaults.
 * toJson writes all fifteen keys back in the same order.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LomodSystemInfoJsonAdapter(moshi: Moshi): JsonAdapter<LomodSystemInfo>() {

    // json keys in lomod data
    private val options: JsonReader.Options = JsonReader.Options.of("OS", "APIVersion", "LomodVersion",
        "SystemStatus", "OSStatus", "UserDisks", "LastBackups",
        "PublicAddr", "ListenIPs", "OSDiskFreeSize", "NetworkStatus", "DiskStatus",
        "TimezoneName", "TimezoneOffset", "WebpPreview")

    /**
     * Each adapter is looked up once per instance and used for both reading and writing. The third
     * argument only labels the lookup, so one adapter also serves keys other than the one it
     * names, as stringListAdapter, textAdapter and intAdapter do.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "OS")
    /**
     * Looked up with the primitive int class. fromJson treats a null result as an error for both
     * keys it reads with this adapter, SystemStatus and OSDiskFreeSize.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "SystemStatus")
    private val osStatusAdapter: JsonAdapter<OSStatus?> = moshi.adapter(OSStatus::class.java, emptySet(), "OSStatus")
    private val userDisksAdapter: JsonAdapter<ArrayList<UserDisk>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserDisk::class.java),
        emptySet(), "UserDisks")
    private val lastBackupsAdapter: JsonAdapter<ArrayList<LastBackup>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, LastBackup::class.java),
        emptySet(), "LastBackups")
    private val stringListAdapter: JsonAdapter<ArrayList<String>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
        emptySet(), "PublicAddr")
    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "NetworkStatus")
    /**
     * Boxed Integer class, so TimezoneOffset may be null, unlike the two int keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "TimezoneOffset")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "WebpPreview")

    @Volatile
    private var constructorRef: Constructor<LomodSystemInfo>? = null

    /**
     * The numeric and boolean locals start at placeholder values that reach only the defaults
     * constructor, which replaces them wherever the parameter's mask bit is still set.
     */
    override fun fromJson(reader: JsonReader): LomodSystemInfo {
        var os: String? = null
        var apiVersion: String? = null
        var lomodVersion: String? = null
        var systemStatus = 0
        var osStatus: OSStatus? = null
        var userDisks: ArrayList<UserDisk>? = null
        var lastBackups: ArrayList<LastBackup>? = null
        var publicAddr: ArrayList<String>? = null
        var listenIPs: ArrayList<String>? = null
        var osDiskFreeSize = 0
        var networkStatus: String? = null
        var diskStatus: String? = null
        var timezoneName:String? = null
        var timezoneOffset: Int? = null
        var webpPreview: Boolean? = false
        // Bit i stays set while key i of options is unseen. Each branch clears its bit by and-ing
        // with the complement of 1 shl i, e.g. -2 for bit 0, -9 for bit 3, -16385 for bit 14. A
        // repeated key overwrites the local and clears the same bit again.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, whose name
            // and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    os = stringAdapter.fromJson(reader)
                    // OS, APIVersion and LomodVersion reject an explicit JSON null by throwing the
                    // exception from Util.unexpectedNull, which names the property, the JSON key
                    // and the reader's path.
                    if (os == null) {
                        throw Util.unexpectedNull("OS", "OS", reader)
                    }
                    mask = mask and -2
                }
                1 -> {
                    apiVersion = stringAdapter.fromJson(reader)
                    if (apiVersion == null) {
                        throw Util.unexpectedNull("APIVersion", "APIVersion", reader)
                    }
                    mask = mask and -3
                }
                2 -> {
                    lomodVersion = stringAdapter.fromJson(reader)
                    if (lomodVersion == null) {
                        throw Util.unexpectedNull("LomodVersion", "LomodVersion", reader)
                    }
                    mask = mask and -5
                }
                3 -> {
                    systemStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("SystemStatus",
                        "SystemStatus", reader)
                    mask = mask and -9
                }
                4-> {
                    // From here on, every key except OSDiskFreeSize and WebpPreview stores
                    // whatever its adapter returns, including null, and still clears its bit. An
                    // explicit null therefore ends up in the result instead of the declared
                    // default.
                    osStatus = osStatusAdapter.fromJson(reader)
                    mask = mask and -17
                }
                5 -> {
                    userDisks = userDisksAdapter.fromJson(reader)
                    mask = mask and -33
                }
                6 -> {
                    lastBackups = lastBackupsAdapter.fromJson(reader)
                    mask = mask and -65
                }
                7 -> {
                    publicAddr = stringListAdapter.fromJson(reader)
                    mask = mask and -129
                }
                8 -> {
                    listenIPs = stringListAdapter.fromJson(reader)
                    mask = mask and -257
                }
                9 -> {
                    osDiskFreeSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("OSDiskFreeSize",
                        "OSDiskFreeSize", reader)
                    mask = mask and -513
                }
                10 -> {
                    networkStatus = textAdapter.fromJson(reader)
                    mask = mask and -1025
                }
                11 -> {
                    diskStatus = textAdapter.fromJson(reader)
                    mask = mask and -2049
                }
                12 -> {
                    timezoneName = textAdapter.fromJson(reader)
                    mask = mask and -4097
                }
                13 -> {
                    timezoneOffset = nullableIntAdapter.fromJson(reader)
                    mask = mask and -8193
                }
                14 -> {
                    webpPreview = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("WebpPreview",
                        "WebpPreview", reader)
                    mask = mask and -16385
                }
            }
        }
        reader.endObject()

        // every property was present, so no defaults are needed
        if (mask == -32768) {
            // -32768 is -1 with bits 0 to 14 cleared, meaning all fifteen keys were seen. The !!
            // checks hold here because each required key either set its local or threw.
            return LomodSystemInfo(
                os!!, apiVersion!!, lomodVersion!!, systemStatus,
                osStatus, userDisks, lastBackups,
                publicAddr, listenIPs, osDiskFreeSize, networkStatus, diskStatus, timezoneName,
                timezoneOffset, webpPreview!!
            )
        }

        // Example: an object holding only OS, APIVersion, LomodVersion and SystemStatus clears
        // bits 0 to 3 and leaves mask -16, so this path fills parameters 4 to 14 from their
        // defaults. The type list must match LomodSystemInfo's primary constructor in order,
        // followed by the int mask and the marker class, or getDeclaredConstructor throws
        // NoSuchMethodException.
        @Suppress("SENSELESS_COMPARISON")
        val localConstructor = constructorRef ?: LomodSystemInfo::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            OSStatus::class.java,
            ArrayList::class.java, ArrayList::class.java, ArrayList::class.java, ArrayList::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Arguments follow the order of the looked-up parameter types, with null in the marker
        // slot. newInstance wraps any exception the constructor throws in
        // InvocationTargetException.
        return localConstructor.newInstance(
            os, apiVersion, lomodVersion, systemStatus,
            osStatus, userDisks, lastBackups,
            publicAddr, listenIPs, osDiskFreeSize, networkStatus, diskStatus, timezoneName,
            timezoneOffset, webpPreview, mask, null   // DefaultConstructorMarker, used for Kotlin class
        )
    }

    /**
     * Writes all fifteen keys in options order, whatever their values; null properties are handed
     * to their adapters as null.
     */
    override fun toJson(writer: JsonWriter, value_: LomodSystemInfo?) {

        // Rejects null instead of writing JSON null; callers that need null output must wrap this
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("OS")
        stringAdapter.toJson(writer, value_.os)

        writer.name("APIVersion")
        stringAdapter.toJson(writer, value_.apiVersion)

        writer.name("LomodVersion")
        stringAdapter.toJson(writer, value_.lomodVersion)

        writer.name("SystemStatus")
        intAdapter.toJson(writer, value_.systemStatus)

        writer.name("OSStatus")
        osStatusAdapter.toJson(writer, value_.osStatus)

        writer.name("UserDisks")
        userDisksAdapter.toJson(writer, value_.userDisks)

        writer.name("LastBackups")
        lastBackupsAdapter.toJson(writer, value_.lastBackups)

        writer.name("PublicAddr")
        stringListAdapter.toJson(writer, value_.publicAddr)

        writer.name("ListenIPs")
        stringListAdapter.toJson(writer, value_.listenIPs)

        writer.name("OSDiskFreeSize")
        intAdapter.toJson(writer, value_.osDiskFreeSize)

        writer.name("NetworkStatus")
        textAdapter.toJson(writer, value_.networkStatus)

        writer.name("DiskStatus")
        textAdapter.toJson(writer, value_.diskStatus)

        writer.name("TimezoneName")
        textAdapter.toJson(writer, value_.timezoneName)

        writer.name("TimezoneOffset")
        nullableIntAdapter.toJson(writer, value_.timezoneOffset)

        writer.name("WebpPreview")
        booleanAdapter.toJson(writer, value_.webpPreview)

        writer.endObject()
    }

    /**
     * 37 is the exact result length: 21 characters of prefix, 15 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("LomodSystemInfo")
            append(')')
        }
    }
}
