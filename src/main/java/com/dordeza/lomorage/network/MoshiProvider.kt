/*
 * Builds the Moshi instance used by ApiClient, with Kotlin reflection support plus
 * ArrayListJsonAdapter and Base64ByteArrayJsonAdapter factories; each call returns a new instance.
 */
package com.dordeza.lomorage.network

import com.dordeza.lomorage.json.ArrayListJsonAdapter
import com.dordeza.lomorage.json.Base64ByteArrayJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiProvider {

    fun createMoshi(): Moshi {
        return Moshi.Builder().add(KotlinJsonAdapterFactory()).add(Base64ByteArrayJsonAdapter.FACTORY).add(ArrayListJsonAdapter.FACTORY).build()
    }

    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

}
