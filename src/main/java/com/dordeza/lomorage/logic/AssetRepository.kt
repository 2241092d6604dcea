package com.dordeza.lomorage.logic

import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.adapter.AssetsCategory
import com.dordeza.lomorage.adapter.DeleteAsset
import com.dordeza.lomorage.adapter.DeleteAssetEx
import com.dordeza.lomorage.adapter.DeleteAssetList
import com.dordeza.lomorage.adapter.DeleteResultList
import com.dordeza.lomorage.adapter.ShareAssetResponse
import com.dordeza.lomorage.adapter.SharedToMeRecords
import com.dordeza.lomorage.adapter.UserList
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.network.AssetCacheTarget
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Deferred
import retrofit2.Response
import timber.log.Timber

/** The Lomod's assets and users as the app last fetched them, and the files it fetches. */
object AssetRepository
{
	private val remoteAssets = ArrayList<AssetItem>()
	private val pendingDeletes = ArrayList<DeleteAssetEx>()
	private var database: AssetDatabase? = null

	val instance get() = this

	/** The Lomod's assets deleted from the viewer, as DeleteFileAction reported them. */
	fun pendingDeletes(): MutableList<DeleteAssetEx> = pendingDeletes

	private fun token() = AccountPrefs.load()?.token ?: ""

	/** Moves the assets to the Lomod's trash (type 1) or deletes them for good; null when it can not be asked. */
	suspend fun deleteAssets(list: DeleteAssetList): DeleteResultList? = try
	{
		ApiClient.getService().deleteAssets(token(), list).await().body()
	}
	catch (e: Exception)
	{
		Timber.e("delete failed: $e")
		null
	}

	/** How many of the Lomod's assets have their preview in the offline cache, and its size. */
	data class CacheStatus(val remoteCount: Int = 0, val cachedCount: Int = 0, val cachedBytes: Long = 0)

	fun cacheName(asset: AssetItem) = "${asset.hash}.${asset.extName}"

	private fun cachedPreview(userName: String, asset: AssetItem) = File(FileUtils.getAssetLocalCacheDir(userName), "preview/${cacheName(asset)}")

	fun isCached(asset: AssetItem) = AccountPrefs.load()?.let { cachedPreview(it.userName, asset).isFile } == true

	suspend fun fetchCacheStatus(): CacheStatus?
	{
		val user = AccountPrefs.load() ?: return null
		val remote = fetchRemoteAssets()
		val cached = remote.map { cachedPreview(user.userName, it) }.filter { it.isFile }
		return CacheStatus(remote.size, cached.size, cached.sumOf { it.length() })
	}

	/** The Lomod's trash of the saved user. */
	suspend fun fetchTrash(): List<AssetItem> = try
	{
		ApiClient.getService().getTrash(token()).await().body()?.let { assetsOf(it) }.orEmpty()
	}
	catch (e: Exception)
	{
		Timber.e("trash failed: $e")
		emptyList()
	}

	/** Takes the assets out of the Lomod's trash. */
	suspend fun restoreTrash(hashes: List<String>) = hashes.isEmpty() || try
	{
		ApiClient.getService().restoreTrash(token(), DeleteAssetList(hashes.map { DeleteAsset(it, 1) })).await().isSuccessful
	}
	catch (e: Exception)
	{
		false
	}

	/** Deletes the assets from the Lomod for good (type 0). */
	suspend fun deleteForGood(hashes: List<String>) = hashes.isEmpty() || deleteAssets(DeleteAssetList(hashes.map { DeleteAsset(it, 0) })) != null

	/** Shares an asset the Lomod holds, by its hash, with a member or a frame. */
	suspend fun shareAssetByHash(memberId: String, hash: String, token: String, isLomoDevice: Boolean) =
		share { ApiClient.getService().shareAsset(token, memberId, hash, "", isLomoDevice) }

	suspend fun shareAssetByUrl(memberId: String, url: String, token: String, isLomoDevice: Boolean) =
		share { ApiClient.getService().shareAsset(token, memberId, "", url, isLomoDevice) }

	private suspend fun share(call: () -> Deferred<Response<ShareAssetResponse>>) = try
	{
		call().await().isSuccessful
	}
	catch (e: Exception)
	{
		Timber.e("share failed: $e")
		false
	}

	/** What other members shared to the user. */
	suspend fun getSharedToMeRecords(userId: String): SharedToMeRecords? = try
	{
		ApiClient.getService().getSharedToMe(token()).await().body()
	}
	catch (e: Exception)
	{
		Timber.e("shared to me failed: $e")
		null
	}

	/** What the user shared to that member. */
	suspend fun fetchSharedByMeRecords(memberId: String, userId: String): SharedToMeRecords? = try
	{
		ApiClient.getService().getSharedByMe(token(), memberId).await().body()
	}
	catch (e: Exception)
	{
		Timber.e("shared by me failed: $e")
		null
	}

	/** Removes a share record, from the sender's share space or the receiver's inbox. */
	suspend fun cancelShare(recordId: String, userId: String) = try
	{
		ApiClient.getService().cancelShare(recordId, token()).await().isSuccessful
	}
	catch (e: Exception)
	{
		Timber.e("cancel share failed: $e")
		false
	}

	/** The preview of a shared asset, by its share record; the cached file's path. */
	fun fetchPreview(userId: String, recordId: String, assetUrl: String, token: String, fromCloud: Boolean,
		cb: (Boolean, Long, Long, String) -> Unit) = download("receive/preview/$recordId", "shared_$recordId", true, cb)

