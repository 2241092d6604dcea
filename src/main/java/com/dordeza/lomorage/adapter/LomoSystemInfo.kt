package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LomoSystemInfo(
    @Json(name = "OS") var OS: String = "",
    @Json(name = "APIVersion") var APIVersion: String = "",
    @Json(name = "LomodVersion") var LomodVersion: String = "",
    @Json(name = "SystemStatus") var SystemStatus: Int = 0,
    var OSStatus: OSStatus? = OSStatus(),
    @Json(name = "UserDisks") var UserDisks: ArrayList<UserDisk>? = null,
    var LastBackups: ArrayList<LastBackup>? = null,
    var PublicAddr: ArrayList<String>? = arrayListOf(),
    @Json(name = "ListenIPs") var ListenIPs: ArrayList<String>? = arrayListOf(),
    @Json(name = "OSDiskFreeSize") var OSDiskFreeSize: Int = 1,
    @Json(name = "NetworkStatus") var NetworkStatus: String? = "",
    @Json(name = "DiskStatus") var DiskStatus: String? = "",
    @Json(name = "TimezoneName") var TimezoneName: String? = "",
    @Json(name = "TimezoneOffset") var TimezoneOffset: Int? = -8
)
