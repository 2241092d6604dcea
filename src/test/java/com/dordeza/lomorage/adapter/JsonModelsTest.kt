/*
 * Checks that the Moshi instance from MoshiProvider maps the Lomod's capitalized JSON keys onto
 * the app's models, reads them in both directions, and rejects a document that lacks a required
 * key.
 */
package com.dordeza.lomorage.adapter

import com.dordeza.lomorage.network.MoshiProvider
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonModelsTest
{
	private val moshi = MoshiProvider.createMoshi()

	@Test
	fun readsTheLomodsJsonAndWritesItBack()
	{
		// The asset tree nests Years, Months, Days and Assets, each with its own Hash; year, month
		// and day stay strings, so "5" is not padded or turned into a number.
		val tree = moshi.adapter(AssetsCategory::class.java).fromJson(
			"""{"Hash":"r","Years":[{"Year":"2024","Hash":"y","Months":[{"Month":"5","Hash":"m",
			"Days":[{"Day":"1","Hash":"d","Assets":[{"Date":"2024-05-01T10:00:00Z","Device":"p1","Hash":"abc","Name":"a.jpg"}]}]}]}]}""")!!
		val asset = tree.years[0].months[0].days[0].assets[0]
		assertEquals(listOf("2024", "5", "1", "abc"), listOf(tree.years[0].year, tree.years[0].months[0].month, tree.years[0].months[0].days[0].day, asset.hash))

		val users = moshi.adapter(UserList::class.java).fromJson(
			"""{"Users":[{"ID":3,"Name":"ann","Password":"h","Phone":"","Email":"","NickName":"","HomeDir":"/d","BackupDir":"","BotUser":true}]}""")!!
		assertEquals("ann", users.users[0].name)
		assertEquals(true, users.users[0].botUser)

		// A bare List cannot name its element type, so the adapter is built for List<DiskSpace>
		// through a parameterized type.
		val disksType = Types.newParameterizedType(List::class.java, DiskSpace::class.java)
		val disks = moshi.adapter<List<DiskSpace>>(disksType).fromJson("""[{"Dir":"/d","FreeSize":5,"TotalSize":9,"Error":""}]""")!!
		assertEquals(DiskSpace("/d", 5, 9, ""), disks[0])
		// Writing the list back must reproduce the input exactly, with the same keys in the same
		// order.
		assertEquals("""[{"Dir":"/d","FreeSize":5,"TotalSize":9,"Error":""}]""", moshi.adapter<List<DiskSpace>>(disksType).toJson(disks))

		val info = moshi.adapter(LomodSystemInfo::class.java).fromJson(
			"""{"LomodVersion":"1.2 abc","UserDisks":[{"Username":"ann","FreeSize":7}],"OSDiskFreeSize":20,"WebpPreview":true}""")!!
		assertEquals(listOf("1.2 abc", "ann", 20, true), listOf(info.lomodVersion, info.userDisks!![0].Username, info.osDiskFreeSize, info.webpPreview))
		// These values, with a FreeSize of 7 and an OSDiskFreeSize of 20, are expected to count as
		// healthy for upload.
		assertEquals(true, isServerHealthForUpload(info))
	}

	@Test
	fun aMissingRequiredKeyFails()
	{
		val error = assertThrows(JsonDataException::class.java) {
			moshi.adapter(UserInfo::class.java).fromJson("""{"Password":"h","Phone":"","Email":"","NickName":"","HomeDir":"/d","BackupDir":""}""")
		}
		// Moshi reports the missing property by its JSON name, Name, and by the path of the
		// document's root, $.
		assertEquals("Required value 'Name' missing at $", error.message)
	}

	private fun isServerHealthForUpload(info: LomodSystemInfo) = info.isServerHealthForUpload()
}
