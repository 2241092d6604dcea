/*
 * Hashes a string's UTF-8 bytes or a file's whole contents with SHA-1, and both go through the
 * same hex formatter.
 */
package com.dordeza.lomorage.logic

import java.io.File
import java.security.MessageDigest

/** SHA-1 as lower-case hex, the Lomod's content and tree hash. */
object HashUtil
{
	fun hashString(text: String) = hex(MessageDigest.getInstance("SHA-1").digest(text.toByteArray()))

	fun hashFile(file: File): String
	{
		val digest = MessageDigest.getInstance("SHA-1")
		file.inputStream().use { input ->
			val buffer = ByteArray(64 * 1024)
			while (true)
			{
				// Reads 64 KB at a time until read returns -1, so a large video never sits in
				// memory whole.
				val read = input.read(buffer)
				if (read < 0) break
				digest.update(buffer, 0, read)
			}
		}
		return hex(digest.digest())
	}

	private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
