/*
 * Keeps one app-wide Settings instance in memory and stores it as JSON in a per-user file under
 * the app cache directory. On first access, the object loads that file and replaces the defaults
 * only if reading and parsing succeed. Setters change only the in-memory copy, so save() must be
 * called to write them to disk. The file path is recomputed on each use from the currently
 * logged-in user, so loading and saving can target different files if the user changes.
 */
package com.dordeza.lomorage.logic

import android.util.Log
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.data.model.LoggedInUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import timber.log.Timber

object  LomoSettings{
    private val ONE_MB = 1024 * 1024
    private val logLevels = mapOf<String, Int>(
         "verbose" to Log.VERBOSE,
         "debug" to Log.DEBUG,
         "info" to  Log.INFO,
         "warn" to  Log.WARN,
         "error" to Log.ERROR,
         "assert" to Log.ASSERT,
    )

    @JsonClass(generateAdapter = true)
    data class Settings(
        // 默认限制是1G
        @Json(name = "CacheSize") var CacheSize:Long = 1024L * ONE_MB,
        @Json(name = "LogLevel") var LogLevel: Int = Log.VERBOSE,
        @Json(name = "LogLevelStr") var LogLevelStr: String = "info",
        @Json(name = "ShowSmallPicLess1K") var ShowSmallPicLess1K: Boolean = false, // 是否显示较小的图片 (<1k)
        var fetchOriginalAutomatically: Boolean = true
    )

    private var settings: Settings = Settings()

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val settingsAdapter = moshi.adapter(Settings::class.java)

    private val settingsPath :String
        get()  {
            // Falls back to the folder name cnf when no user is logged in. For example, user id
            // abc gives cacheDir/abc/lomorage.cnf.
            val topDir: File = LomorageApplication.appContext.cacheDir
            val server: LoggedInUser? = AccountPrefs.getLoggedInUser(LomorageApplication.appContext)
            var dir = File(topDir, server?.userId ?: "cnf" )
            // mkdir creates only one directory level, and its result is ignored, so a failure only
            // appears later as a caught write exception in saveToFile.
            if (!dir.exists()) {
                //没有目录，创建目录
                dir.mkdir()
            }
            return "${dir.path}/lomorage.cnf"
        }
    /**
     *  保存settings 到文件, 文件不存在就自动创建; 成功返回 true
     */
    private fun saveToFile(fileName: String) : Boolean{
        if(fileName.isEmpty()) {
            Timber.e("settings>>saveToFile $fileName is empty, return")
            return false
        }

        try {
            val json = settingsAdapter.toJson(settings)
            val bytesBuffer = json.toByteArray()
            val file = File(fileName)
            // Any existing file content is overwritten; any exception is logged and reported as
            // false.
            FileOutputStream(file).use { it.write(bytesBuffer) }
            return true
        }
        catch(e: Exception) {
            Timber.e("settings>>saveToFile $fileName exception, return")
        }
        return false
    }

    /**
     * 保存当前 settings 到这个 account 的 setting 文件 中
     */
    fun save(): Boolean{
        return saveToFile(settingsPath)
    }

    /**
     *  从文件加载 settings; 成功返回 true
     */
    fun loadFromFile(fileName: String):Boolean {
        if(fileName.isEmpty()) {
            Timber.e("settings>>loadFromFile $fileName is empty, return")
            return false
        }

        try {
            // A missing file is not an error; the current settings stay unchanged.
            if (File(fileName).exists() == false) {
                return false
            }

            val file = File(fileName)
            val json = String( FileInputStream(file).use { it.readBytes() })
            // Moshi returns null for a JSON null document. The !! then throws, and the catch
            // leaves the old settings in place.
            settings = settingsAdapter.fromJson(json)!!

            return true
        }
        catch(e: Exception) {
            Timber.e("settings>>loadFromFile $fileName exception, return")
        }
        return false
    }

    init {
        // Runs once, when the object is first accessed. appContext must already be set, because
        // settingsPath reads it.
        loadFromFile(settingsPath)
    }

    /**
     *  需要特殊处理的一些函数 start
     */
    private fun setLogLevelValue(logLevel: Int){
        settings.LogLevel = logLevel
    }

    fun setLogLevelName(logLevelName: String){
        // The lookup ignores case. A name missing from logLevels throws NoSuchElementException
        // before anything is changed.
        val lvl = logLevels.getValue(logLevelName.lowercase())
        setLogLevelValue(lvl)
        settings.LogLevelStr = logLevelName.lowercase()
    }

    /**
     * The getter reads the clamped cacheSize, so it reports 1024 for an out-of-range stored value.
     * For example, setting 2048 stores 2048 * ONE_MB bytes.
     */
    var cacheSizeMb: Int
        get() { return (cacheSize / ONE_MB).toInt()}
        set(value) { settings.CacheSize = value.toLong() * ONE_MB};

    /**
     *  需要特殊处理的一些函数 end
     */


    /**
     *  getter and setter for Settings
     */
    val cacheSize: Long
        get() {
                // Values outside the range 1 GiB to 10 GiB read as 1 GiB without changing the
                // stored value. For example, a stored 512 MB is returned as 1024 MB.
                return when(settings.CacheSize) {
                    in ONE_MB * 1024L..ONE_MB * 10240L -> settings.CacheSize
                    else -> ONE_MB * 1024L
                }
               }

    val logLevel: Int
        get() {
            return settings.LogLevel
        }

    var showSmallPicLess1K: Boolean
        get(){
            return settings.ShowSmallPicLess1K
        }

        set(value) {
            settings.ShowSmallPicLess1K = value
        }

    var fetchOriginalAutomatically: Boolean
        get(){
            return settings.fetchOriginalAutomatically
        }
        set(value)
        {
            settings.fetchOriginalAutomatically = value
        }
}
