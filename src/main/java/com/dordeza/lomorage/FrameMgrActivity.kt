/*
 * Lists the Lomod's users that are frames, fetched once when the screen is created. The list
 * starts with an empty adapter. A main-scope coroutine then loads the saved account and fetches
 * the user list JSON on the IO dispatcher. It keeps only entries whose UserInfo is a frame and
 * maps each one to a LomoframeItem with its keepalive details. onDestroy cancels the scope, so the
 * fetch ends with the screen.
 */
package com.dordeza.lomorage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeza.lomorage.adapter.isLomoFrame
import com.dordeza.lomorage.adapter.parseUserInfoEx
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The Lomod's photo frames: its users that are frames, with where they were last seen. */
class FrameMgrActivity : AppCompatActivity(), CoroutineScope by MainScope()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_frame_mgr)
		val adapter = LomoframeAdapter(this, ArrayList())
		findViewById<RecyclerView>(R.id.rvFrames).apply {
			layoutManager = LinearLayoutManager(this@FrameMgrActivity)
			this.adapter = adapter
		}
		launch {
			// With no saved account the list stays empty.
			val user = AccountPrefs.load() ?: return@launch
			// runCatching turns any failure of the request into null, which reaches
			// parseUserInfoEx as an empty string.
			val json = withContext(Dispatchers.IO) { runCatching { ApiClient.getService().getUserListJson(user.token).await().body() }.getOrNull() }
			adapter.updateItems(ArrayList(parseUserInfoEx(json ?: "").filter { it.UserInfo?.isLomoFrame() == true }.map {
				val info = it.UserInfo!!
				val seen = it.Keepalive?.objValue
				// Missing keepalive data gives "" for last seen and ip, and port "0"; a missing
				// status becomes -1.
				LomoframeItem(info.ID, info.name, info.NickName, info.HomeDir, seen?.lastSeen ?: "", info.LastLogin ?: "", info.Status ?: -1,
					seen?.ip ?: "", (seen?.port ?: 0).toString())
			}))
		}
	}

	override fun onDestroy()
	{
		cancel()
		super.onDestroy()
	}
}
