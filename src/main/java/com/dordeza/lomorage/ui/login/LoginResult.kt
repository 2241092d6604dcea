package com.dordeza.lomorage.ui.login

import com.dordeza.lomorage.data.model.LoggedInUser

/** A login or user creation: the user on success, else an error string and the Lomod's reason. */
class LoginResult(user: LoggedInUser? = null, val error: Int? = null, val errorMsg: String = "")
{
	val success = user
}
