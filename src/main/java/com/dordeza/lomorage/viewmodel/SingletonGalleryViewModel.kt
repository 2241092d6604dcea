package com.dordeza.lomorage.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dordeza.lomorage.database.AssetDatabase
import com.dordeza.lomorage.database.LomoPhoto
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.ui.ViewState
import com.dordeza.lomorage.ui.ViewStatus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The trash: what this phone moved to its trash (database status deleted) and what the Lomod
 * keeps in its trash, in sections local only, local and remote, remote only.
 */
class SingletonGalleryViewModel(application: Application) : AndroidViewModel(application)
{
	private val _state = MutableLiveData(ViewState())
	val state: LiveData<ViewState> = _state
	private val sections = LinkedHashMap<String, ArrayList<LomoPhoto>>()
	private var database: AssetDatabase? = null

	fun attach(activity: AppCompatActivity)
	{
		database = AssetDatabase(getApplication())
	}

	/** Back to NONE once the observers had the state. */
	fun clearState() = _state.postValue(ViewState())

	fun getSectionItems(): Map<String, ArrayList<LomoPhoto>> = sections

	fun getFilteredItems(): List<LomoPhoto> = getAllItems()

	fun getAllItems(): List<LomoPhoto> = sections.values.flatten()

	fun reload() = viewModelScope.launch {
		_state.value = ViewState(ViewStatus.LOADING)
		val local = withContext(Dispatchers.IO) {
			database?.queryByStatus(AppInfo.AssetStatus.DELETED.value, FileUtils.DeviceInfo.getCloudId()).orEmpty()
		}
		val remote = AssetRepository.fetchTrash()
		val remoteHashes = remote.map { it.hash }.toSet()
		sections.clear()
		sections[LOCAL_ONLY] = ArrayList(local.filter { it.hash !in remoteHashes })
		sections[LOCAL_REMOTE] = ArrayList(local.filter { it.hash in remoteHashes })
		sections[REMOTE_ONLY] = ArrayList(remote.filter { r -> local.none { it.hash == r.hash } })
		_state.value = ViewState(ViewStatus.DONE, getAllItems().size)
	}

	private fun isLocal(photo: LomoPhoto) = sections[REMOTE_ONLY]?.contains(photo) != true

	private fun isRemote(photo: LomoPhoto) = sections[LOCAL_ONLY]?.contains(photo) != true

	/** Puts the assets back: this phone's into the gallery, the Lomod's out of its trash. */
	fun restoreAssets(items: ArrayList<LomoPhoto>) = viewModelScope.launch {
		_state.value = ViewState(ViewStatus.RESTORE_TRASH_STARTING)
		withContext(Dispatchers.IO) {
			items.filter { isLocal(it) }.forEach { database?.updateStatus(it.hash, it.id, AppInfo.AssetStatus.NORMAL.value) }
		}
		AssetRepository.restoreTrash(items.filter { isRemote(it) }.map { it.hash })
		_state.value = ViewState(ViewStatus.RESTORE_TRASH_DONE, items.size)
	}

	/** Deletes the assets for good: from this phone (its file, media entry and record) and/or from the Lomod. */
	fun deleteAssets(items: ArrayList<LomoPhoto>, deleteLocal: Boolean, deleteRemote: Boolean) = viewModelScope.launch {
		_state.value = ViewState(ViewStatus.DELETE_TRASH_STARTING)
		if (deleteLocal) withContext(Dispatchers.IO) {
			items.filter { isLocal(it) }.forEach {
				FileUtils.DeviceInfo.deleteMediaFile(it.filename, File(it.localPath))
				File(it.localPath).delete()
				database?.deleteById(it.id)
			}
		}
		if (deleteRemote) AssetRepository.deleteForGood(items.filter { isRemote(it) }.map { it.hash })
		_state.value = ViewState(ViewStatus.DELETE_TRASH_DONE, items.size)
	}

	companion object
	{
		const val LOCAL_ONLY = "TRASH_ITEM_TYPE_LOCAL_ONLY"
		const val LOCAL_REMOTE = "TRASH_ITEM_TYPE_LOCAL_REMOTE"
		const val REMOTE_ONLY = "TRASH_ITEM_TYPE_REMOTE_ONLY"
	}
}
