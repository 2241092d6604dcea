package com.dordeza.lomorage.database

/** The trash screen's name for an asset: the viewer reads it back as the same AssetItem extra. */
typealias LomoPhoto = AssetItem
