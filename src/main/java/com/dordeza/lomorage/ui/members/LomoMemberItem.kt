package com.dordeza.lomorage.ui.members

import android.os.Parcel
import android.os.Parcelable

/** A user of the Lomod, or a photo frame, that assets can be shared with. */
data class LomoMemberItem(val id: Int, val name: String, val isLomoDevice: Boolean) : Parcelable
{
	val memberId get() = id.toString()

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		dest.writeInt(id)
		dest.writeString(name)
		dest.writeInt(if (isLomoDevice) 1 else 0)
	}

	companion object
	{
		@JvmField
		val CREATOR = object : Parcelable.Creator<LomoMemberItem>
		{
			override fun createFromParcel(source: Parcel) = LomoMemberItem(source.readInt(), source.readString()!!, source.readInt() == 1)

			override fun newArray(size: Int) = arrayOfNulls<LomoMemberItem>(size)
		}
	}
}
