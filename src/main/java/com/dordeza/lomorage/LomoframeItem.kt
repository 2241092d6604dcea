/*
 * Holds one frame entry, with a default for every field so it can be built with no arguments; the
 * adapter displays NickName, falling back to Name.
 */
package com.dordeza.lomorage

data class LomoframeItem (var ID: Int = 0,
                          var Name: String = "",
                          var NickName: String = "",
                          var HomeDir: String = "",
                          var KeepAliveInfo: String = "",
                          var LastLogin: String = "",
                          var Status: Int = -1,
                          var Host: String="",
                          var port: String="")
