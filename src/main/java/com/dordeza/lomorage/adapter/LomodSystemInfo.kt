package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LomodSystemInfo(
    @Json(name = "OS")
    var OS: String = "",
    @Json(name = "APIVersion")
    var APIVersion: String = "",
    @Json(name = "LomodVersion")
    var LomodVersion: String = "",
    @Json(name = "SystemStatus")
    var SystemStatus : Int = 0,

    var OSStatus: OSStatus? = com.dordeza.lomorage.adapter.OSStatus(),

    @Json(name = "UserDisks")
    var UserDisks: ArrayList<UserDisk>? = null,

    var LastBackups: ArrayList<LastBackup>? = null,

    var PublicAddr: ArrayList<String>? = ArrayList(),
    @Json(name = "ListenIPs")
    var ListenIPs: ArrayList<String>? = ArrayList(),
    @Json(name = "OSDiskFreeSize")
    var OSDiskFreeSize: Int = 1,
    @Json(name = "NetworkStatus")
    var NetworkStatus: String? = "",
    @Json(name = "DiskStatus")
    var DiskStatus: String? = "",
    @Json(name = "TimezoneName")
    var TimezoneName: String? = "",
    @Json(name = "TimezoneOffset")
    var TimezoneOffset: Int? = -8,
    var WebpPreview: Boolean = false

    )
