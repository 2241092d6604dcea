package com.dordeza.lomorage.backup

/** The backup gallery's name for the app's select mode. */
typealias SelectionMode = com.dordeza.lomorage.SelectMode
