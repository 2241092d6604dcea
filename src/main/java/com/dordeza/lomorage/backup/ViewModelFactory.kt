/*
 * Builds view models for ViewModelProvider: a request for BackupViewModel or a supertype of it
 * gets one with a new BackupRepository, and any other class throws.
 */
package com.dordeza.lomorage.backup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BackupViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BackupViewModel(BackupRepository()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
