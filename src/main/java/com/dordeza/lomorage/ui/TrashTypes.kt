package com.dordeza.lomorage.ui

/** Where a gallery adapter's assets come from. */
enum class AdapterType
{
	RV_ADAPTER_LOCAL
}

/** A section's title row. */
data class SectionHeader(val title: String)

/** The trash screen's name for the app's select mode. */
typealias SelectMode = com.dordeza.lomorage.SelectMode

enum class ViewStatus
{
	NONE, LOADING, DONE, ERROR, RESTORE_TRASH_STARTING, RESTORE_TRASH_DONE, DELETE_TRASH_STARTING, DELETE_TRASH_DONE
}

/** A gallery's state: what it is doing, how many assets that concerned, and whether a filter applies. */
data class ViewState(val status: ViewStatus = ViewStatus.NONE, val count: Int = 0, val flag: Boolean = false)
