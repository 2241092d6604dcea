/*
 * Plays the inbox's shared assets as a slideshow on the main thread. Each asset's local file is
 * shown, after its preview is fetched first when the file is missing and an account is saved. The
 * loop then waits SLIDE_MILLIS and moves on. The activity finishes after the last slide, or at
 * once when there are none.
 */
package com.dordeza.lomorage.ui.framedisplay

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dordeza.lomorage.inbox.InboxFragment
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The inbox as a slideshow: each shared asset's preview for a few seconds, then the next; ends after the last. */
class FrameDisplayActivity : AppCompatActivity(), CoroutineScope by MainScope()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		val image = ImageView(this).apply { id = android.R.id.icon }
		setContentView(image)
		val assets = ArrayList(InboxFragment.getSharedAssets())
		launch {
			val user = AccountPrefs.load()
			for (asset in assets)
			{
				// Without a saved account the missing file stays missing, decodeFile returns null
				// and the view is cleared for that slide.
				if (!File(asset.localPath).isFile && user != null) asset.localPath = withContext(Dispatchers.IO) {
					AssetRepository.fetchPreview(user.userId, asset.id, asset.assetUrl, user.token, false) { _, _, _, _ -> }
				}
				image.setImageBitmap(BitmapFactory.decodeFile(asset.localPath))
				image.tag = asset.id
				delay(SLIDE_MILLIS)
			}
			finish()
		}
	}

	override fun onDestroy()
	{
		// Stops the loop when the screen closes before the last slide.
		cancel()
		super.onDestroy()
	}

	companion object
	{
		const val SLIDE_MILLIS = 3000L
	}
}
