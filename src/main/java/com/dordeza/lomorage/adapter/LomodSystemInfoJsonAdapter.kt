package com.dordeza.lomorage.adapter

import g.g.a.f_2
import g.g.a.k_2
import g.g.a.p
import g.g.a.s
import g.g.a.u
import g.g.a.w.b
import java.lang.reflect.Constructor

/**
 * Reads and writes LomodSystemInfo by hand, so every key name, branch index, mask bit and
 * constructor type below must stay in step with that class.
 */
class LomodSystemInfoJsonAdapter(moshi: s): f_2<LomodSystemInfo>() {

    // json keys in lomod data
    private val options: k_2.a = k_2.a.a("OS", "APIVersion", "LomodVersion",
        "SystemStatus", "OSStatus", "UserDisks", "LastBackups",
        "PublicAddr", "ListenIPs", "OSDiskFreeSize", "NetworkStatus", "DiskStatus",
        "TimezoneName", "TimezoneOffset", "WebpPreview")

    private val stringAdapter: f_2<String> = moshi.f(String::class.java, emptySet(), "OS")
    private val intAdapter: f_2<Int> = moshi.f(Int::class.javaPrimitiveType, emptySet(), "SystemStatus")
    private val osStatusAdapter: f_2<OSStatus?> = moshi.f(OSStatus::class.java, emptySet(), "OSStatus")
    private val userDisksAdapter: f_2<ArrayList<UserDisk>?> = moshi.f(u.j(ArrayList::class.java, UserDisk::class.java),
        emptySet(), "UserDisks")
    private val lastBackupsAdapter: f_2<ArrayList<LastBackup>?> = moshi.f(u.j(ArrayList::class.java, LastBackup::class.java),
        emptySet(), "LastBackups")
    private val stringListAdapter: f_2<ArrayList<String>?> = moshi.f(u.j(ArrayList::class.java, String::class.java),
        emptySet(), "PublicAddr")
    /**
     * Used for the optional text keys, which keep a JSON null; required strings go through
     * stringAdapter and are null-checked in the read.
     */
    private val textAdapter: f_2<String?> = moshi.f(String::class.java, emptySet(), "NetworkStatus")
    /**
     * Object Int rather than primitive, so a null TimezoneOffset can be carried through.
     */
    private val nullableIntAdapter: f_2<Int?> = moshi.f(Int::class.javaObjectType, emptySet(), "TimezoneOffset")
    private val booleanAdapter: f_2<Boolean> = moshi.f(Boolean::class.javaPrimitiveType, emptySet(), "WebpPreview")

    @Volatile
    private var constructorRef: Constructor<LomodSystemInfo>? = null

