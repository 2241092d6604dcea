/*
 * Converts a LomoSystemInfo to and from a JSON object whose fourteen keys are listed in options,
 * one per constructor parameter. fromJson reads keys in any order into locals and clears one mask
 * bit for each key it sees. It then passes the locals and the mask to the Kotlin defaults
 * constructor, so absent keys take the class's declared defaults. toJson writes all fourteen keys
 * in a fixed order. The delegate adapters are built once from the Moshi instance, and properties
 * of the same type share one delegate.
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
 * Generated Moshi JsonAdapter for [LomoSystemInfo]
 */
class LomoSystemInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LomoSystemInfo>() {
  @Volatile
  private var constructorRef: Constructor<LomoSystemInfo>? = null

  /**
   * The order here sets the index selectName returns, and the when branches and mask bits follow
   * it: index n clears bit 1 shl n, so TimezoneOffset at index 13 clears 0x2000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "OS",
      "APIVersion",
      "LomodVersion",
      "SystemStatus",
      "OSStatus",
      "UserDisks",
      "LastBackups",
      "PublicAddr",
      "ListenIPs",
      "OSDiskFreeSize",
      "NetworkStatus",
      "DiskStatus",
      "TimezoneName",
      "TimezoneOffset"
  )

  /**
   * One delegate serves every property of this type; the last argument names only the first of
   * those properties, and Moshi uses it in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "OS")

  /**
   * Primitive int delegate shared by SystemStatus and OSDiskFreeSize.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "SystemStatus")

  private val nullableOSStatusAdapter: JsonAdapter<OSStatus?> =
      moshi.adapter(OSStatus::class.java, emptySet(), "OSStatus")

  private val nullableArrayListOfUserDiskAdapter: JsonAdapter<ArrayList<UserDisk>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserDisk::class.java),
      emptySet(), "UserDisks")

  private val nullableArrayListOfLastBackupAdapter: JsonAdapter<ArrayList<LastBackup>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, LastBackup::class.java),
      emptySet(), "LastBackups")

  /**
   * Shared by PublicAddr and ListenIPs.
   */
  private val nullableArrayListOfStringAdapter: JsonAdapter<ArrayList<String>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "PublicAddr")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "NetworkStatus")

  /**
   * Uses the boxed Integer type, unlike intAdapter, so TimezoneOffset can be read and written as
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "TimezoneOffset")

  /**
   * Unknown keys are skipped, and a repeated key overwrites the earlier value. A JSON null for a
   * non-null String field stops the read with the exception built by Util.unexpectedNull.
   */
  override fun fromJson(reader: JsonReader): LomoSystemInfo {
    var os: String? = null
    var apiVersion: String? = null
    var lomodVersion: String? = null
    // The 0 is only a placeholder: while bit 0x8 stays set, the defaults constructor ignores it
    // and uses the declared default.
    var systemStatus: Int = 0
    var osStatus: OSStatus? = null
    var userDisks: ArrayList<UserDisk>? = null
    var lastBackups: ArrayList<LastBackup>? = null
    var publicAddr: ArrayList<String>? = null
    var listenIPs: ArrayList<String>? = null
    var oSDiskFreeSize: Int = 0
    var networkStatus: String? = null
    var diskStatus: String? = null
    var timezoneName: String? = null
    var timezoneOffset: Int? = null
    // Each bit still set makes the defaults constructor use that parameter's default value.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("OS", "OS", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          apiVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("APIVersion",
              "APIVersion", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          lomodVersion = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("LomodVersion", "LomodVersion", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          systemStatus = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("SystemStatus", "SystemStatus", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // Unlike the required fields, an explicit JSON null is accepted here; it clears the bit,
          // so the property becomes null instead of taking its default.
          osStatus = nullableOSStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          userDisks = nullableArrayListOfUserDiskAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          lastBackups = nullableArrayListOfLastBackupAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          publicAddr = nullableArrayListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          listenIPs = nullableArrayListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          oSDiskFreeSize = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("OSDiskFreeSize", "OSDiskFreeSize", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          networkStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          diskStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          timezoneName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          timezoneOffset = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<LomoSystemInfo> = this.constructorRef
        ?: Util.lookupDefaultsConstructor(LomoSystemInfo::class.java).also { this.constructorRef = it }
    // Arguments follow the constructor's parameter order, then the mask, then null for the
    // trailing marker parameter. Example: if the JSON holds only OS and SystemStatus, mask0 is -1
    // with bits 0x1 and 0x8 cleared, which is -10, so the other twelve parameters take their
    // defaults.
    return localConstructor.newInstance(
        os,
        apiVersion,
        lomodVersion,
        systemStatus,
        osStatus,
        userDisks,
        lastBackups,
        publicAddr,
        listenIPs,
        oSDiskFreeSize,
        networkStatus,
        diskStatus,
        timezoneName,
        timezoneOffset,
        mask0,
        null
    )
  }

  /**
   * Writes the keys in the same order and spelling that fromJson matches, reading each from the
   * matching Kotlin property, so this adapter can read its own output back.
   */
  override fun toJson(writer: JsonWriter, value: LomoSystemInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("OS")
    stringAdapter.toJson(writer, value.os)
    writer.name("APIVersion")
    stringAdapter.toJson(writer, value.apiVersion)
    writer.name("LomodVersion")
    stringAdapter.toJson(writer, value.lomodVersion)
    writer.name("SystemStatus")
    intAdapter.toJson(writer, value.systemStatus)
    writer.name("OSStatus")
    nullableOSStatusAdapter.toJson(writer, value.osStatus)
    writer.name("UserDisks")
    nullableArrayListOfUserDiskAdapter.toJson(writer, value.userDisks)
    writer.name("LastBackups")
    nullableArrayListOfLastBackupAdapter.toJson(writer, value.lastBackups)
    writer.name("PublicAddr")
    nullableArrayListOfStringAdapter.toJson(writer, value.publicAddr)
    writer.name("ListenIPs")
    nullableArrayListOfStringAdapter.toJson(writer, value.listenIPs)
    writer.name("OSDiskFreeSize")
    intAdapter.toJson(writer, value.osDiskFreeSize)
    writer.name("NetworkStatus")
    nullableStringAdapter.toJson(writer, value.networkStatus)
    writer.name("DiskStatus")
    nullableStringAdapter.toJson(writer, value.diskStatus)
    writer.name("TimezoneName")
    nullableStringAdapter.toJson(writer, value.timezoneName)
    writer.name("TimezoneOffset")
    nullableIntAdapter.toJson(writer, value.timezoneOffset)
    writer.endObject()
  }

  /**
   * 36 is the exact result length: a 21-character prefix, the 14-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LomoSystemInfo").append(')')
      }
}
