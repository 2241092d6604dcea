/*
 * Holds a server's name, host, port, disk list and initialised flag, with every field defaulting
 * to empty.
 */
package com.dordeza.lomorage.ui.login

import com.dordeza.lomorage.adapter.DiskSpace

data class LomodItem(
    var name: String="",
    var host: String="",
    var port: String="",
    val diskSpaces: ArrayList<DiskSpace> = arrayListOf(),
    var inited: Boolean = false
)
