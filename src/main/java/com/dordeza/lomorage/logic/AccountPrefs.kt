/*
 * Stores the logged-in account as Moshi JSON under one key of the private "lomorage"
 * SharedPreferences file, beside plain string settings under their own keys. Every loader goes
 * through load, which returns null when no account is saved. Writes use apply, so they reach disk
 * later but are visible to reads at once. Calls without a context use the application context.
 */
package com.dordeza.lomorage.logic

import android.content.Context
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.network.MoshiProvider

/** The saved account and the app's settings, in one SharedPreferences file. */
object AccountPrefs
{
	private const val ACCOUNT = "lomorage.account"

	private val userAdapter = MoshiProvider.createMoshi().adapter(LoggedInUser::class.java)

	private fun prefs(context: Context) = context.getSharedPreferences("lomorage", Context.MODE_PRIVATE)

	fun load(context: Context = LomorageApplication.appContext): LoggedInUser? =
		prefs(context).getString(ACCOUNT, null)?.let { userAdapter.fromJson(it) }

	fun loadUser(context: Context = LomorageApplication.appContext) = load(context)

	fun getLoggedInUser(context: Context = LomorageApplication.appContext) = load(context)

	fun getUser() = load()

	fun loggedInUser() = load()

	fun currentUser() = load()

	fun save(user: LoggedInUser, context: Context = LomorageApplication.appContext) =
		prefs(context).edit().putString(ACCOUNT, userAdapter.toJson(user)).apply()

	// A missing key reads as "", whereas readSetting returns null for it.
	fun get(key: String, context: Context = LomorageApplication.appContext): String = prefs(context).getString(key, "")!!

	fun put(key: String, value: String, context: Context = LomorageApplication.appContext) =
		prefs(context).edit().putString(key, value).apply()

	fun readSetting(key: String, context: Context): String? = prefs(context).getString(key, null)

	// Same as put, with the context required.
	fun writeSetting(key: String, value: String, context: Context) = put(key, value, context)
}
