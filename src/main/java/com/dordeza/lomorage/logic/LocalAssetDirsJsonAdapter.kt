/*
 * Converts LocalAssetDirs to and from a JSON object whose single key, dirs, holds an array of
 * LocalAssetDir entries. The list adapter is built from a parameterized MutableList type, so each
 * element goes through the adapter Moshi supplies for LocalAssetDir. fromJson records in mask
 * whether dirs appeared. The cached defaults constructor then supplies an empty list when dirs was
 * missing.
 */
package com.dordeza.lomorage.logic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocalAssetDirsJsonAdapter(moshi: Moshi) : JsonAdapter<LocalAssetDirs>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dirs")

    private val mutableListOfLocalAssetDirAdapter: JsonAdapter<MutableList<LocalAssetDir>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, LocalAssetDir::class.java), emptySet(), "dirs")

    @Volatile
    private var constructorRef: Constructor<LocalAssetDirs>? = null

    override fun fromJson(reader: JsonReader): LocalAssetDirs {
        reader.beginObject()
        // A cleared bit tells the defaults constructor that the parameter was read from JSON
        var mask = -1
        var dirs : MutableList<LocalAssetDir>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws; only a missing key produces the default empty list.
                    dirs = mutableListOfLocalAssetDirAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dirs", "dirs", reader)
                    // Clearing bit 0 (mask becomes -2) tells the constructor to keep the parsed
                    // list.
                    mask = mask and 1.inv()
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

        val localConstructor: Constructor<LocalAssetDirs> = this.constructorRef
            ?: Util.lookupDefaultsConstructor(LocalAssetDirs::class.java).also { this.constructorRef = it }
        // If dirs never appeared it is still null, but because its mask bit is set, the
        // constructor ignores it and uses the default.
        return localConstructor.newInstance(
            dirs,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalAssetDirs?) {
        // Null values throw; wrap the adapter with nullSafe() for nullable output.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dirs")
        mutableListOfLocalAssetDirAdapter.toJson(writer, value.dirs)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LocalAssetDirs").append(')')
    }
}
