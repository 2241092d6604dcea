package com.dordeza.lomorage.database

import com.dordeza.lomorage.logic.AppInfo.AssetStatus
import com.dordeza.lomorage.logic.AppInfo.SelectState

/** The rules on one AssetItem that the screens share. */
object AssetUtil
{
	fun getSortTime(a: AssetItem) = a.createTime

	/** "yyyy-MM", which the backup list's year-month search matches by prefix. */
	fun getYearMonth(a: AssetItem) = "%04d-%02d".format(a.year, a.month)

	fun isSameItem(a: AssetItem, b: AssetItem) = a == b

	fun isNotNormal(a: AssetItem) = a.status != AssetStatus.NORMAL.value

	fun isDuplicated(a: AssetItem) = a.status == AssetStatus.DUPLICATED.value

	fun isDuplicate(a: AssetItem) = isDuplicated(a)

	fun isChecked(a: AssetItem) = a.state == SelectState.SELECT_CHECKED.value

	fun isUnchecked(a: AssetItem) = a.state == SelectState.SELECT_UNCHECKED.value

	fun isSelected(a: AssetItem) = isChecked(a)

	fun isNotSelected(a: AssetItem) = isUnchecked(a)

	fun setSelected(a: AssetItem, selected: Boolean)
	{
		a.state = (if (selected) SelectState.SELECT_CHECKED else SelectState.SELECT_UNCHECKED).value
	}
}
