package com.dordeza.lomorage.database

import android.os.Parcel
import android.os.Parcelable
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.network.MoshiProvider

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
) : Parcelable
{
	/** A photo or video of this phone, as the media scan finds it. */
	constructor(id: String, tdate: String, tyear: Int, tmonth: Int, tday: Int, tfilename: String, tassetUrl: String,
		tmedia: String, tduration: String = "", tfilesize: String = "", tlocalpath: String, twidth: Int = 0, theight: Int = 0,
		tbucketDisplayName: String) : this(id = id, createTime = tdate, year = tyear, month = tmonth, day = tday,
		filename = tfilename, url = tassetUrl, extName = tmedia, duration = tduration, size = tfilesize,
		originalFileLocal = tlocalpath, width = twidth, height = theight, bucketDisplayName = tbucketDisplayName)

	/** An asset waiting to be uploaded again. */
	constructor(id: String?, name: String?, filePath: String?, fileUri: String?, hash: String?, ext: String?) :
		this(id = id ?: "", filename = fileUri ?: name ?: "", originalFileLocal = filePath ?: "", hash = hash ?: "", extName = ext ?: "")

	/** An asset another member shared to this user: its share record is in hash. */
	constructor(id: String, c_time: String, checksum: String, isRemote: Boolean, deviceId: String, name: String, path: String,
		type: String) : this(id = id, createTime = c_time, hash = checksum, isUploaded = isRemote, deviceName = name, url = path)
	{
		this.type = type
	}

	/** An asset this user shared to a member: its share record is in hash. */
	constructor(id: String, createTimeNanoSeconds: String, assetId: String, hash: String, name: String, isRow: Boolean,
		cloudType: String, remoteDeviceId: String) : this(id = id, createTime = createTimeNanoSeconds, lomoServerId = assetId,
		hash = hash, filename = name, isUploaded = isRow, deviceName = cloudType)

	fun status() = status

	fun duration() = duration

	/** The creation time as stored, "yyyy-MM-dd HH:mm:ss", so it sorts as text. */
	val date get() = createTime

	/** The content's SHA-1. */
	var originalHash get() = hash; set(value) { hash = value }

	var remoteHash get() = hash; set(value) { hash = value }

	var backedUp get() = isUploaded; set(value) { isUploaded = value }

	/** The device the asset comes from: this phone's id for its own media. */
	var device get() = deviceName; set(value) { deviceName = value }

	var deviceId get() = deviceName; set(value) { deviceName = value }

	var serverAddTime get() = uploadTime; set(value) { uploadTime = value }

	var fileName get() = filename; set(value) { filename = value }

	/** The asset's place: its file on this phone, or its id on the Lomod. */
	var path get() = url; set(value) { url = value }

	var remotePath get() = originalFileUrl; set(value) { originalFileUrl = value }

	var ext get() = extName; set(value) { extName = value }

	var extension get() = extName; set(value) { extName = value }

	val mimeType get() = FileUtils.DeviceInfo.getMimeType(extName)

	/** The asset's file on this phone: a phone asset's own file, the cached preview of others. */
	var localPath
		get() = if (mediaId().isEmpty()) previewFileLocal1 else originalFileLocal
		set(value) { if (mediaId().isEmpty()) previewFileLocal1 = value else originalFileLocal = value }

	var masterFilePath get() = originalFileLocal; set(value) { originalFileLocal = value }

	var previewFileLocal get() = previewFileLocal1; set(value) { previewFileLocal1 = value }

	var thumbnailFileLocal get() = previewFileLocal1; set(value) { previewFileLocal1 = value }

	/** Where the original is: its file on this phone, or "asset/<hash>.<ext>" on the Lomod. */
	var assetUrl get() = url; set(value) { url = value }

	var remoteAssetUrl get() = previewFileUrl2; set(value) { previewFileUrl2 = value }

	/** The id the Lomod and the database know the asset by. */
	var remoteId get() = id; set(value) { id = value }

	var sourceDevice get() = deviceName; set(value) { deviceName = value }

	/** The MediaStore id of this phone's assets; "" for others. */
	fun mediaId() = if (deviceName == FileUtils.DeviceInfo.getCloudId()) id else ""

	fun assetId() = lomoServerId

	fun path() = path

	fun extension() = extName

	fun isBackedUp() = isUploaded

	var selectState get() = state; set(value) { state = value }

	@JvmName("changeSelectState")
	fun setSelectState(value: Int)
	{
		state = value
	}

	fun setRemoteUrl(url: String)
	{
		remoteAssetUrl = url
	}

	/** The original was fetched to this file. */
	fun updateLocalFile(path: String)
	{
		originalFileLocal = path
	}

	var filePath get() = originalFileLocal; set(value) { originalFileLocal = value }

	/** The MediaStore id of this phone's photos and videos; "" for the Lomod's. */
	val videoId get() = mediaId()

	val isSelected get() = AssetUtil.isSelected(this)

	/** What kind of copy the list holds, such as "remote"; kept in memory only. */
	@Transient
	var type = ""

	/** A shared asset was seen; kept in memory only. */
	@Transient
	var readFlag = false

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(json.toJson(this))

	companion object
	{
		private val json = MoshiProvider.createMoshi().adapter(AssetItem::class.java)

		@JvmField
		val CREATOR = object : Parcelable.Creator<AssetItem>
		{
			override fun createFromParcel(source: Parcel) = json.fromJson(source.readString()!!)!!

			override fun newArray(size: Int) = arrayOfNulls<AssetItem>(size)
		}
	}
}
