/*
 * Converts a LomoUser to and from a JSON object with seven keys that match the property names.
 * fromJson clears one mask bit for each key it finds and passes the values and the mask to the
 * Kotlin defaults constructor, so missing keys fall back to the defaults declared in LomoUser.
 * toJson writes all seven keys every time.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi JsonAdapter for [LomoUser]
 */
class LomoUserJsonAdapter(moshi: Moshi) : JsonAdapter<LomoUser>() {
  @Volatile
  private var constructorRef: Constructor<LomoUser>? = null

  private val options: JsonReader.Options = JsonReader.Options.of(
      "Name",
      "Password",
      "Phone",
      "Email",
      "NickName",
      "HomeDir",
      "BotUser"
  )

  /**
   * Shared by all six String properties; a JSON null for any of them is rejected through
   * Util.unexpectedNull instead of becoming the default.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "Name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "BotUser")

  override fun fromJson(reader: JsonReader): LomoUser {
    var name: String? = null
    var password: String? = null
    var phone: String? = null
    var email: String? = null
    var nickName: String? = null
    var homeDir: String? = null
    // false is only a placeholder: unless BotUser appears, bit 0x40 stays set and the constructor
    // uses the declared default instead.
    var botUser: Boolean? = false
    // Each bit still set makes the defaults constructor use that parameter's default value.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Index n from selectName matches the nth entry in options and clears bit 1 shl n; a
      // repeated key overwrites the earlier value, and its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Name", "Name",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Password",
              "Password", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Phone", "Phone",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Email", "Email",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("NickName",
              "NickName", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          homeDir = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("HomeDir",
              "HomeDir", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          botUser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("BotUser",
              "BotUser", reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<LomoUser> = this.constructorRef
        ?: Util.lookupDefaultsConstructor(LomoUser::class.java).also { this.constructorRef = it }
    // Example: JSON holding only Name and Password clears bits 0x1 and 0x2, which gives mask0 =
    // -4, so Phone, Email, NickName, HomeDir and BotUser use their defaults. The final null fills
    // the constructor's marker parameter.
    return localConstructor.newInstance(
        name,
        password,
        phone,
        email,
        nickName,
        homeDir,
        botUser,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: LomoUser?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in the same order as options, and each value comes from the matching
    // property.
    writer.beginObject()
    writer.name("Name")
    stringAdapter.toJson(writer, value.Name)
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
    writer.name("BotUser")
    booleanAdapter.toJson(writer, value.BotUser)
    writer.endObject()
  }

  /**
   * 30 is the exact result length: a 21-character prefix, the 8-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LomoUser").append(')')
      }
}
