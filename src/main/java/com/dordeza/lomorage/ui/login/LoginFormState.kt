package com.dordeza.lomorage.ui.login

/** The login form's check: the first field in error, or valid. */
data class LoginFormState(
	val urlError: Int? = null,
	val portError: Int? = null,
	val usernameError: Int? = null,
	val passwordError: Int? = null,
	val isDataValid: Boolean = false
)
{
	val ipError = urlError

	val userNameError = usernameError
}
