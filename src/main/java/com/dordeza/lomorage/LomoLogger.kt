/*
 * Adapts the orhanobut Logger to file output. Each instance starts its own HandlerThread and hangs
 * a LogFileHandler on its looper. It also builds a CsvFormatStrategy tagged Lomorage, whose lines
 * go through HandlerLogStrategy to that handler.
 */
package com.dordeza.lomorage

import android.os.HandlerThread
import com.dordeza.lomorage.logic.LomoSettings
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogAdapter
import java.io.File

/**
 * The defaults allow 20 MiB per file and 5 files, so about 100 MiB per folder.
 */
class LomoLogger(folder : File, maxFileSize: Int = 20 * 1024 * 1024, maxFileCnt: Int = 5) : LogAdapter {
    private val logger : FormatStrategy
    init {
        val name = "Lomorage.Andriod.$folder"
        val logHandlerThread = HandlerThread(name)
        logHandlerThread.start()
        val logHandler = HandlerLogStrategy.LogFileHandler(logHandlerThread.looper, folder, maxFileSize, maxFileCnt)
        val handler = HandlerLogStrategy(logHandler)

        logger = CsvFormatStrategy.newBuilder()
            .logStrategy(handler).tag("Lomorage").build()
    }

    override fun log(priority: Int, tag: String?, message: String) {
        logger.log(priority, tag, message)
    }

    /**
     * Only priorities at or above the log level chosen in the settings reach the file; tags are
     * not filtered.
     */
    override fun isLoggable(priority: Int, tag: String?): Boolean {
        return priority >= LomoSettings.logLevel
    }
}
