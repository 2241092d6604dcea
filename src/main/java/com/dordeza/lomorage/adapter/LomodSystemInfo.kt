/*
 * Holds system information in which every property has a default, so JSON missing any key still
 * yields an instance. Properties marked @Json use those capitalized JSON keys.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LomodSystemInfo(
    @Json(name = "OS")
    var os: String = "",
    @Json(name = "APIVersion")
    var apiVersion: String = "",
    @Json(name = "LomodVersion")
    var lomodVersion: String = "",
    @Json(name = "SystemStatus")
    var systemStatus : Int = 0,

    var osStatus: OSStatus? = OSStatus(),

    @Json(name = "UserDisks")
    var userDisks: ArrayList<UserDisk>? = null,

    var lastBackups: ArrayList<LastBackup>? = null,

    var publicAddr: ArrayList<String>? = ArrayList(),
    @Json(name = "ListenIPs")
    var listenIPs: ArrayList<String>? = ArrayList(),
    @Json(name = "OSDiskFreeSize")
    var osDiskFreeSize: Int = 1,
    @Json(name = "NetworkStatus")
    var networkStatus: String? = "",
    @Json(name = "DiskStatus")
    var diskStatus: String? = "",
    @Json(name = "TimezoneName")
    var timezoneName: String? = "",
    @Json(name = "TimezoneOffset")
    var timezoneOffset: Int? = -8,
    var webpPreview: Boolean = false

    )
