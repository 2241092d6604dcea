/*
 * Reads and writes UserMetadatas as a JSON object using Moshi's JsonReader and JsonWriter.
 * fromJson matches each name against a fixed options table and keeps the string values it finds.
 * For each field it finds, it clears one bit in a mask. It then calls the Kotlin defaults
 * constructor, so missing fields take their declared defaults. toJson writes all six fields in a
 * fixed order, and one shared String adapter handles every field.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserMetadatasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserMetadatas>() {
  /**
   * Option indices 0 to 5 follow this order and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DeviceIP", "DeviceName", "DevicePort", "DeviceSubType",
      "DeviceType", "DeviceUUID")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "DeviceIP")

  /**
   * Holds the defaults constructor once it is first looked up; Volatile makes a published value
   * visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<UserMetadatas>? = null

  override fun toString(): String = "GeneratedJsonAdapter(UserMetadatas)"

  override fun fromJson(reader: JsonReader): UserMetadatas {
    // All bits start set, meaning every parameter uses its default, and each field read clears its
    // bit. For example, reading only DeviceName and DeviceUUID clears 2 and 32, leaving -35.
    var mask0 = -1
    reader.beginObject()
    var deviceIP: String? = null
    var deviceName: String? = null
    var devicePort: String? = null
    var deviceSubType: String? = null
    var deviceType: String? = null
    var deviceUUID: String? = null
    while (reader.hasNext()) {
      // selectName returns -1 for names outside the options table, else the field's index.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          deviceIP = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected with an exception instead of falling back to the
          // default.
          if (deviceIP == null) {
            throw Util.unexpectedNull("DeviceIP", "DeviceIP", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          deviceName = stringAdapter.fromJson(reader)
          if (deviceName == null) {
            throw Util.unexpectedNull("DeviceName", "DeviceName", reader)
          }
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          devicePort = stringAdapter.fromJson(reader)
          if (devicePort == null) {
            throw Util.unexpectedNull("DevicePort", "DevicePort", reader)
          }
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          deviceSubType = stringAdapter.fromJson(reader)
          if (deviceSubType == null) {
            throw Util.unexpectedNull("DeviceSubType", "DeviceSubType", reader)
          }
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          deviceType = stringAdapter.fromJson(reader)
          if (deviceType == null) {
            throw Util.unexpectedNull("DeviceType", "DeviceType", reader)
          }
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          deviceUUID = stringAdapter.fromJson(reader)
          if (deviceUUID == null) {
            throw Util.unexpectedNull("DeviceUUID", "DeviceUUID", reader)
          }
          mask0 = mask0 and 32.inv()
        }
      }
    }
    reader.endObject()
    // Two threads may both do the lookup at the same time; either result is usable, so no locking
    // is needed.
    val localConstructor: Constructor<UserMetadatas> = this.constructorRef ?: Util.lookupDefaultsConstructor(UserMetadatas::class.java).also {
      this.constructorRef = it
    }
    // The trailing mask and null fill the extra parameters of Kotlin's synthetic defaults
    // constructor. Unread fields pass null here, but their set mask bits make the constructor
    // substitute the declared defaults.
    return localConstructor.newInstance(deviceIP, deviceName, devicePort, deviceSubType, deviceType, deviceUUID, mask0, null)
  }

  /**
   * Writes every field, even ones equal to their empty defaults, so the output always has all six
   * names.
   */
  override fun toJson(writer: JsonWriter, value_with_poi: UserMetadatas?) {
    if (value_with_poi == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("DeviceIP")
    stringAdapter.toJson(writer, value_with_poi.DeviceIP)
    writer.name("DeviceName")
    stringAdapter.toJson(writer, value_with_poi.DeviceName)
    writer.name("DevicePort")
    stringAdapter.toJson(writer, value_with_poi.DevicePort)
    writer.name("DeviceSubType")
    stringAdapter.toJson(writer, value_with_poi.DeviceSubType)
    writer.name("DeviceType")
    stringAdapter.toJson(writer, value_with_poi.DeviceType)
    writer.name("DeviceUUID")
    stringAdapter.toJson(writer, value_with_poi.DeviceUUID)
    writer.endObject()
  }
}
