package com.dordeza.lomorage.logic

import retrofit2.Response

object LomodError
{
	/** The Lomod refused because its disk is full. */
	fun isNoSpaceLeft(response: Response<*>) =
		response.errorBody()?.string()?.contains("no space left on device", ignoreCase = true) == true
}
