/*
 * Records that observed content changed, so a caller can poll it with isChanged and clear it with
 * resetChanged. Only the onChange that takes a uri sets the flag; the other one just logs.
 */
package com.dordeza.lomorage

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import timber.log.Timber

class LomoContentObserver(handler: Handler) : ContentObserver(handler) {
    private var changed = false

    fun isChanged(): Boolean {
        return changed
    }

    fun resetChanged() {
        changed = false
    }

    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        Timber.i("LomoContentObserver::onChange selfChange = $selfChange")
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Stays true through further changes until resetChanged is called.
        changed = true
        Timber.i("LomoContentObserver::onChange hash = ${uri.hashCode()}   selfChange = $selfChange, uri = ${uri?.path}")
    }
}
