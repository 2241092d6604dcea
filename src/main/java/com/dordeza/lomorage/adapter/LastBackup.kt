/*
 * Names one backup entry and carries its optional last-backup details for Moshi.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastBackup(
    var name: String = "",
    var lastBackupInfo: LastBackupInfo? = LastBackupInfo()
)
