/*
 * Writes log lines to rotating files on a background looper. HandlerLogStrategy posts each
 * formatted line to a LogFileHandler as a Message, with the priority in what and the text in obj.
 * The handler's handleMessage appends each line to the current file in posting order. getWriter
 * keeps one open FileWriter until its file reaches maxFileSize; createLogFile then prunes the
 * oldest files and names a new one. writer, currentFile and index are the state shared between
 * these steps.
 */
package com.dordeza.lomorage

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date

class HandlerLogStrategy(private val handler: Handler) : LogStrategy {
    override fun log(level: Int, tag: String?, message: String) {
        // Returns at once; the write happens later on the handler's thread.
        handler.sendMessage(handler.obtainMessage(level, message))
    }

    class LogFileHandler(looper: Looper,
                         private val folder : File,
                         private val maxFileSize : Int,
                         private val maxFiles : Int) : Handler(looper) {
        private var writer : FileWriter? = null
        private var index = 0
        private var currentFile : File? = null

        override fun handleMessage(msg: Message) {
            // Only obj is written; the priority in what is not used here.
            val content = msg.obj as String
            var fileWriter: FileWriter? = null
            try {
                fileWriter = getWriter()
                fileWriter.append(content)
                // Flushing each line keeps currentFile.length() accurate for the size check in
                // getWriter.
                fileWriter.flush()
            } catch (e: IOException) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush()
                        fileWriter.close()
                    } catch (e1: Exception) {
                    }
                    // The next log line opens a new writer.
                    writer = null
                }
            }
        }

        private fun createLogFile(
            directory: File,
            logFileName: String
        ): File {
            if (!directory.exists()) {
                directory.mkdir()
            }

            // A maxFiles of 0 turns pruning off.
            if (maxFiles != 0) {
                var files = directory.listFiles()
                if (files != null && files.size >= maxFiles) {
                    if (files.size > 1) {
                        // The timestamp leads each name, so name order puts files from earlier
                        // seconds first, and those are deleted first.
                        Arrays.sort(files, FileNameComparator())
                    }
                    var i = 0
                    val n = files.size - maxFiles
                    // Deletes size - maxFiles + 1 files, so the new file brings the count back to
                    // maxFiles: with maxFiles 5 and 5 files, n is 0 and only files[0] goes.
                    while (i <= n) {
                        val file = files[i]
                        file.delete()
                        i++
                    }
                }
            }

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH.mm.ss")
            val date: String = simpleDateFormat.format(Date())
            // index counts the files this handler has made, which keeps names apart when two
            // rotations fall in the same second.
            val newFile = File(directory, "$date.$index.log")
            currentFile = newFile
            index++
            return newFile
        }

        fun getWriter() : FileWriter {
            val currentWriter = writer
            val currentFileInner = currentFile
            // The size is checked before writing, so a file can pass maxFileSize by one line
            // before the next call rotates it.
            if (currentWriter != null && currentFileInner != null && currentFileInner.length() < maxFileSize) {
                return currentWriter
            }
            try {
                writer?.close()
            } catch (e: Exception) {
            }
            val file = createLogFile(folder, "logs")
            val newWriter = FileWriter(file, true)
            writer = newWriter
            return newWriter
        }


        private class FileNameComparator : Comparator<File> {
            override fun compare(first: File, second: File): Int {
                return first.name.compareTo(second.name)
            }
        }
    }
}
