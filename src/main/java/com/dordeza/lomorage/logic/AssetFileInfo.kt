/*
 * Builds the viewer's info text: the file's name, its size in bytes, its pixel size when it
 * decodes as an image, and the MIME type for its extension.
 */
package com.dordeza.lomorage.logic

import android.graphics.BitmapFactory
import java.io.File

/** What the viewer's info dialog tells of a file. */
object AssetFileInfo
{
	fun describe(path: String): String
	{
		val file = File(path)
		// Only the header is decoded. For a non-image, outWidth stays non-positive and the size
		// line is left out. A 640 by 480 photo adds the line "640 x 480".
		val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
		BitmapFactory.decodeFile(path, bounds)
		val size = if (bounds.outWidth > 0) "\n${bounds.outWidth} x ${bounds.outHeight}" else ""
		return "${file.name}\n${file.length()} bytes$size\n${FileUtils.DeviceInfo.getMimeType(file.extension)}"
	}
}
