/*
 * Exercises AssetDatabase end to end on Robolectric's application context. One test runs insert,
 * lookup by id and hash, update, status change, deletion by path and bulk insert and delete in
 * order, and each step relies on the rows the earlier steps left.
 */
package com.dordeza.lomorage.database

import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetDatabaseTest
{
	@Test
	fun screensStoreFindUpdateAndDeleteThisPhonesAssets()
	{
		val db = AssetDatabase(RuntimeEnvironment.getApplication())
		val device = FileUtils.DeviceInfo.getCloudId()
		val photo = AssetItem(id = "101", createTime = "2024-05-01 10:00:00", year = 2024, month = 5, day = 1,
			filename = "/sdcard/DCIM/a.jpg", hash = "aa01", extName = "jpg", deviceName = device, width = 4, height = 3)
		// The copy shares the hash aa01 under another id and path, so there are two rows with the
		// same content.
		val copy = photo.copy(id = "102", filename = "/sdcard/DCIM/b.jpg")

		assertTrue(db.insert(photo) > 0)
		assertTrue(db.insert(copy) > 0)
		// Inserting an existing id again returns 0 instead of a row id, and the stored row is left
		// as it was.
		assertEquals(0L, db.insert(photo))
		assertEquals(photo, db.getAsset("101"))
		assertEquals(setOf("101", "102"), db.shaRecords("aa01").map { it.id }.toSet())

		db.update(photo.copy(isUploaded = true))
		assertTrue(db.getAsset("101")!!.isUploaded)

		// The status change is applied by hash and id, so only 102 becomes DELETED; queryUndeleted
		// then returns only 101.
		db.updateStatus("aa01", "102", AppInfo.AssetStatus.DELETED.value)
		assertEquals(listOf("102"), db.queryByStatus(AppInfo.AssetStatus.DELETED.value, device).map { it.id })
		assertEquals(listOf("101"), db.queryUndeleted(device).map { it.id })

		db.deleteByPath("/sdcard/DCIM/a.jpg")
		assertNull(db.getAsset("101"))

		val other = photo.copy(id = "103", hash = "bb01")
		// insertAll is given row 102 again with a changed filename; the assertion shows the
		// existing row is kept and not replaced.
		db.insertAll(listOf(other, copy.copy(filename = "changed")))
		assertEquals("/sdcard/DCIM/b.jpg", db.getAsset("102")!!.filename)
		db.deleteAssets(listOf(other, copy))
		// After deleteAssets, neither the undeleted query nor the DELETED query returns a row for
		// this device.
		assertEquals(emptyList<AssetItem>(), db.queryUndeleted(device) + db.queryByStatus(AppInfo.AssetStatus.DELETED.value, device))
	}
}
