/*
 * Turns fixed message codes into localized text and shows it as toasts, and marks parts of a
 * TextView's text as clickable links. getToastMessage resolves each ToastState through the
 * application context. The show methods skip empty text, and either center and recolour the toast
 * or show it plain. setClickableLinks rewrites a TextView's text with spans. No state is kept
 * between calls.
 */
package com.dordeza.lomorage

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

object ToastUtils {
    /**
     * Returns the object itself, so instance.x and x make the same call.
     */
    val instance get() = this

    /**
     * Each constant maps to one string resource in getToastMessage.
     */
    enum class ToastState() {
        LOGOUT_FAILED,
        INBOX_NO_ASSERT,
        LOGIN_CAN_NOT_CREATE_USER,
        LOGIN_CREATE_USER_FAIL_DIR0,
        LOMO_PHOTO_CAN_NOT_SHARE,
        LOADING_FAIL,
        EXTERNAL_ACCESS_WORKED,
        EXTERNAL_ACCESS_NOT_WORK,
        EXTERNAL_ACCESS_INPUT_ERROR,
        NICKNAME_CAN_NOT_EMPTY,
        NICKNAME_ALREADY_EXISTED,
        FRAME_ALREADY_BINDED,
        FRAME_BIND_SUCCESS,
        FRAME_BIND_FAIL,
        FRAME_UNBIND_SUCCESS,
        FRAME_UNBIND_FAIL,
        FRAME_MGR_CHECK_SERVER_INFO_FAIL,
        SCAN_FAIL,
        CHECK_SERVER_VERSION,
        SERVER_IS_LATEST,
        SERVER_NEED_UPDATE,
        SERVER_VER_NOT_AVAIABLE_NOW,
        NO_VALID_DISK_FOUND,
        NO_LOGIN_ERROR,
        CACHE_TASK_STARTED_BACK_LATER,
    }



    fun getToastMessage(toastState: ToastState) : String {
        // The when is used as a value with no else branch, so a new ToastState will not compile
        // until a branch is added here. The text always comes from the application context, not
        // from the context later passed to the show methods.
        return when(toastState) {
            ToastState.LOGOUT_FAILED -> {
                LomorageApplication.appContext.getString(R.string.LOGOUT_FAILED)
            }
            ToastState.INBOX_NO_ASSERT -> {
                LomorageApplication.appContext.getString(R.string.inbox_no_asset)
            }
            ToastState.LOGIN_CAN_NOT_CREATE_USER -> {
                LomorageApplication.appContext.getString(R.string.login_can_not_create_user)
            }
            ToastState.LOGIN_CREATE_USER_FAIL_DIR0 -> {
                LomorageApplication.appContext.getString(R.string.LOGIN_CREATE_USER_FAIL_DIR0)
            }
            ToastState.LOMO_PHOTO_CAN_NOT_SHARE -> {
                LomorageApplication.appContext.getString(R.string.LOMO_PHOTO_CAN_NOT_SHARE)
            }
            ToastState.LOADING_FAIL -> {
                LomorageApplication.appContext.getString(R.string.LOADING_FAIL)
            }
            ToastState.EXTERNAL_ACCESS_NOT_WORK -> {
                LomorageApplication.appContext.getString(R.string.EXTERNAL_ACCESS_NOT_WORK)
            }
            ToastState.EXTERNAL_ACCESS_INPUT_ERROR -> {
                LomorageApplication.appContext.getString(R.string.EXTERNAL_ACCESS_INPUT_ERROR)
            }
            ToastState.EXTERNAL_ACCESS_WORKED -> {
                LomorageApplication.appContext.getString(R.string.EXTERNAL_ACCESS_WORKED)
            }
            ToastState.NICKNAME_CAN_NOT_EMPTY -> {
                LomorageApplication.appContext.getString(R.string.NICKNAME_CAN_NOT_EMPTY);
            }
            ToastState.NICKNAME_ALREADY_EXISTED -> {
                LomorageApplication.appContext.getString(R.string.NICKNAME_ALREADY_EXISTED);
            }
            ToastState.FRAME_ALREADY_BINDED -> {
                LomorageApplication.appContext.getString(R.string.FRAME_ALREADY_BINDED);
            }
            ToastState.FRAME_BIND_SUCCESS -> {
                LomorageApplication.appContext.getString(R.string.FRAME_BIND_SUCCESS);
            }
            ToastState.FRAME_BIND_FAIL -> {
                LomorageApplication.appContext.getString(R.string.FRAME_BIND_FAIL);
            }
            ToastState.FRAME_UNBIND_SUCCESS -> {
                LomorageApplication.appContext.getString(R.string.FRAME_UNBIND_SUCCESS);
            }
            ToastState.FRAME_UNBIND_FAIL -> {
                LomorageApplication.appContext.getString(R.string.FRAME_UNBIND_FAIL);
            }
            ToastState.FRAME_MGR_CHECK_SERVER_INFO_FAIL -> {
                LomorageApplication.appContext.getString(R.string.FRAME_MGR_CHECK_SERVER_INFO_FAIL);
            }
            ToastState.SCAN_FAIL -> {
                LomorageApplication.appContext.getString(R.string.SCAN_FAIL);
            }
            ToastState.CHECK_SERVER_VERSION -> {
                LomorageApplication.appContext.getString(R.string.CHECK_SERVER_VERSION);
            }
            ToastState.SERVER_IS_LATEST -> {
                LomorageApplication.appContext.getString(R.string.SERVER_IS_LATEST);
            }
            ToastState.SERVER_NEED_UPDATE -> {
                LomorageApplication.appContext.getString(R.string.SERVER_NEED_UPDATE);
            }
            ToastState.SERVER_VER_NOT_AVAIABLE_NOW -> {
                LomorageApplication.appContext.getString(R.string.SERVER_VER_NOT_AVAIABLE_NOW);
            }
            ToastState.NO_VALID_DISK_FOUND -> {
                LomorageApplication.appContext.getString(R.string.NO_VALID_DISK_FOUND);
            }
            ToastState.NO_LOGIN_ERROR -> {
                LomorageApplication.appContext.getString(R.string.NO_LOGIN_ERROR)
            }
            ToastState.CACHE_TASK_STARTED_BACK_LATER -> {
                LomorageApplication.appContext.getString(R.string.CACHE_TASK_STARTED_BACK_LATER)
            }
        }
    }

