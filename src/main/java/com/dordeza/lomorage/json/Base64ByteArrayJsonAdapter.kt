/*
 * Moshi adapter that writes a ByteArray as base64 without line breaks and maps JSON null to null
 * both ways. FACTORY returns it for any ByteArray type, whatever its annotations.
 */
package com.dordeza.lomorage.json

import android.util.Base64
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/** Reads and writes a ByteArray as base64 text. */
class Base64ByteArrayJsonAdapter : JsonAdapter<ByteArray>()
{
	override fun fromJson(reader: JsonReader): ByteArray? =
		if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else Base64.decode(reader.nextString(), Base64.NO_WRAP)

	override fun toJson(writer: JsonWriter, value: ByteArray?)
	{
		if (value == null) writer.nullValue() else writer.value(Base64.encodeToString(value, Base64.NO_WRAP))
	}

	companion object
	{
		@JvmField
		val FACTORY = Factory { type, _, _ ->
			if (Types.getRawType(type) == ByteArray::class.java) Base64ByteArrayJsonAdapter() else null
		}
	}
}
