package com.dordeza.lomorage

/** The ids of views that the settings and trash screens find. */
object ViewIds
{
	val selectBottomBar = R.id.selectBottomBar
	val btnDelete = R.id.btnDelete
	val btnRestore = R.id.btnRestore
	val loadingLayout = R.id.loadingLayout
	val loadingText = R.id.loadingText
	val editTextFeedback = R.id.editTextFeedback
	val tvPhoneStorage = R.id.tvPhoneStorage
	val checkBoxShowSmallPic = R.id.checkBoxShowSmallPic
	val tvServerInfoDetail = R.id.tvServerInfoDetail
	val buttonSendFeedback = R.id.buttonSendFeedback
}