    /**
     * links and clickableSpans are paired by index, so clickableSpans needs at least as many
     * entries as links. Each link marks only its first match: for the text Read Terms and Privacy
     * with links Terms and Privacy, the spans cover 5 to 10 and 15 to 22.
     */
    fun setClickableLinks(textView : TextView, links: Array<String>, clickableSpans: Array<ClickableSpan>) {
        val ss: SpannableString = SpannableString(textView.text)
        links.forEachIndexed { index, link ->
            val action = clickableSpans[index]
            val startSpan: Int = textView.text.indexOf(link)
            if (startSpan == -1) {
                // A missing link is skipped; the others are still marked.
                return@forEachIndexed
            }
            val endSpan: Int = startSpan + link.length
            // Exclusive ends keep text inserted at either edge outside the link.
            val flags: Int = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ss.setSpan(action, startSpan, endSpan, flags)
        }
        // Without LinkMovementMethod, taps on the spans would not reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // BufferType.SPANNABLE keeps the spans on the text the view holds.
        textView.setText(ss, TextView.BufferType.SPANNABLE)
    }

    /**
     * Does nothing when the resource text is empty; otherwise shows it through showCenteredToast.
     */
    fun showToastIfNotEmpty(context: Context, toastState: ToastState) {
        val toastString = getToastMessage(toastState)
        if (toastString.isNotEmpty()) {
            showCenteredToast(context, toastString)
        }
    }

    fun showToastIfNotEmpty(context: Context, msg: String) {
        // Text that is only whitespace is not empty, so it is still shown.
        if (msg.isNotEmpty()) {
            showCenteredToast(context, msg)
        }
    }

    /**
     * Shows for Toast.LENGTH_LONG at the center of the screen, with no offset.
     */
    fun showCenteredToast(context: Context, msg: String) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0)

        // A text toast has no view to colour from Android 11 on.
        if (toast.view != null) {
            // 通过id找到显示的TextView并设置文字颜色
            val toastTextId: Int = android.R.id.message
            // android.R.id.message is the id of the text inside the stock toast layout.
            val toastTextView = toast.view.findViewById<TextView>(toastTextId)
            toastTextView.setTextColor(Color.WHITE)

            // 设置背景颜色
            toast.view.setBackgroundColor(Color.BLACK)
        }
        toast.show()
    }

    /**
     * Unlike showToastIfNotEmpty, this toast keeps the system's default position and colours.
     */
    fun showToast(context: Context, toastState: ToastState) {
        val toastString = getToastMessage(toastState)
        if (toastString.isNotEmpty()) {
            Toast.makeText(context, toastString, Toast.LENGTH_LONG).show()
        }
    }
}
