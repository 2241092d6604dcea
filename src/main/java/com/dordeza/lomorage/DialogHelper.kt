/*
 * Builds and shows modal alert dialogs, and recognises one login failure. Each show method sets a
 * title, a message and the system alert icon on an AlertDialog.Builder, then wraps the caller's
 * lambdas in small OnClickListener adapters. It then creates the dialog, makes it non-cancelable
 * and shows it at once; nothing is kept between calls.
 */
package com.dordeza.lomorage

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dordeza.lomorage.ui.login.LoginResult

/** The same dialogs, under the name the login screen calls them by. */
typealias DialogUtils = DialogHelper

object DialogHelper {
    /**
     * Returns the object itself, so instance.showDialog and showDialog reach the same code.
     */
    val instance get() = this

    /** The Lomod refused the login because its disk is full. */
    fun isDiskFull(result: LoginResult) = result.errorMsg == "no space left on device"

    /**
     * Passes the clicked dialog on, so onYes can use it; the button index is ignored.
     */
    private class ConfirmClickListener(private val action: (DialogInterface) -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            action(dialogInterface)
        }
    }

    private class YesClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            action()
        }
    }

    private class CancelClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            action()
        }
    }

    fun showDialog(context: Context, title: String, msg: String, onYes: (DialogInterface) -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Ok", ConfirmClickListener(onYes))

        builder.create().apply {
            setCancelable(false)
            show()
        }
    }

    /**
     * Neither lambda receives the dialog. Because back presses and outside taps cannot close it,
     * the user can only leave by pressing Yes or Cancel, which runs onYes or onCancel.
     */
    fun showDialogWithCancel(context: Context, title: String, msg: String, onYes: () -> Unit, onCancel: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Yes", YesClickListener(onYes))
        builder.setNegativeButton("Cancel", CancelClickListener(onCancel))

        builder.create().apply {
            setCancelable(false)
            show()
        }
    }
}
