/*
 * Spinner that also reports programmatic selections, including reselecting the current item, to
 * one registered callback.
 */
package com.dordeza.lomorage

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

 class LomoSpinner(context: Context, attrs: AttributeSet?): Spinner(context, attrs)
{
	private var selectionCallback: SelectionCallback? = null
	
	interface SelectionCallback
	{
		fun onSelected(position: Int)
	}
	
	/**
	 * AdapterView tells its listener only about changed positions, so this also covers setting the
	 * same position again; it fires only when the position really became selected.
	 */
	override fun setSelection(position: Int)
	{
		super.setSelection(position)
		// Notify the callback once the position is selected
		if(position == this.selectedItemPosition)
		{
			selectionCallback?.onSelected(position)
		}
	}
	
	fun setSelectionCallback(callback: SelectionCallback)
	{
		selectionCallback = callback
	}
}
