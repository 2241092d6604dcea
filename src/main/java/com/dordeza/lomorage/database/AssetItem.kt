package com.dordeza.lomorage.database

import android.os.Parcel
import android.os.Parcelable
import com.dordeza.lomorage.logic.AppInfo
import java.io.Serializable

/**
 * One row of lomo_asset_table; the Java getters named after the columns are what LomoAssetDaoImpl
 * reads.
 */
data class AssetItem(
	@get:JvmName("id") var id: String = "",
	@get:JvmName("createTimeMillis") var createTimeMillis: Long = 0,
	@get:JvmName("createTime") var createTime: String = "",
	@get:JvmName("year") var year: Int = 0,
	@get:JvmName("month") var month: Int = 0,
	@get:JvmName("day") var day: Int = 0,
	@get:JvmName("url") var url: String = "",
	@get:JvmName("filename") var filename: String = "",
	@get:JvmName("hash") var hash: String = "",
	var isUploaded: Boolean = false,
	@get:JvmName("uploadTime") var uploadTime: String = "",
	@get:JvmName("extName") var extName: String = "",
	@get:JvmName("deviceName") var deviceName: String = "",
	var duration: String = "",
	@get:JvmName("size") var size: String = "",
	@get:JvmName("previewFileUrl1") var previewFileUrl1: String = "",
	@get:JvmName("previewFileUrl2") var previewFileUrl2: String = "",
	@get:JvmName("previewFileUrl3") var previewFileUrl3: String = "",
	@get:JvmName("originalFileUrl") var originalFileUrl: String = "",
	@get:JvmName("previewFileLocal1") var previewFileLocal1: String = "",
	@get:JvmName("previewFileLocal2") var previewFileLocal2: String = "",
	@get:JvmName("previewFileLocal3") var previewFileLocal3: String = "",
	@get:JvmName("originalFileLocal") var originalFileLocal: String = "",
	var status: String = AppInfo.AssetStatus.NORMAL.value,
	@get:JvmName("state") var state: Int = 0,
	@get:JvmName("lomoServerId") var lomoServerId: String = "",
	@get:JvmName("phash") var phash: String = "",
	@get:JvmName("width") var width: Int = 0,
	@get:JvmName("height") var height: Int = 0,
	@get:JvmName("bucketDisplayName") var bucketDisplayName: String = ""
) : Parcelable, Serializable
{
	fun status() = status

	fun duration() = duration

	/** The creation time as stored, "yyyy-MM-dd HH:mm:ss", so it sorts as text. */
	val date get() = createTime

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

	companion object
	{
		@JvmField
		val CREATOR = object : Parcelable.Creator<AssetItem>
		{
			override fun createFromParcel(source: Parcel) = source.readSerializable() as AssetItem

			override fun newArray(size: Int) = arrayOfNulls<AssetItem>(size)
		}
	}
}
