/*
 * Runs the inbox tab, the slideshow and the share space screens against a Lomod server that has
 * two users, bob and ann. The helpers upload content as one user and share it with the other
 * through ApiClient, then build the screen under test and wait for its list. After each action,
 * the test checks both the grid and the server's own record list through received().
 */
package com.dordeza.lomorage.inbox

import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dordeza.lomorage.MainActivity
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ShareSpaceActivity
import com.dordeza.lomorage.ShareSpaceViewModel
import com.dordeza.lomorage.TestMedia
import com.dordeza.lomorage.TestScreens
import com.dordeza.lomorage.TestScreens.waitFor
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.ui.framedisplay.FrameDisplayActivity
import com.dordeza.lomorage.ui.members.MemberSelectActivity
import com.dordeza.lomorage.ui.members.MembersMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import lomod.Lomod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InboxAndShareSpaceTest
{
	private lateinit var lomod: Lomod
	private lateinit var ann: LoggedInUser
	private lateinit var bob: LoggedInUser

	@Before
	fun start()
	{
		lomod = TestScreens.startLomod()
		TestMedia.install()
		// Because ann's account is saved last, the app and ApiClient.getService() run as ann
		// unless a call passes another user's token.
		bob = TestScreens.account(lomod, "bob")
		ann = TestScreens.account(lomod, "ann")
	}

	@After
	fun stop() = lomod.stop()

	/** The sender uploads a photo and shares it with the receiver. */
	private fun share(from: LoggedInUser, to: LoggedInUser, seed: Byte): String
	{
		// The seed fills all 2048 bytes, so each share call sends content with its own hash.
		val hash = TestScreens.upload(lomod, from, ByteArray(2048) { seed })
		runBlocking { assertTrue(ApiClient.getService().shareAsset(from.token, to.userId, hash, "", false).await().isSuccessful) }
		return hash
	}

	private fun received(user: LoggedInUser) = runBlocking { ApiClient.getService().getSharedToMe(user.token).await().body()!!.records }

	private fun inbox(): Pair<MainActivity, RecyclerView>
	{
		// Each call builds a new MainActivity, so a grid from an earlier call is not updated by
		// later shares.
		val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
		main.findViewById<BottomNavigationView>(R.id.nav_view_main).selectedItemId = R.id.inbox
		val grid = main.findViewById<RecyclerView>(R.id.rv_images_inbox)
		grid.measure(0, 0)
		grid.layout(0, 0, 1000, 2000)
		return main to grid
	}

	private fun cell(grid: RecyclerView, position: Int): View
	{
		// The grid is measured and laid out again before each lookup, so cells exist for items
		// that arrived after the last layout.
		grid.measure(0, 0)
		grid.layout(0, 0, 1000, 2000)
		return grid.findViewHolderForAdapterPosition(position)!!.itemView
	}

	@Test
	fun theInboxShowsWhatOthersSharedAndDeletesTheSelected()
	{
		share(bob, ann, 1)
		share(bob, ann, 2)
		val (main, grid) = inbox()
		waitFor("the inbox") { grid.adapter!!.itemCount == 2 }
		// The category spinner must be visible and start on "All".
		main.findViewById<android.widget.Spinner>(R.id.spinnerCategoryInbox).let { assertEquals(listOf(View.VISIBLE, "All"), listOf(it.visibility, it.selectedItem)) }
		val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
		waitFor("the first load") { !swipe.isRefreshing }
		(SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
		ShadowLooper.idleMainLooper()
		waitFor("the refresh") { !swipe.isRefreshing }
		assertEquals(2, grid.adapter!!.itemCount)

		// A long click must bring up the delete bar, and the back press must close it again.
		cell(grid, 0).performLongClick()
		assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottomShareDelete).visibility)
		main.onBackPressed()
		assertEquals(View.GONE, main.findViewById<View>(R.id.bottomShareDelete).visibility)

		// After the long click on the first cell and a click on the second, Delete must remove
		// exactly one record, both from the grid and from the server, and the bar must close.
		cell(grid, 0).performLongClick()
		cell(grid, 1).performClick()
		main.findViewById<View>(R.id.buttonDelete).performClick()
		waitFor("the delete") { grid.adapter!!.itemCount == 1 }
		assertEquals(1, received(ann).size)
		assertEquals(View.GONE, main.findViewById<View>(R.id.bottomShareDelete).visibility)
	}

	@Test
	fun theSlideshowShowsEachSharedAssetThenEnds()
	{
		// With nothing shared yet, the slideshow menu item only shows a toast.
		val (emptyMain, _) = inbox()
		shadowOf(emptyMain).clickMenuItem(R.id.slideshow)
		assertEquals("Nothing has been shared to you yet", ShadowToast.getTextOfLatestToast())

		share(bob, ann, 3)
		val (main, grid) = inbox()
		waitFor("the inbox") { grid.adapter!!.itemCount == 1 }
		shadowOf(main).clickMenuItem(R.id.slideshow)
		val intent = shadowOf(main).nextStartedActivity
		assertEquals(FrameDisplayActivity::class.java.name, intent.component!!.className)
		val show = Robolectric.buildActivity(FrameDisplayActivity::class.java, intent).setup().get()
		// The first slide counts as shown once the icon view has a tag.
		waitFor("the first slide") { show.findViewById<View>(android.R.id.icon).tag != null }
		// Advancing the clock by one SLIDE_MILLIS after the only slide must finish the activity.
		ShadowLooper.idleMainLooper(FrameDisplayActivity.SLIDE_MILLIS, TimeUnit.MILLISECONDS)
		assertTrue(show.isFinishing)
	}

	@Test
	fun theShareSpaceListsWhatWasSharedToAMemberAndCancelsTheSelected()
	{
		share(ann, bob, 4)
		share(ann, bob, 5)
		// Before any screen is used, the view model must report both assets that ann shared out to
		// bob.
		assertEquals(2, runBlocking { ShareSpaceViewModel(RuntimeEnvironment.getApplication()).getAllSharedOutAssetsFromRemoteEx(bob.userId) }.size)
		val members = Robolectric.buildActivity(MemberSelectActivity::class.java,
			Intent().putExtra(MemberSelectActivity.EXTRA_MODE, MembersMode.MODE_NORMAL.name)).setup().get()
		val list = members.findViewById<ListView>(R.id.lvMembers)
		// ann's member list is expected to hold one entry, bob, and clicking it must start
		// ShareSpaceActivity.
		waitFor("the members") { list.adapter?.count == 1 }
		list.performItemClick(null, 0, 0)
		val intent = shadowOf(members).nextStartedActivity
		assertEquals(ShareSpaceActivity::class.java.name, intent.component!!.className)

		val space = Robolectric.buildActivity(ShareSpaceActivity::class.java, intent).setup().get()
		val grid = space.findViewById<RecyclerView>(R.id.rvShared)
		waitFor("the shared assets") { grid.adapter!!.itemCount == 2 }
		cell(grid, 0).performLongClick()
		cell(grid, 0).performClick()
		// The cancel asks for confirmation, so the positive button of the latest dialog is
		// pressed; one asset must then remain, both in the grid and in what the server lists for
		// bob.
		space.findViewById<View>(R.id.buttonRight).performClick()
		(TestScreens.latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		waitFor("the cancel") { grid.adapter!!.itemCount == 1 }
		assertEquals(1, received(bob).size)
	}
}
