package com.dordeza.lomorage.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/** Reads and writes an ArrayList as the JSON array Moshi makes for a List (the models declare ArrayLists). */
class ArrayListJsonAdapter(private val list: JsonAdapter<List<Any?>>) : JsonAdapter<ArrayList<Any?>>()
{
	override fun fromJson(reader: JsonReader): ArrayList<Any?>? = list.fromJson(reader)?.let { ArrayList(it) }

	override fun toJson(writer: JsonWriter, value: ArrayList<Any?>?) = list.toJson(writer, value)

	companion object
	{
		@JvmField
		val FACTORY = Factory { type, annotations, moshi ->
			if (annotations.isEmpty() && Types.getRawType(type) == ArrayList::class.java)
				ArrayListJsonAdapter(moshi.adapter(Types.newParameterizedType(List::class.java,
					Types.collectionElementType(type, ArrayList::class.java)))).nullSafe()
			else null
		}
	}
}
