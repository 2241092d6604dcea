package com.dordeza.lomorage.network

import com.dordeza.lomorage.adapter.DiskSpace
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.adapter.LomoUserLoginResponse
import com.dordeza.lomorage.adapter.LomodSystemInfo
import com.dordeza.lomorage.adapter.UserList
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The Lomod's HTTP API. A call that needs the user takes the token either as the "token" query
 * parameter or as an Authorization header "token=<token>".
 */
interface LomoService
{
	@GET("system")
	fun getSystemInfo(): Deferred<Response<LomodSystemInfo>>

	/** auth: "Basic " + base64("name:passwordHash:deviceId"). */
	@POST("login")
	fun login(@Header("Authorization") auth: String): Deferred<Response<LomoUserLoginResponse>>

	@POST("user")
	fun createUser(@Body user: LomoUser, @Header("Authorization") token: String): Deferred<Response<Unit>>

	@GET("user")
	fun getUserList(@Query("token") token: String): Deferred<Response<UserList>>

	@GET("disk")
	fun getDiskSpaces(@Query("token") token: String): Deferred<Response<List<DiskSpace>>>
}
