/*
 * Spinner listener that reads the chosen item as text; a cleared selection is ignored.
 */
package com.dordeza.lomorage.inbox

import android.view.View
import android.widget.AdapterView

class CategorySelectedListener  : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // If parent is null, the safe call yields null and toString turns it into the text "null".
        val selectedCategory: String = parent?.getItemAtPosition(position).toString()
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }
}
