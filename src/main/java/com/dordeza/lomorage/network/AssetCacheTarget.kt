/*
 * Picks where a downloaded asset is cached, as cacheDir/userName/preview or
 * cacheDir/userName/master depending on preview. The path is built and its directories created on
 * the first read of filePath, then reused. If cacheDir is empty, filePath stays empty, so a later
 * read tries again. Sizes of zero or less are refused before anything is written.
 */
package com.dordeza.lomorage.network

import java.io.File
import timber.log.Timber

class AssetCacheTarget(cacheDir: String, userName: String, fileName: String, val preview: Boolean) : DownloadTarget(cacheDir, userName, fileName) {

    private var dirPath = ""

    /**
     * Example: cacheDir "/c", user "u" and preview true give "/c/u/preview/" followed by fileName.
     */
    override var filePath = ""
        get() {
            if (field.isNotEmpty()){
                return field
            }
            val dirPath = createCacheDir()
            if(dirPath.isNotEmpty()) {
                field = "$dirPath/${fileName}"
            }
            return field
        }

    override fun checkCachedSize(size: Long): Boolean {
        if (size <= 0) {
            Timber.e("checkCachedSize $size <= 0, return false. something wrong!")
            return false
        }
        return true
    }

    private fun createCacheDir(): String {

        if (cacheDir.isEmpty()) {
            Timber.e("cacheDir is empty!")
            return ""
        }

        val baseDir = File(cacheDir, userName)

        if (!baseDir.exists()) {
            val res = baseDir.mkdir()
            // A failed mkdir is only logged; the path is still returned, and the later
            // FileOutputStream fails with an IOException that DownloadTarget catches.
            if (!res) {
                Timber.e("getAssetLocalCacheDir, mkdir fail: ${baseDir.path}")
            }
        }

        // This holds a relative path at first and is replaced by the joined path two steps later.
        dirPath = userName + if (preview) {
            "/preview"
        } else {
            "/master"
        }
        val assetCacheDir = File(cacheDir, dirPath)
        if (!assetCacheDir.exists()) {
            val res = assetCacheDir.mkdir()
            if (!res) {
                Timber.e("getAssetLocalCacheDir, mkdir fail: ${assetCacheDir.path}")
            }
        }
        dirPath = assetCacheDir.path
        return dirPath
    }
}
