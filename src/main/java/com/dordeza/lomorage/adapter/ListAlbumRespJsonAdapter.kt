/*
 * Converts between a JSON object with a single Albums key and ListAlbumResp using Moshi. fromJson
 * reads the array through a List<AlbumBody> adapter, skips unknown keys and throws on an explicit
 * null. A one-bit mask records whether Albums was seen. If it was, the primary constructor is
 * used. Otherwise a cached reflective defaults constructor supplies the empty-list default.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ListAlbumRespJsonAdapter(moshi: Moshi) : JsonAdapter<ListAlbumResp>() {


    private val options: JsonReader.Options = JsonReader.Options.of("Albums")

    /**
     * It is built from a parameterized type so Moshi resolves elements as AlbumBody rather than as
     * a raw List.
     */
    private val listAlbumBodyAdapter: JsonAdapter<List<AlbumBody>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AlbumBody::class.java), emptySet(), "Albums")

    // Cached constructor that fills in default values for absent properties
    @Volatile
    private var constructorRef: Constructor<ListAlbumResp>? = null

    override fun fromJson(reader: JsonReader): ListAlbumResp {
        var _albums: List<AlbumBody>? = null
        // Bit n is cleared once the n-th property has been read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _albums = listAlbumBodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("Albums", "Albums", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 is -1 with bit 0 cleared, which means Albums was read.
        if (mask0 == -2) {
            return ListAlbumResp(Albums = _albums as List<AlbumBody>)
        }
        // With Albums absent, mask0 stays -1 and _albums is null, so bit 0 makes the constructor
        // use emptyList().
        val localConstructor: Constructor<ListAlbumResp> = this.constructorRef
            ?: ListAlbumResp::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(_albums, mask0, null)

    }

    override fun toJson(writer: JsonWriter, value_: ListAlbumResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("Albums")
        // Albums is always written, even when empty.
        listAlbumBodyAdapter.toJson(writer, value_.Albums)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListAlbumResp)"

}
