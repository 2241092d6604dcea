/*
 * Converts between JSON objects and SysConfig with Moshi, using the same mask scheme as the
 * LomodSystemInfo adapter but for a single key. A present webdav_layout clears bit 0 and leads to
 * the direct constructor call. If the key is absent, the defaults constructor receives the mask
 * with bit 0 still set, so SysConfig supplies "0".
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SysConfigJsonAdapter(moshi: Moshi): JsonAdapter<SysConfig>() {

    // json keys in sysconfig data
    private val options: JsonReader.Options = JsonReader.Options.of("webdav_layout")

    // cached adapter for the key
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "webdav_layout")

    @Volatile
    private var constructorRef: Constructor<SysConfig>? = null

    override fun fromJson(reader: JsonReader): SysConfig {
        var webdavLayout: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    webdavLayout = stringAdapter.fromJson(reader)
                    // An explicit JSON null is an error here, not a request for the default.
                    if (webdavLayout == null) {
                        throw Util.unexpectedNull("webdav_layout", "webdav_layout", reader)
                    }
                    mask = mask and -2
                }
            }
        }
        reader.endObject()
        // -2 means only bit 0 was cleared, i.e. the key was seen. An empty object leaves -1 and
        // falls through to the reflective path.
        if (mask == -2) {
            return SysConfig(webdavLayout!!)
        }
        @Suppress("SENSELESS_COMPARISON")
        val localConstructor = constructorRef ?: SysConfig::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The mask passed here still has bit 0 set, so the defaults constructor ignores the null
        // webdavLayout and uses "0".
        return localConstructor.newInstance(webdavLayout, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SysConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("webdav_layout")
        stringAdapter.toJson(writer, value_.webdav_layout)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is 21 characters of prefix, 9 for SysConfig and 1 for the parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("SysConfig")
            append(')')
        }
    }
}
