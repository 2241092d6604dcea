package com.dordeza.lomorage.database

import com.dordeza.lomorage.adapter.SharedToMeRecord
import com.dordeza.lomorage.logic.AppInfo.AssetStatus
import com.dordeza.lomorage.logic.AppInfo.SelectState
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils.DeviceInfo
import java.io.File
import kotlin.jvm.internal.Ref

/** The rules on one AssetItem that the screens share. */
object AssetUtil
{
	fun getSortTime(a: AssetItem) = a.createTime

	/** "yyyy-MM", which the backup list's year-month search matches by prefix. */
	fun getYearMonth(a: AssetItem) = "%04d-%02d".format(a.year, a.month)

	fun isSameItem(a: AssetItem, b: AssetItem) = a == b

	fun isNotNormal(a: AssetItem) = a.status != AssetStatus.NORMAL.value

	fun isDuplicated(a: AssetItem) = a.status == AssetStatus.DUPLICATED.value

	fun isDuplicate(a: AssetItem) = isDuplicated(a)

	fun isChecked(a: AssetItem) = a.state == SelectState.SELECT_CHECKED.value

	fun isUnchecked(a: AssetItem) = a.state == SelectState.SELECT_UNCHECKED.value

	fun isSelected(a: AssetItem) = isChecked(a)

	fun isNotSelected(a: AssetItem) = isUnchecked(a)

	/** The device name of what others shared to this phone's user. */
	const val SHARED_TO_ME = "sharedtome"

	/** This phone's asset that the Lomod does not hold yet. */
	fun isLocalOnly(a: AssetItem) = a.deviceName == DeviceInfo.getCloudId() && !a.isUploaded

	fun isSynced(a: AssetItem) = a.isUploaded

	fun isVideo(a: AssetItem) = DeviceInfo.isValidFor(a.extName)

	/** A video of this phone, which has a MediaStore thumbnail. */
	fun isThumbnailable(a: AssetItem) = isVideo(a) && a.deviceName == DeviceInfo.getCloudId()

	fun isSharedToMe(a: AssetItem) = a.deviceName == SHARED_TO_ME

	/** The share record a shared asset's hash holds as "id|sender|receiver|type". */
	fun toSharedToMeRecord(a: AssetItem) = a.hash.split("|").map { it.toIntOrNull() ?: 0 }.let {
		SharedToMeRecord(id = it[0], senderId = it.getOrElse(1) { 0 }, receiverId = it.getOrElse(2) { 0 }, type = it.getOrElse(3) { 0 })
	}

	fun sharedRecord(a: AssetItem) = toSharedToMeRecord(a)

	fun getSharedToMeRecord(a: AssetItem) = toSharedToMeRecord(a)

	/** Shown from the Lomod: the asset's file is not on this phone. */
	fun isRemoteAsset(a: AssetItem) = !File(a.originalFileLocal).isFile

	/** An asset of the Lomod with neither its preview nor its original on this phone. */
	fun needsDownload(a: AssetItem) = !isSharedToMe(a) && !File(a.previewFileLocal).isFile && !File(a.originalFileLocal).isFile

	/** Something the user shared to a member, listed by its share record. */
	fun isSharedOut(a: AssetItem) = a.deviceName == SHARED_TO_ME

	/** Fetches the Lomod's preview of an asset this phone lacks into the user's cache; fromCloud tells that it came. */
	fun fetchPreviewUrl(userId: String, a: AssetItem, token: String, fromCloud: Ref.BooleanRef)
	{
		if (isSharedToMe(a) || !needsDownload(a)) return
		val path = AssetRepository.download(a.previewFileUrl1.ifEmpty { "preview/${a.hash}" }, "${a.hash}.${a.extName}", true) { _, _, _, _ -> }
		if (path.isNotEmpty())
		{
			a.previewFileLocal = path
			fromCloud.element = true
		}
	}

	fun setSelected(a: AssetItem, selected: Boolean)
	{
		a.state = (if (selected) SelectState.SELECT_CHECKED else SelectState.SELECT_UNCHECKED).value
	}
}
