package com.dordeza.lomorage.logic

/**
 * Immutable record of one item awaiting retry; every field is optional and triedCount starts at
 * zero.
 */
data class RetryItem(
    val id: String? = null,
    val hash: String? = null,
    val createTime: String? = null,
    val fileName: String? = null,
    val ext: String? = null,
    val filePath: String? = null,
    val triedCount: Int = 0
)
