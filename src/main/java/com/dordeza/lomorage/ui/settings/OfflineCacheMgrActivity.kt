/*
 * Shows the offline cache's counts and size and the state of its latest work, and lets the user
 * start or cancel the caching task through OfflineCacheMgrViewModel.
 */
package com.dordeza.lomorage.ui.settings

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ToastUtils

/** The offline cache: how much of the Lomod is cached, and the task that fetches the rest. */
class OfflineCacheMgrActivity : AppCompatActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_offline_cache_mgr)
		val model = ViewModelProviders.of(this).get(OfflineCacheMgrViewModel::class.java)
		val status = findViewById<TextView>(R.id.tvCacheStatus)
		val work = findViewById<TextView>(R.id.tvCacheWork)
		model.getCacheStatus().observe(this, Observer {
			// Bytes are shown in MiB: 5242880 bytes / 1048576 = 5.0. A null status shows zeros.
			status.text = getString(R.string.cache_status, it?.cachedCount ?: 0, it?.remoteCount ?: 0, (it?.cachedBytes ?: 0) / 1048576f)
		})
		model.getWorkInfos().observe(this, Observer { infos ->
			work.text = infos.lastOrNull()?.state?.name ?: ""
			// Once any work has finished, the counts are reloaded so that a finished run shows its
			// new totals.
			if (infos.any { it.state.isFinished }) model.loadCacheStatus()
		})
		model.getTaskResult().observe(this, Observer {
			if (it > 0) ToastUtils.showToast(this, ToastUtils.ToastState.CACHE_TASK_STARTED_BACK_LATER)
		})
		// The screen width in pixels is passed on to the task.
		findViewById<Button>(R.id.buttonStartCache).setOnClickListener { model.startCacheTask(resources.displayMetrics.widthPixels) }
		findViewById<Button>(R.id.buttonCancelCache).setOnClickListener { model.cancelCacheTask() }
		model.loadCacheStatus()
	}
}
