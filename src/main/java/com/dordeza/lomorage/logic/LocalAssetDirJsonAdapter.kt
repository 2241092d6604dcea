/*
 * Reads and writes LocalAssetDir as a JSON object with the keys name, fileCount, enabled and type.
 * fromJson stores each known key in a local variable and clears a bit in mask for each of the
 * first three it finds. It then builds the object through the Kotlin defaults constructor, which
 * is looked up once and cached in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.dordeza.lomorage.logic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocalAssetDirJsonAdapter(moshi: Moshi) : JsonAdapter<LocalAssetDir>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "fileCount", "enabled", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "fileCount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

    @Volatile
    private var constructorRef: Constructor<LocalAssetDir>? = null

    override fun fromJson(reader: JsonReader): LocalAssetDir {
        // These are only placeholders: if a key is absent, its mask bit stays set and the
        // constructor uses the class default (0 and true), so this false is never used.
        var fileCount: Int? = 0
        var enabled: Boolean? = false
        reader.beginObject()
        // A cleared bit tells the defaults constructor that the parameter was read from JSON
        var mask = -1
        var name: String? = null
        var type: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any known key throws instead of falling back to the default.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    // Bit 0 maps to name, bit 1 to fileCount and bit 2 to enabled. For example,
                    // JSON with only name and type gives mask -2, so fileCount and enabled take
                    // their defaults.
                    mask = mask and 1.inv()
                }
                1 -> {
                    fileCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileCount", "fileCount", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // type has no default, so it has no mask bit; an absent type key is caught
                    // when the object is constructed.
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                -1 -> {
                    // Unknown name, skip.
                    // 当我们遇到 JSON 对象中未知的属性时（即与类定义不匹配的属性），
                    // .skipName() 方法用于跳过这个未知属性的名称（即键）部分，
                    // .skipValue() 方法用于跳过这个未知属性的值部分。
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // The reflective lookup is cached, and @Volatile lets other threads see the stored
        // constructor.
        val localConstructor: Constructor<LocalAssetDir> = this.constructorRef
            ?: Util.lookupDefaultsConstructor(LocalAssetDir::class.java).also { this.constructorRef = it }
        // The arguments follow the constructor's parameters, then the mask and a trailing null
        // marker, which Kotlin's synthetic defaults constructor expects.
        return localConstructor.newInstance(
            name,
            fileCount,
            enabled,
            type ?: throw Util.missingProperty("type", "type", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalAssetDir?) {
        // Null values are rejected; callers that need null output wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("fileCount")
        intAdapter.toJson(writer, value.fileCount)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("LocalAssetDir").append(')')
    }
}
