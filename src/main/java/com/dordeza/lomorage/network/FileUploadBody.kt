/*
 * Streams a file from a byte offset as an upload body and publishes progress after each chunk on a
 * PublishSubject. Only subscribers attached through observeProgress before writeTo runs see those
 * updates.
 */
package com.dordeza.lomorage.network

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A file sent as a request body from an offset on, telling its progress as it goes. */
class FileUploadBody(private val file: File, private val offset: Long) : RequestBody()
{
	data class Progress(val fileName: String, val uploaded: Long, val progress: Float)

	private val progress = PublishSubject.create<Progress>()

	fun observeProgress(): Observable<Progress> = progress

	override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

	/**
	 * The body is just the part after the offset: a 10 MB file at offset 4 MB sends 6 MB.
	 */
	override fun contentLength() = file.length() - offset

	override fun writeTo(sink: BufferedSink)
	{
		val buffer = ByteArray(64 * 1024)
		var sent = 0L
		file.inputStream().use { input ->
			input.skip(offset)
			while (true)
			{
				val read = input.read(buffer)
				if (read < 0) break
				sink.write(buffer, 0, read)
				sent += read
				// The percentage is of that remaining part, not the whole file: 3 MB sent of 6 MB
				// gives 50.
				progress.onNext(Progress(file.name, sent, sent * 100f / contentLength()))
			}
		}
	}
}
