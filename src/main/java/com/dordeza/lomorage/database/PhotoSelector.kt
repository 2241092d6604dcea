package com.dordeza.lomorage.database

/** The trash screen's selection marks, kept in the asset's state as AssetUtil keeps them. */
object PhotoSelector
{
	fun isChecked(photo: LomoPhoto) = AssetUtil.isChecked(photo)

	fun isUnchecked(photo: LomoPhoto) = AssetUtil.isUnchecked(photo)

	fun setChecked(photo: LomoPhoto, checked: Boolean) = AssetUtil.setSelected(photo, checked)
}
