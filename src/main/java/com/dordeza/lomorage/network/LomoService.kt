package com.dordeza.lomorage.network

import com.dordeza.lomorage.adapter.AssetsCategory
import com.dordeza.lomorage.adapter.DeleteAssetList
import com.dordeza.lomorage.adapter.DeleteResultList
import com.dordeza.lomorage.adapter.ShareAssetResponse
import com.dordeza.lomorage.adapter.SharedToMeRecords
import com.dordeza.lomorage.adapter.DiskSpace
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.adapter.LomoUserLoginResponse
import com.dordeza.lomorage.adapter.LomodSystemInfo
import com.dordeza.lomorage.adapter.SetBackupDirBody
import com.dordeza.lomorage.adapter.SysConfig
import com.dordeza.lomorage.adapter.UserList
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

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

	/** The user's assets as the Lomod's Merkle tree: years, months, days, assets, each with a hash. */
	@GET("assets")
	fun getAssetTree(@Query("token") token: String): Deferred<Response<AssetsCategory>>

	@GET("sysconfig")
	fun getSysConfig(@Query("token") token: String): Deferred<Response<SysConfig>>

	/** url "asset/<sha1>": 200 the Lomod has it, 404 it has not, 206 it has a part of it. */
	@HEAD
	fun headAsset(@Url url: String, @Query("token") token: String, @Query("ext") ext: String,
		@Query("mime") mimeType: String): Deferred<Response<Void>>

	/** Stores the file under url "asset/<sha1>"; 200 stored, 409 there already. */
	@POST
	fun uploadFile(@Url url: String, @Query("token") token: String, @Query("ext") ext: String,
		@Query("mime") mimeType: String, @Body body: RequestBody): Call<String>

	/** A file the Lomod serves, such as "preview/<id>?token=". */
	@Streaming
	@GET
	fun download(@Url url: String): Call<ResponseBody>

	/** Type 1 moves an asset to the trash. */
	@POST("assets/delete")
	fun deleteAssets(@Query("token") token: String, @Body list: DeleteAssetList): Deferred<Response<DeleteResultList>>

	/** Shares an asset, by hash or by url, with the member receiverId (a photo frame when frame). */
	@POST("share")
	fun shareAsset(@Query("token") token: String, @Query("receiver") receiverId: String, @Query("hash") hash: String,
		@Query("url") url: String, @Query("frame") frame: Boolean): Deferred<Response<ShareAssetResponse>>

	@GET("share/received")
	fun getSharedToMe(@Query("token") token: String): Deferred<Response<SharedToMeRecords>>

	@GET("share/sent")
	fun getSharedByMe(@Query("token") token: String, @Query("receiver") receiverId: String): Deferred<Response<SharedToMeRecords>>

	@DELETE("share/{id}")
	fun cancelShare(@Path("id") recordId: String, @Query("token") token: String): Deferred<Response<Unit>>

	/** The user's trash, as a tree like the assets'. */
	@GET("trash")
	fun getTrash(@Query("token") token: String): Deferred<Response<AssetsCategory>>

	@POST("trash/restore")
	fun restoreTrash(@Query("token") token: String, @Body list: DeleteAssetList): Deferred<Response<Unit>>

	/** The user list as the Lomod sends it, with each frame's Keepalive. */
	@GET("user")
	fun getUserListJson(@Query("token") token: String): Deferred<Response<String>>

	/** Makes DestDisk the redundancy backup of the user's backup. */
	@POST("backupdir")
	fun setBackupDir(@Query("token") token: String, @Body body: SetBackupDirBody): Deferred<Response<Unit>>
}
