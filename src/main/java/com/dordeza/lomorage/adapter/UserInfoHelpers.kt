/*
 * Extension predicates classify a UserInfo as a frame device and a LomodSystemInfo as online or
 * fit for upload, and parseUserInfoEx turns a JSON reply into UserInfoEx pairs. The parser reads
 * the Users array and decodes each element into UserInfo with Moshi. It also scans that element's
 * Keepalive object by hand to build a Keepalive. Any exception yields an empty list, so callers
 * cannot tell a parse failure from a reply with no users.
 */
package com.dordeza.lomorage.adapter

import com.dordeza.lomorage.logic.FileUtils
import com.squareup.moshi.Moshi
import org.json.JSONObject
import timber.log.Timber

/**
 * A null botUser counts as false, so both a matching name and an explicit true are needed.
 */
fun UserInfo.isLomoFrame(): Boolean = (FileUtils.DeviceInfo.isLomoFrameName(name)) && (botUser ?: false)

/**
 * An empty lomodVersion is the only sign of an offline server used here.
 */
fun LomodSystemInfo.isServerOffline(): Boolean = lomodVersion.isEmpty()

fun LomodSystemInfo.isServerOnline(): Boolean = !isServerOffline()

/**
 * The free size must be strictly above 10, so a reported 10 fails, and userDisks must be non-null
 * with at least one entry.
 */
fun LomodSystemInfo.isServerHealthForUpload(): Boolean = isServerOnline() && (osDiskFreeSize > 10) && (userDisks != null) && userDisks!!.isNotEmpty()

fun parseUserInfoEx(jsonStr: String): ArrayList<UserInfoEx> {
    if (jsonStr.isEmpty()) {
        return arrayListOf()
    }

    try {
        // getJSONArray throws when Users is missing or not an array, which reaches the catch and
        // returns an empty list.
        val jsonUserArr = JSONObject(jsonStr).getJSONArray("Users")

        if ((jsonUserArr == null) || (jsonUserArr.length() <= 0)) {
            return arrayListOf()
        }

        val userInfoListEx = arrayListOf<UserInfoEx>()
        val moshi = Moshi.Builder().build()
        val userInfoJsonAdapter = moshi.adapter(UserInfo::class.java)

        for (ii in 0..(jsonUserArr.length() - 1)) {
            // optString gives the element's JSON text, which the Moshi adapter then decodes into
            // UserInfo.
            val userInfo = userInfoJsonAdapter.fromJson(jsonUserArr.optString(ii))
            val keepalive = Keepalive()
            // A user without a Keepalive object keeps this default objName and an empty objValue.
            keepalive.objValue = KeepaliveObjValue()
            // objName ends at the first entry with a non-empty ip and a positive port, or at the
            // last key otherwise. Each entry starts from an empty objValue, so ip, port and
            // lastSeen always come from the named entry.
            jsonUserArr.optJSONObject(ii)?.optJSONObject("Keepalive")?.let keepAliveEntries@{
                for (jj in it.keys()) {
                    keepalive.objName = jj
                    keepalive.objValue = KeepaliveObjValue()
                    it.optJSONObject(jj)?.let {
                        for (kk in it.keys()) {
                            // Keys are lowercased first, so "IP", "Port" or "LastSeen" match as
                            // well as their lowercase forms.
                            when (kk.toLowerCase()) {
                                "ip" -> keepalive.objValue!!.ip = it.optString(kk)
                            }
                            when (kk.toLowerCase()) {
                                "port" -> keepalive.objValue!!.port = it.optInt(kk)
                            }
                            when (kk.toLowerCase()) {
                                "lastseen" -> keepalive.objValue!!.lastSeen = it.optString(kk)
                            }
                        }
                        // Stop at the first entry that gives a usable address
                        if ((keepalive.objValue!!.ip.isNotEmpty()) && (keepalive.objValue!!.port > 0)) {
                            return@keepAliveEntries
                        }
                    }
                }
            }
            userInfoListEx.add(UserInfoEx(userInfo, keepalive))
        }

        return userInfoListEx
    } catch (e: java.lang.Exception) {
        // Only a fixed message is logged; the exception itself is dropped.
        Timber.e("parseUserInfoExFromString failed")
    }

    return arrayListOf()
}
