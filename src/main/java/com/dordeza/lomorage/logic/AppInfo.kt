package com.dordeza.lomorage.logic

import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R

object AppInfo
{
	/** The date label on the gallery's cells. */
	object dateDisplay
	{
		fun isEnabled() = AccountPrefs.get("lomorage.date.display") != "false"
	}

	fun versionName(): String = LomorageApplication.appContext.run { packageManager.getPackageInfo(packageName, 0).versionName }

	/** Where feedback goes. */
	fun feedbackEmails(): Array<String> = LomorageApplication.appContext.resources.getStringArray(R.array.feedback_emails)

	/** The backup list shows this phone's assets from its database instead of the Lomod's. */
	fun isSyncEnabled() = AccountPrefs.get("lomorage.sync") == "true"

	/** An asset's status column. */
	enum class AssetStatus(val value: String)
	{
		NORMAL("normal"), DUPLICATED("duplicated"), DELETED("deleted");

		fun value() = value

		fun code() = value
	}

	/** An asset's state column while a grid selects. */
	enum class SelectState(val value: Int)
	{
		SELECT_NONE(0), SELECT_UNCHECKED(1), SELECT_CHECKED(2);

		fun value() = value
	}
}
