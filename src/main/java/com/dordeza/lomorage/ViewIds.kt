package com.dordeza.lomorage

/** The ids of views that the settings and trash screens find. */
object ViewIds
{
	val selectBottomBar = R.id.selectBottomBar
	val btnDelete = R.id.btnDelete
	val btnRestore = R.id.btnRestore
	val loadingLayout = R.id.loadingLayout
	val loadingText = R.id.loadingText
}