    override fun b(reader: k_2): LomodSystemInfo {
        var os: String? = null
        var apiVersion: String? = null
        var lomodVersion: String? = null
        // Placeholder for a primitive. If the key is absent, its mask bit stays set and the class
        // default is used instead of this 0.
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
        // Starts with all bits set. Key number n clears bit n, so a bit still set marks a key
        // absent from the JSON.
        var mask = -1
        reader.b()
        // A repeated key clears the same bit again, and the later value wins.
        while (reader.h()) {
            // Branch numbers follow the order of keys in options. A new key needs an entry in both
            // places and its own bit.
            when (reader.I(options)) {
                -1 -> {
                    reader.O()
                    reader.S()
                }
                0 -> {
                    os = stringAdapter.b(reader)
                    if (os == null) {
                        // A required string given as JSON null is rejected here rather than
                        // reaching the non-null constructor parameter.
                        throw b.t("OS", "OS", reader)
                    }
                    // -2 is every bit but bit 0. Each later branch clears the next bit, up to
                    // -16385 for bit 14.
                    mask = mask and -2
                }
                1 -> {
                    apiVersion = stringAdapter.b(reader)
                    if (apiVersion == null) {
                        throw b.t("APIVersion", "APIVersion", reader)
                    }
                    mask = mask and -3
                }
                2 -> {
                    lomodVersion = stringAdapter.b(reader)
                    if (lomodVersion == null) {
                        throw b.t("LomodVersion", "LomodVersion", reader)
                    }
                    mask = mask and -5
                }
                3 -> {
                    systemStatus = intAdapter.b(reader) ?: throw b.t("SystemStatus",
                        "SystemStatus", reader)
                    mask = mask and -9
                }
                4-> {
                    // A JSON null still clears the bit, so an explicit null replaces any default
                    // instead of falling back to it.
                    osStatus = osStatusAdapter.b(reader)
                    mask = mask and -17
                }
                5 -> {
                    userDisks = userDisksAdapter.b(reader)
                    mask = mask and -33
                }
                6 -> {
                    lastBackups = lastBackupsAdapter.b(reader)
                    mask = mask and -65
                }
                7 -> {
                    publicAddr = stringListAdapter.b(reader)
                    mask = mask and -129
                }
                8 -> {
                    listenIPs = stringListAdapter.b(reader)
                    mask = mask and -257
                }
                9 -> {
                    osDiskFreeSize = intAdapter.b(reader) ?: throw b.t("OSDiskFreeSize",
                        "OSDiskFreeSize", reader)
                    mask = mask and -513
                }
                10 -> {
                    networkStatus = textAdapter.b(reader)
                    mask = mask and -1025
                }
                11 -> {
                    diskStatus = textAdapter.b(reader)
                    mask = mask and -2049
                }
                12 -> {
                    timezoneName = textAdapter.b(reader)
                    mask = mask and -4097
                }
                13 -> {
                    timezoneOffset = nullableIntAdapter.b(reader)
                    mask = mask and -8193
                }
                14 -> {
                    webpPreview = booleanAdapter.b(reader) ?: throw b.t("WebpPreview",
                        "WebpPreview", reader)
                    mask = mask and -16385
                }
            }
        }
        reader.d()

        // every property was present, so no defaults are needed
        if (mask == -32768) {
            // Fifteen keys clear bits 0 to 14, and -1 with its low 15 bits cleared is -32768. Only
            // a payload holding every key gets here.
            return LomodSystemInfo(
                os!!, apiVersion!!, lomodVersion!!, systemStatus,
                osStatus, userDisks, lastBackups,
                publicAddr, listenIPs, osDiskFreeSize, networkStatus, diskStatus, timezoneName,
                timezoneOffset, webpPreview!!
            )
        }

        // Parameter types mirror the primary constructor in order, followed by the Int mask and
        // the marker type. A mismatch makes this lookup fail at runtime.
        @Suppress("SENSELESS_COMPARISON")
        val localConstructor = constructorRef ?: LomodSystemInfo::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            OSStatus::class.java,
            ArrayList::class.java, ArrayList::class.java, ArrayList::class.java, ArrayList::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, b.c
        ).also { constructorRef = it }
        // Kotlin's default-argument constructor uses a parameter's default wherever its mask bit
        // is still set, so absent keys get class defaults and the placeholders are ignored.
        return localConstructor.newInstance(
            os, apiVersion, lomodVersion, systemStatus,
            osStatus, userDisks, lastBackups,
            publicAddr, listenIPs, osDiskFreeSize, networkStatus, diskStatus, timezoneName,
            timezoneOffset, webpPreview, mask, null   // DefaultConstructorMarker, used for Kotlin class
        )
    }

    /**
     * Writes all fifteen keys in options order. Nullable fields are passed to their adapters as
     * they are.
     */
    override fun i(writer: p, value_: LomodSystemInfo?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.b()

        writer.k("OS")
        stringAdapter.i(writer, value_.os)

        writer.k("APIVersion")
        stringAdapter.i(writer, value_.apiVersion)

        writer.k("LomodVersion")
        stringAdapter.i(writer, value_.lomodVersion)

        writer.k("SystemStatus")
        intAdapter.i(writer, value_.systemStatus)

        writer.k("OSStatus")
        osStatusAdapter.i(writer, value_.osStatus)

        writer.k("UserDisks")
        userDisksAdapter.i(writer, value_.userDisks)

        writer.k("LastBackups")
        lastBackupsAdapter.i(writer, value_.lastBackups)

        writer.k("PublicAddr")
        stringListAdapter.i(writer, value_.publicAddr)

        writer.k("ListenIPs")
        stringListAdapter.i(writer, value_.listenIPs)

        writer.k("OSDiskFreeSize")
        intAdapter.i(writer, value_.osDiskFreeSize)

        writer.k("NetworkStatus")
        textAdapter.i(writer, value_.networkStatus)

        writer.k("DiskStatus")
        textAdapter.i(writer, value_.diskStatus)

        writer.k("TimezoneName")
        textAdapter.i(writer, value_.timezoneName)

        writer.k("TimezoneOffset")
        nullableIntAdapter.i(writer, value_.timezoneOffset)

        writer.k("WebpPreview")
        booleanAdapter.i(writer, value_.webpPreview)

        writer.e()
    }

    override fun toString(): String {
        // 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the name, 1 for ')'.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("LomodSystemInfo")
            append(')')
        }
    }
}
