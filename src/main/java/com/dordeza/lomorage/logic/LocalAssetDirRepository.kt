package com.dordeza.lomorage.logic

import com.dordeza.lomorage.network.MoshiProvider

/** The phone's media folders and whether each is backed up, kept with the settings. */
object LocalAssetDirRepository
{
	private const val KEY = "lomorage.local.dirs"

	private val adapter = MoshiProvider.createMoshi().adapter(LocalAssetDirs::class.java)

	fun saveAll(dirs: List<LocalAssetDir>) = AccountPrefs.put(KEY, adapter.toJson(LocalAssetDirs(dirs.toMutableList())))

	fun getAll(): ArrayList<LocalAssetDir> = ArrayList(AccountPrefs.get(KEY).takeIf { it.isNotEmpty() }?.let { adapter.fromJson(it)?.dirs }.orEmpty())
}
