/*
 * Holds one user's account record for JSON use; only ID has a default, and Status, SubDomain,
 * LastLogin, botUser and Metadatas accept null.
 */
package com.dordeza.lomorage.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo (
    val ID: Int = 0,
    val Status: Int?,
    val name: String,
    val Password: String,
    val Phone: String,
    val Email: String,
    val NickName: String,
    val HomeDir: String,
    val BackupDir: String,
    val SubDomain: String?,
    val LastLogin: String?,
    val botUser: Boolean?,
    var Metadatas: UserMetadatas?
)
