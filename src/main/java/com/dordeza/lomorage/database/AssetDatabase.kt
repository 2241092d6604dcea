package com.dordeza.lomorage.database

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import androidx.lifecycle.AndroidViewModel
import com.dordeza.lomorage.adapter.UploadResponse
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.FileUtils

/**
 * The screens' view of the one LomoDatabase: the DAO's statements, and the names the screens call
 * them by, each for this device's assets.
 */
class AssetDatabase(application: Application) : AndroidViewModel(application),
	AssetDao by LomoDatabase.get(application).assetDao()
{
	private val device get() = FileUtils.DeviceInfo.getCloudId()

	fun getAsset(id: String): AssetItem? = findById(id, device)

	/** This device's records with that content hash. */
	fun shaRecords(hash: String): List<AssetItem> = queryByHash(hash, device)

	/** 0 when a row with the same id and hash is there already. */
	override fun insertAsset(asset: AssetItem): Long = try
	{
		LomoDatabase.get(getApplication()).assetDao().insertAsset(asset)
	}
	catch (e: SQLiteConstraintException)
	{
		0
	}

	fun insert(asset: AssetItem) = insertAsset(asset)

	fun update(asset: AssetItem) = updateAsset(asset)

	fun findById(id: String) = getAsset(id)

	fun replaceAll(assets: List<AssetItem>) = replaceAssets(assets)

	/** Marks the uploaded file's record as on the Lomod, which serves its preview under its hash. */
	fun saveUploadResult(id: String, fileUri: String, hash: String, result: Boolean, device: String, response: UploadResponse) =
		updateUpload(result, fileUri, hash, AppInfo.AssetStatus.NORMAL.value, "preview/$hash")

	/** Forgets this phone's record of the file at that path. */
	fun deleteByPath(path: String) = queryUndeleted(device).filter { it.filename == path }.forEach { deleteById(it.id) }
}
