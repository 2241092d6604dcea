/*
 * Keeps one process-wide Retrofit service for the server's base URL. setBaseUrl trims the URL and
 * rebuilds the service only when the value changes, while getService builds it lazily from the
 * stored URL, so a non-empty URL must be set before the first getService. Each service decodes
 * bodies with the scalars converter, then Moshi, returns coroutine-friendly results and runs
 * callbacks on a single-thread executor.
 */
package com.dordeza.lomorage.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.Executors

object ApiClient {

    private var baseUrl: String = ""

    private lateinit var logging: HttpLoggingInterceptor

    private fun hasBaseUrl(): Boolean {
        return baseUrl.isNotEmpty()
    }

    fun getBaseUrl(): String = baseUrl

    fun setBaseUrl(baseUrl: String) {
        val trimmed = baseUrl.trim()
        if (trimmed != this.baseUrl) {
            this.baseUrl = trimmed
            service = createService(this.baseUrl)
        }
    }
    private var service: LomoService? = null
    fun getService(): LomoService {
        if (service != null) {
            return service!!
        }

        assert(hasBaseUrl())
        service = createService(baseUrl)
        return service!!
    }

    fun isBaseUrlEmpty(): Boolean {
        return baseUrl.isEmpty()
    }

    /**
     * One thread is shared by every service built here, so callbacks run one at a time in
     * submission order.
     */
    private val executor = Executors.newFixedThreadPool(1)

    fun createService(url: String):LomoService{

        assert(url.isNotEmpty())
        logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)

        val client = OkHttpClient.Builder().build()
        // Retrofit tries converters in the order they were added, so String and primitive bodies
        // go to the scalars converter and other types fall through to Moshi.
        return Retrofit.Builder().baseUrl(url.trim()).addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.createMoshi()))
            .addCallAdapterFactory(CoroutineCallAdapterFactory()).callbackExecutor(executor).client(client).build().create(LomoService::class.java)
    }

}
