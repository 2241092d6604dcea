/*
 * Loads the Lomod's users except the signed-in one and lists them by nickname, or by name when the
 * nickname is empty. In picking mode the ticked rows are copied into LomorageApplication.members
 * and the screen ends with RESULT_MEMBERS. In browsing mode a tap opens ShareSpaceActivity for
 * that member. Row positions index members, so members and the adapter must keep the same order.
 */
package com.dordeza.lomorage.ui.members

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ShareSpaceActivity
import com.dordeza.lomorage.adapter.isLomoFrame
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The Lomod's other users and frames. Picking (the default) fills LomorageApplication.members and
 * ends with result 2; browsing (EXTRA_MODE MODE_NORMAL) opens the share space of the member tapped.
 */
class MemberSelectActivity : AppCompatActivity(), CoroutineScope by MainScope()
{
	private val members = ArrayList<LomoMemberItem>()

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_member_select)
		// Any value other than MODE_NORMAL's name, or no extra at all, means picking.
		val picking = intent.getStringExtra(EXTRA_MODE) != MembersMode.MODE_NORMAL.name
		val list = findViewById<ListView>(R.id.lvMembers)
		val done = findViewById<Button>(R.id.buttonDone)
		list.choiceMode = if (picking) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_NONE
		// Browsing has no selection to hand back, so Done is disabled there.
		done.isEnabled = picking
		list.setOnItemClickListener { _, _, position, _ ->
			if (!picking) startActivity(Intent(this, ShareSpaceActivity::class.java).putExtra(EXTRA_MEMBER, members[position]))
		}
		done.setOnClickListener {
			// Cleared first so the shared list holds only this pick, then filled with the ticked
			// members in list order.
			LomorageApplication.members.clear()
			members.filterIndexedTo(LomorageApplication.members) { index, _ -> list.isItemChecked(index) }
			setResult(RESULT_MEMBERS)
			finish()
		}
		launch {
			// Without a saved account the list gets no adapter and stays empty.
			val user = AccountPrefs.load() ?: return@launch
			AssetRepository.fetchUserList(user.token).users.filter { it.name != user.userName }
				.mapTo(members) { LomoMemberItem(it.ID, it.NickName.ifEmpty { it.name }, it.isLomoFrame()) }
			list.adapter = ArrayAdapter(this@MemberSelectActivity,
				if (picking) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1, members.map { it.name })
		}
	}

	override fun onDestroy()
	{
		cancel()
		super.onDestroy()
	}

	companion object
	{
		const val EXTRA_MODE = "com.dordeza.lomorage.EXTRA_MEMBERS_MODE"
		const val EXTRA_MEMBER = "com.dordeza.lomorage.EXTRA_LOMO_MEMBER_ITEM"
		const val RESULT_MEMBERS = 2
	}
}
