package com.dordeza.lomorage.network

import com.dordeza.lomorage.adapter.LomodSystemInfo
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET

/**
 * The Lomod's HTTP API. A call that needs the user takes the token either as the "token" query
 * parameter or as an Authorization header "token=<token>".
 */
interface LomoService
{
	@GET("system")
	fun getSystemInfo(): Deferred<Response<LomodSystemInfo>>
}
