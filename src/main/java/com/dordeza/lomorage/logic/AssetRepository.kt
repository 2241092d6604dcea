package com.dordeza.lomorage.logic

import com.dordeza.lomorage.adapter.UserList
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.network.ApiClient
import timber.log.Timber

/** The Lomod's assets and users as the app last fetched them. */
object AssetRepository
{
	private val remoteAssets = ArrayList<AssetItem>()

	/** Forgets what was fetched for the account before. */
	fun clear() = remoteAssets.clear()

	/** The Lomod's users; an empty list when it can not be asked. */
	suspend fun fetchUserList(token: String): UserList = try
	{
		ApiClient.getService().getUserList(token).await().body() ?: UserList()
	}
	catch (e: Exception)
	{
		Timber.e("user list failed: $e")
		UserList()
	}
}
