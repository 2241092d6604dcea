/*
 * Lists the Lomod's disks that report no error and don't hold the current backup directory.
 * Tapping one asks the Lomod to make it the user's backup directory and closes the screen once
 * that call succeeds. Both network calls run on the main scope and are cancelled in onDestroy.
 */
package com.dordeza.lomorage.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ToastUtils
import com.dordeza.lomorage.adapter.DiskSpaceEx
import com.dordeza.lomorage.adapter.SetBackupDirBody
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The Lomod's other disks; the one chosen becomes the redundancy backup of the user's. */
class RedundancyBackupSetActivity : AppCompatActivity(), CoroutineScope by MainScope()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_redundancy_backup_set)
		val adapter = DiskSpaceAdapter(this, ArrayList())
		findViewById<RecyclerView>(R.id.rvDisks).apply {
			layoutManager = LinearLayoutManager(this@RedundancyBackupSetActivity)
			this.adapter = adapter
		}
		// Without a saved account the list stays empty and no tap handler is set.
		val user = AccountPrefs.load() ?: return
		adapter.setOnItemClickListener(object : DiskSpaceAdapter.OnItemClickListener
		{
			override fun onItemClick(diskSpace: DiskSpaceEx)
			{
				launch {
					// A thrown error counts as failure, which leaves the screen open for another
					// choice.
					val set = runCatching {
						ApiClient.getService().setBackupDir(user.token, SetBackupDirBody(user.userName, diskSpace.diskSpace.dir)).await().isSuccessful
					}.getOrDefault(false)
					if (set) finish()
				}
			}
		})
		launch {
			val backupDir = LomodClient.getBackupDir()
			val disks = runCatching { ApiClient.getService().getDiskSpaces(user.token).await().body() }.getOrNull().orEmpty()
				.filter { it.error == "" && !backupDir.startsWith(it.dir) }
			if (disks.isEmpty()) ToastUtils.showToast(this@RedundancyBackupSetActivity, ToastUtils.ToastState.NO_VALID_DISK_FOUND)
			adapter.setDiskSpaces(ArrayList(disks.map { DiskSpaceEx(it) }))
		}
	}

	override fun onDestroy()
	{
		cancel()
		super.onDestroy()
	}
}
