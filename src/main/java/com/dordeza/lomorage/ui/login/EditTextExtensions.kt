/*
 * Lets a caller react only to the finished text of each edit: the added watcher hands it over as a
 * String and ignores the other two callbacks.
 */
package com.dordeza.lomorage.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) = addTextChangedListener(object : TextWatcher
{
	override fun afterTextChanged(editable: Editable?) = afterTextChanged(editable.toString())

	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
})
