/*
 * Streams an HTTP response body into a cache file and reports progress through a callback.
 * download delegates to saveResponseToFile and returns the file path on success, or an empty
 * string on any failure. filePath resolves lazily: an explicit cacheDir wins, otherwise
 * FileUtils.getAssetLocalCacheDir(userName) is used, and the result is memoised in pendingPath.
 * Subclasses override filePath and checkCachedSize to change where files go and which sizes are
 * accepted.
 */
package com.dordeza.lomorage.network

import com.dordeza.lomorage.logic.FileUtils
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import timber.log.Timber

open class DownloadTarget(
        val cacheDir: String,
        val userName: String,
        val fileName: String
) {
    /**
     * The path is memoised only when non-empty, so an empty result is computed again on the next
     * read.
     */
    open val filePath: String
        get() {
            if (pendingPath.isNotEmpty()) {
                return pendingPath
            }

            val cacheBaseDir = if (cacheDir.isNotEmpty()) cacheDir else FileUtils.getAssetLocalCacheDir(userName)
            if (cacheBaseDir.isNotEmpty()) {
                pendingPath = "$cacheBaseDir/$fileName"
                return pendingPath
            }

            return ""
        }

    private var pendingPath = ""

    open fun checkCachedSize(size: Long): Boolean = true

    fun download(body: ResponseBody, onProgress: (finished: Boolean, progress: Long, total: Long, filePath: String) -> Unit): String {
        return if (saveResponseToFile(body, onProgress)) {
            // filePath is memoised, so this returns the same path that was just written.
            filePath
        } else {
            ""
        }
    }

    private fun saveResponseToFile(body: ResponseBody, onProgress: (finished: Boolean, progress: Long, total: Long, filePath: String) -> Unit): Boolean {

        val bodySize = body.contentLength()
        // OkHttp reports -1 when the length is unknown; such bodies are refused before the disk is
        // touched and without any progress callback.
        if (bodySize == -1L) {
            Timber.e("saveResponseToFile bodySize = $bodySize")
            return false
        }
        if (!checkCachedSize(bodySize)) {
            Timber.e("saveResponseToFile return false by $bodySize")
            // A rejected size is reported as finished=false at 100 of 100, with a placeholder name
            // instead of a path.
            onProgress(false, 100, 100, "dummyFileName")
            return false
        }
        try {

            // Read once into a local so the loop and every callback use the same path.
            val filePath = filePath
            if (filePath.isEmpty()) {
                return false
            }

            val destinationFile = File(filePath)

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val buffer = ByteArray(4096)
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                // This truncates any existing file, and a missing parent directory makes it throw,
                // which the handler below catches.
                outputStream = FileOutputStream(destinationFile)

                while (true) {
                    val read = inputStream.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)

                    fileSizeDownloaded += read.toLong()

                    // Reports one less than the bytes written: a 4096-byte body ends the loop at
                    // 4095 of 4096. The full count is reported once the loop ends.
                    onProgress(true, fileSizeDownloaded - 1, bodySize, filePath)

                }

                outputStream.flush()

                // The final report always has progress equal to total, and FileUtils.onFileSaved
                // runs only after the flush succeeds.
                onProgress(true, bodySize, bodySize, filePath)
                FileUtils.onFileSaved(filePath, false)
                return true
            } catch (e: IOException) {
                Timber.e("write file to disk failed! ${filePath}")
                // Write failures are reported as 0 of 1 with finished=false; the finally block
                // closes both streams either way.
                onProgress(false, 0, 1, filePath)
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }

        } catch (e: IOException) {
            // This outer handler catches IOExceptions thrown while closing streams in the inner
            // finally, and it reports fileName rather than the full path.
            Timber.e("create/write file to disk failed! ${fileName}")
            onProgress(false, 0, 1, fileName)
            return false
        }

    }
}
