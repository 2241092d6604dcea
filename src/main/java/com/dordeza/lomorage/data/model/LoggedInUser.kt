package com.dordeza.lomorage.data.model

/**
 * The account this phone logged in with: the Lomod's address (host and port as typed) and the
 * user's id and token there. The Lomod's first user, id 1, is its administrator.
 */
data class LoggedInUser(
	val userName: String,
	val password: String,
	val hashedPassword: String,
	val host: String = "",
	val port: String = "",
	val lomodUserId: String = "",
	val token: String = "",
	val rootDir: String = "",
	val isLan: Boolean = true
)
{
	val ip get() = host

	val userId get() = lomodUserId

	fun isAdmin() = lomodUserId == "1"

	fun token() = token

	fun host() = host

	fun port() = port

	fun userId() = userId
}
