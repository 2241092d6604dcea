/*
 * Checks that AssetCacheTarget.download writes a response body into the cache and reports its
 * progress. Each progress callback is appended to the shared events list as "done progress/total".
 * A full 5000-byte body must land at <cache>/<user>/preview/<name>, keep its bytes and report
 * three steps. An unknown length, an empty body or a stream that throws must each give back an
 * empty path.
 */
package com.dordeza.lomorage.network

import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DownloadTargetTest
{
	private val cache = Files.createTempDirectory("cache").toFile()
	private val events = ArrayList<String>()
	// Drops the last callback argument and keeps only the done flag and the counts, so whole
	// sequences can be compared as strings.
	private val record = { done: Boolean, progress: Long, total: Long, _: String -> events.add("$done $progress/$total"); Unit }

	// By default the declared length equals the real size and the source reads the given bytes.
	// Tests override one or the other to fake a missing length or a broken stream.
	private fun body(bytes: ByteArray, length: Long = bytes.size.toLong(), stream: InputStream = bytes.inputStream()) = object : ResponseBody()
	{
		override fun contentType(): MediaType? = null
		override fun contentLength() = length
		override fun source() = stream.source().buffer()
	}

	@Test
	fun aDownloadTellsItsProgressAndEndsAtItsFullSize()
	{
		val path = AssetCacheTarget(cache.path, "ann", "a.jpg", true).download(body(ByteArray(5000) { 3 }), record)
		assertEquals("${cache.path}/ann/preview/a.jpg", path)
		assertEquals(ByteArray(5000) { 3 }.toList(), java.io.File(path).readBytes().toList())
		// Progress arrives in steps and the last step reports the full size, 5000 of 5000.
		assertEquals(listOf("true 4095/5000", "true 4999/5000", "true 5000/5000"), events)
	}

	@Test
	fun bodiesOfUnknownOrNoLengthAndFailedWritesAreRefused()
	{
		assertEquals("", AssetCacheTarget(cache.path, "ann", "b.jpg", false).download(body(ByteArray(10), length = -1), record))
		assertEquals("", AssetCacheTarget(cache.path, "ann", "c.jpg", false).download(body(ByteArray(0)), record))
		// Across both refused bodies, only one callback fires, with done false and 100/100.
		assertEquals(listOf("false 100/100"), events)

		events.clear()
		val broken = object : InputStream() { override fun read(): Int = throw IOException("cut") }
		assertEquals("", AssetCacheTarget(cache.path, "ann", "d.jpg", false).download(body(ByteArray(10), stream = broken), record))
		// A body that fails while it is read must never report a finished download.
		assertTrue(events.none { it.startsWith("true") })
	}
}
