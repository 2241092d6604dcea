/*
 * Lists the phone's media folders as a multiple-choice list, photos and videos separately, each
 * with its file count; the ticks decide which folders are enabled. onCreate counts the folders
 * from the MediaStore and takes each one's enabled flag from the saved entries. It then saves the
 * whole list again after every tap.
 */
package com.dordeza.lomorage.ui.directorymgr

import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dordeza.lomorage.R
import com.dordeza.lomorage.logic.LocalAssetDir
import com.dordeza.lomorage.logic.LocalAssetDirRepository

/** The phone's media folders with their file counts; what is ticked is backed up. */
class LocalDirectoryMgrActivity : AppCompatActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_local_directory_mgr)
		val saved = LocalAssetDirRepository.getAll()
		// Photos come before videos, so a folder holding both appears twice, once as type 1 and
		// once as type 3.
		val dirs = folders(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1) + folders(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3)
		// A folder matches a saved entry only when both name and type agree; a folder with no
		// saved entry starts enabled.
		dirs.forEach { dir -> dir.enabled = saved.find { it.name == dir.name && it.type == dir.type }?.enabled ?: true }
		val list = findViewById<ListView>(R.id.lvDirectories)
		list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
		list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
			dirs.map { getString(if (it.type == 1) R.string.photo_folder else R.string.video_folder, it.name, it.fileCount) })
		// Row i is dirs[i], because the adapter was built from dirs in the same order.
		dirs.forEachIndexed { i, dir -> list.setItemChecked(i, dir.enabled) }
		list.setOnItemClickListener { _, _, position, _ ->
			dirs[position].enabled = list.isItemChecked(position)
			// Saves every folder, not only the one tapped.
			LocalAssetDirRepository.saveAll(dirs)
		}
	}

	/** The MediaStore's folders (buckets) of one kind, type 1 photos or 3 videos, with their counts. */
	private fun folders(uri: Uri, type: Int) = contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME), null, null, null)
		?.use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) ?: "" else null }.toList() }.orEmpty()
		.groupingBy { it }.eachCount().map { (name, count) -> LocalAssetDir(name, count, true, type) }
}
