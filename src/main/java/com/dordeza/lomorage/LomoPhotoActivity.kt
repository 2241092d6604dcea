package com.dordeza.lomorage

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeza.lomorage.adapter.DeleteAsset
import com.dordeza.lomorage.adapter.DeleteAssetList
import com.dordeza.lomorage.adapter.DeleteResult
import com.dordeza.lomorage.adapter.DeleteResultList
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomodClient
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class LomoPhotoActivity : AppCompatActivity()
{

	/**
	 * Stands in wherever a no-argument callback is required but nothing should happen.
	 */
	class NoOpCallback : () -> Unit
	{
		override fun invoke() = Unit
	}


	/**
	 * Accepts download progress events and discards them.
	 */
	class DownloadEventNoOp : (
		success: Boolean,
		totalBytesRead: Long,
		totalBytesExpectedToRead:
		Long, fileName: String
	) -> Unit
	{
		override fun invoke(
			success: Boolean,
			totalBytesRead: Long,
			totalBytesExpectedToRead: Long,
			fileName: String,
		) = Unit
	}


	/**
	 * Accepts upload progress events and discards them.
	 */
	class UploadEventNoOp : (
		success: Boolean,
		totalBytesRead: Long,
		totalBytesExpectedToRead: Long,
		fileName: String,
	) -> Unit
	{
		override fun invoke(
			success: Boolean,
			totalBytesRead: Long,
			totalBytesExpectedToRead: Long,
			fileName: String,
		) = Unit
	}


	class DismissDialogAction : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			dialog.dismiss()
		}
	}


	class CloseDialogAction : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			dialog.dismiss()
		}
	}


	// Stores the result of the server query into the shared reference
	class PreviewAvailabilityCheck(private val available: Ref.ObjectRef<Boolean>)
	{
		/**
		 * The result is read from available.element once this returns, so the caller must await it
		 * before reading.
		 */
		suspend operator fun invoke(scope: CoroutineScope)
		{
			available.element = LomodClient.isPreviewAvailable()
		}
	}


	/**
	 * Deletes one asset. For source type 1 the media entry, file and database row are removed
	 * locally only. For source type 2 the preview and master files are removed, then the server is
	 * asked to delete remoteId.
	 */
	class DeleteFileAction(
		private val activity: LomoPhotoActivity,
		private val filePath: String,
		private val dbPath: String,
		private val position: Int,
		private val remoteId: String,
		private val assetItem: AssetItem,
	) : () -> Unit
	{
		override fun invoke()
		{
			deleteFile()
		}


		private fun deleteFile()
		{
			var deleteAsset: DeleteAsset? = null
			val file = File(filePath)
			// A missing file ends the action with no list refresh and no result message.
			if (file.exists())
			{
				if (activity.getSourceType() == 1)
				{
					if (FileUtils.DeviceInfo.deleteMediaFile(dbPath, file) > 0)
					{
						Timber.d("delete file $filePath success!")
						// The file failing to delete is only logged; the database row and list
						// entry are removed anyway.
						if (!file.delete())
						{
							Timber.d("delete local file $filePath failed!")
						}
						activity.dbViewModel?.deleteByPath(dbPath)
						activity.removeAsset(position)

						activity.getMainHandler().post(activity.DeleteResultMessage(true, DeleteResult(remoteId, "Local Delete Only", true, 1), position))
					}
					else
					{
						Toast.makeText(
							activity.applicationContext,
							"Delete ${file.path} failed.", Toast.LENGTH_LONG
						).show()
					}
				}
				else if (activity.getSourceType() == 2)
				{
					if (file.delete())
					{
						val masterFile = File(assetItem.masterFilePath)
						if (masterFile.exists())
						{
							// Failure here is only logged, so the remote delete still runs.
							if (!masterFile.delete())
							{
								Timber.e("delet masterFile: ${masterFile.path} failed, will continue to delete remote file.")
							}
						}
						else
						{
							Timber.e("masterFile: ${masterFile.path} not existed")
						}
						activity.removeAsset(position, remoteId)
						// Only set once the preview file is gone, and only this triggers the
						// server request below.
						deleteAsset = DeleteAsset(remoteId, 1)

					}
					else
					{
						Timber.w("delete preview file ${file.path} failed! ")
						Toast.makeText(
							activity.applicationContext,
							"Delete  preview ${file.path} failed.", Toast.LENGTH_LONG
						).show()
					}
				}

				// Runs for both source types, even after a failed local delete.
				activity.refreshCurrentAsset()

				if (deleteAsset != null)
				{
					CoroutineScope(Dispatchers.Main).launch {
						val deleteInBin = 1
						val ret: DeleteResultList? =
							AssetRepository.deleteAssets(DeleteAssetList(listOf(DeleteAsset(remoteId, deleteInBin))))
						if (ret != null)
						{
							val resp = ret.results
							for (result in resp)
							{
								// Each returned result is posted with the same list position.
								activity.getMainHandler().post(activity.DeleteResultMessage(true, result, position))
							}
						}
						else
						{
							Timber.w("delete file failed! ")

							// With no response, a failure is posted with an empty result and
							// position 0.
							activity.getMainHandler().post(
								activity
								.DeleteResultMessage(false, DeleteResult(), 0)
							)

						}
					}

				}
			}
		}
	}

}
