package com.dordeza.lomorage.logic

import com.dordeza.lomorage.database.AssetItem

/** What a tree node stands for: at a leaf, the asset. */
class NodeMeta(var asset: AssetItem? = null)
