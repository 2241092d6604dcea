/*
 * Holds pending retry items in a list; clear and removeByHash lock the queue instance, and
 * removeByHash drops every item with the given hash and logs the first match's file name and
 * whether anything was removed.
 */
package com.dordeza.lomorage.logic

import timber.log.Timber

class RetryQueue {
    val items = arrayListOf<RetryItem>()

    val size: Int
        get() = items.size

    @Synchronized
    fun clear() {
        items.clear()
    }
    @Synchronized
    fun removeByHash(hash: String) {
        val item = items.firstOrNull {
            it.hash == hash
        }

        val ret = items.removeIf {
            it.hash == hash
        }
        Timber.i("upb>> retriedItems.removeIf, hash = $hash, filename = i${item?.fileName}, ret = $ret")
    }
}
