package com.dordeza.lomorage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import androidx.core.content.FileProvider
import com.dordeza.lomorage.database.LomoDatabase
import com.dordeza.lomorage.logic.AssetRepository
import com.squareup.picasso.PicassoProvider
import kotlin.random.Random
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Stands for the phone's MediaStore in tests: the photos and videos it lists are files the test writes. */
class TestMedia : ContentProvider()
{
	class Row(val id: Long, val file: File, val taken: Long, val bucket: String = "Camera", val duration: Long = 0)

	override fun onCreate() = true

	override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor
	{
		val rows = if (uri.toString().contains("video")) videos else images
		return MatrixCursor(projection).apply {
			rows.sortedByDescending { it.taken }.forEach { row ->
				addRow(projection!!.map {
					when (it)
					{
						MediaStore.MediaColumns.DATA -> row.file.path
						MediaStore.MediaColumns._ID -> row.id
						MediaStore.MediaColumns.DATE_TAKEN -> row.taken
						MediaStore.MediaColumns.BUCKET_DISPLAY_NAME -> row.bucket
						MediaStore.MediaColumns.DISPLAY_NAME -> row.file.name
						MediaStore.MediaColumns.DURATION -> row.duration
						MediaStore.MediaColumns.SIZE -> row.file.length().toString()
						else -> 100
					}
				}.toTypedArray())
			}
		}
	}

	override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int
	{
		val list = if (uri.toString().contains("video")) videos else images
		return list.count { it.file.path == args!![0] }.also { list.removeIf { it.file.path == args!![0] } }
	}

	override fun getType(uri: Uri): String? = null

	/** Keeps what the app saves to the gallery. */
	override fun insert(uri: Uri, values: ContentValues?): Uri
	{
		saved.add(values!!)
		return Uri.withAppendedPath(uri, saved.size.toString())
	}

	override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1

	override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
		ParcelFileDescriptor.open(File.createTempFile("saved", ".jpg"), ParcelFileDescriptor.parseMode(mode))

	companion object
	{
		val images = ArrayList<Row>()
		val videos = ArrayList<Row>()
		val saved = ArrayList<ContentValues>()

		/**
		 * Registers the provider and clears what an earlier test listed; also creates Picasso's
		 * provider, which Android creates from the manifest and Robolectric does not.
		 */
		fun install()
		{
			images.clear()
			videos.clear()
			saved.clear()
			LomoDatabase.get(RuntimeEnvironment.getApplication()).openHelper.writableDatabase.execSQL("DELETE FROM lomo_asset_table")
			AssetRepository.clear()
			// FileProvider keeps each authority's roots in a static cache, and every test has new folders.
			(FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
			Robolectric.setupContentProvider(TestMedia::class.java, MediaStore.AUTHORITY)
			Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dordeza.lomorage.com.squareup.picasso")
		}

		/** A photo of the given date (millis) with random content, listed in the MediaStore. */
		fun photo(dir: File, name: String, taken: Long, video: Boolean = false, bucket: String = "Camera"): Row
		{
			val file = File(dir, name).apply { writeBytes(Random.nextBytes(2048)) }
			return Row(1000L + images.size + videos.size, file, taken, bucket, if (video) 5000 else 0).also { (if (video) videos else images).add(it) }
		}
	}
}
