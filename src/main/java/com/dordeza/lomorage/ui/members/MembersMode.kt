package com.dordeza.lomorage.ui.members

/** What the members screen is opened for: browsing (a tap opens the share space) or picking members to share with. */
enum class MembersMode
{
	MODE_NORMAL, MODE_SELECT
}