	/** Fetches the original of an asset into the user's cache; it stands as its preview too. */
	fun fetchOriginal(asset: AssetItem, fromCloud: Boolean, cb: (Boolean, Long, Long, String) -> Unit)
	{
		val path = fetchAsset(asset, asset.assetUrl, "", cb)
		if (path.isNotEmpty())
		{
			asset.updateLocalFile(path)
			asset.previewFileLocal = path
		}
	}

	/** Downloads the asset's original from assetUrl, telling its progress; the file's path, "" when it fails. */
	fun fetchAsset(asset: AssetItem, assetUrl: String, isVideo: String, cb: (Boolean, Long, Long, String) -> Unit) =
		download(assetUrl.ifEmpty { "asset/${asset.hash}" }, "${asset.hash}.${asset.extName}", false, cb)

	/** Forgets what was fetched for the account before. */
	fun clear() = remoteAssets.clear()

	/** The database changed: the next fetch asks the Lomod again. */
	fun flush() = clear()

	fun attachDatabase(db: AssetDatabase)
	{
		database = db
	}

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

	/** This phone's assets in the database, but those in the trash. */
	fun fetchLocalAssets() = ArrayList(database?.queryUndeleted(FileUtils.DeviceInfo.getCloudId()).orEmpty())

	/** Every asset the Lomod holds for the saved user. */
	suspend fun fetchRemoteAssets(): ArrayList<AssetItem>
	{
		if (remoteAssets.isEmpty()) fetchTree()?.let { remoteAssets.addAll(assetsOf(it)) }
		return ArrayList(remoteAssets)
	}

	fun deleteByHash(hash: String)
	{
		remoteAssets.removeIf { it.hash == hash }
		database?.deleteByHash(hash)
	}

	private suspend fun fetchTree(): AssetsCategory? = try
	{
		AccountPrefs.load()?.let { ApiClient.getService().getAssetTree(it.token).await().body() }
	}
	catch (e: Exception)
	{
		Timber.e("asset tree failed: $e")
		null
	}

	private fun assetsOf(tree: AssetsCategory) = tree.years.flatMap { year ->
		year.months.flatMap { month ->
			month.days.flatMap { day ->
				day.assets.map {
					val ext = it.name.substringAfterLast('.', "")
					AssetItem(id = it.hash, createTime = it.date.replace('T', ' ').removeSuffix("Z"), year = year.year.toInt(),
						month = month.month.toInt(), day = day.day.toInt(), url = "asset/${it.name}", filename = it.name, hash = it.hash,
						isUploaded = true, extName = ext, deviceName = it.device, lomoServerId = it.hash, previewFileUrl1 = "preview/${it.hash}")
				}
			}
		}
	}

	/** The tree of the assets as the Lomod builds it: a node's hash is the SHA-1 of its children's, in order. */
	fun treeOf(assets: List<AssetItem>): FileNode
	{
		val root = FileNode()
		for (asset in assets)
		{
			val year = root.findChildById(asset.year) ?: root.addChild(FileNode(asset.year))
			val month = year.findChildById(asset.month) ?: year.addChild(FileNode(asset.month))
			val day = month.findChildById(asset.day) ?: month.addChild(FileNode(asset.day, order = FileNode.SortOrder.orderByHash))
			if (day.findChildByHash(asset.hash) == null) day.addChild(FileNode(hash = asset.hash)).meta = NodeMeta(asset)
		}
		root.computeHash()
		return root
	}

	/**
	 * Compares this phone's assets with the Lomod's tree: when the root hashes differ, cb gets the
	 * local assets the Lomod lacks (not uploaded) and the Lomod's assets this phone lacks.
	 */
	suspend fun compareRemote(assets: ArrayList<AssetItem>, cb: (Boolean, ArrayList<AssetItem>, ArrayList<AssetItem>) -> Unit)
	{
		val tree = fetchTree() ?: return
		val remote = assetsOf(tree)
		if (treeOf(assets).hash == treeOf(remote).hash) return cb(false, ArrayList(), ArrayList())
		val remoteHashes = remote.map { it.hash }.toSet()
		val localHashes = assets.map { it.hash }.toSet()
		cb(true, ArrayList(assets.filter { it.hash !in remoteHashes }.map { it.copy(isUploaded = false) }),
			ArrayList(remote.filter { it.hash !in localHashes }))
	}

	/** Downloads a file the Lomod serves into the user's preview or original cache; "" when it fails, which cb hears as failed. */
	fun download(url: String, fileName: String, preview: Boolean, cb: (Boolean, Long, Long, String) -> Unit): String = try
	{
		val user = AccountPrefs.load()!!
		val response = ApiClient.getService().download("$url${if ('?' in url) '&' else '?'}token=${user.token}").execute()
		response.errorBody()?.close()
		response.body()?.let { AssetCacheTarget(LomorageApplication.appContext.cacheDir.path, user.userName, fileName, preview).download(it, cb) }
			?: throw IOException("HTTP ${response.code()}")
	}
	catch (e: Exception)
	{
		Timber.e("download of $url failed: $e")
		cb(false, 0, 1, "")
		""
	}

	/** The preview of an asset shared to the user, fetched into the cache; its path. */
	fun fetchSharedRecordUrl(userId: String, recordId: String, readFlag: Boolean, token: String, duplicateFilter: Boolean,
		cb: (Boolean, Long, Long, String) -> Unit) = download("receive/preview/$recordId", "shared_$recordId", true, cb)

	/** Fetches the preview of an asset this phone does not hold into the cache and makes it the asset's local file. */
	fun fetchLocalPreview(item: AssetItem, duplicateFilter: Boolean, cb: (Boolean, Long, Long, String) -> Unit)
	{
		val path = download("preview/${item.hash}", cacheName(item), true, cb)
		if (path.isNotEmpty()) item.localPath = path
	}
}
