/*
 * Drives LoginActivity under Robolectric against a real Lomod, started before each test by
 * TestScreens.startLomod and stopped after it. The open helper builds the activity in a chosen UI
 * mode and replaces the controller, so screen always refers to the most recent activity. The fill
 * and login helpers type the address, port, name and password and then press the button. The
 * addUser helper creates accounts straight through ApiClient, so a test can log in without the
 * create flow. The tests cover network discovery, the 30-second remote-access fallback, QR
 * scanning, live form checks, the saved account and user creation on a chosen disk.
 */
package com.dordeza.lomorage.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dordeza.lomorage.R
import com.dordeza.lomorage.TestScreens
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.network.ApiClient
import com.dordeza.lomorage.network.LomodDiscoveryHelper
import com.google.android.gms.vision.barcode.Barcode
import com.notbytes.barcode_reader.BarcodeReaderActivity
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import lomod.Lomod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest
{
	private lateinit var lomod: Lomod
	private lateinit var controller: ActivityController<LoginActivity>
	// A getter, not a stored value, so calling open a second time in one test switches every later
	// lookup to the new activity.
	private val screen get() = controller.get()

	@Before
	fun start()
	{
		lomod = TestScreens.startLomod()
	}

	@After
	fun stop()
	{
		lomod.stop()
	}

	private fun open(mode: Int = LoginActivity.LOGIN_MODE)
	{
		// The setup call runs the activity through create, start and resume, so its views and
		// listeners exist before the test touches them.
		controller = Robolectric.buildActivity(LoginActivity::class.java,
			Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra(LoginActivity.EXTRA_UI_MODE, mode)).setup()
	}

	private fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

	private fun fill(name: String, password: String)
	{
		type(R.id.ip_address, "127.0.0.1")
		type(R.id.port, lomod.port().toString())
		type(R.id.username, name)
		type(R.id.password, password)
		// Runs whatever the text changes queued on the main thread, so the form state and button
		// are current before the caller reads them.
		ShadowLooper.idleMainLooper()
	}

	private fun addUser(name: String, password: String, token: String = "")
	{
		// The account stores hashPassword(password, name), so the login tests only succeed if the
		// app hashes the typed password the same way.
		val user = LomoUser(name, FileUtils.DeviceInfo.hashPassword(password, name), HomeDir = "/d")
		// An empty default token fits the first user of a fresh Lomod. The creation must succeed,
		// or the rest of the test would exercise nothing.
		runBlocking { assertTrue(ApiClient.createService(TestScreens.url(lomod)).createUser(user, "token=$token").await().isSuccessful) }
	}

	private fun login(name: String, password: String)
	{
		fill(name, password)
		screen.findViewById<Button>(R.id.login).performClick()
	}

	@Test
	fun findsLomodsOnTheNetworkAndFillsTheOneTapped()
	{
		open()
		val nsd = shadowOf(screen.applicationContext.getSystemService(Context.NSD_SERVICE) as NsdManager)
		val found = NsdServiceInfo().apply { serviceName = "home"; serviceType = LomodDiscoveryHelper.SERVICE_TYPE }
		// The activity must have registered exactly one discovery listener for the Lomod service
		// type. The test reports a found service to it, then answers the single resolve request
		// with the loopback host and the Lomod's port.
		nsd.getDiscoveryListeners(LomodDiscoveryHelper.SERVICE_TYPE)!!.single().onServiceFound(found)
		nsd.getResolveListeners(found)!!.single().onServiceResolved(NsdServiceInfo().apply {
			serviceName = "home"; host = InetAddress.getLoopbackAddress(); port = lomod.port()
		})
		val list = screen.findViewById<RecyclerView>(R.id.rvLomod)
		TestScreens.waitFor("the Lomod in the list") { list.adapter!!.itemCount == 1 }
		// A RecyclerView creates no view holders until it is measured and laid out, and texts and
		// clicks below need them.
		list.measure(0, 0); list.layout(0, 0, 1000, 200)
		// A row shows the service name and then host:port.
		assertEquals(listOf("home", "127.0.0.1:${lomod.port()}"), TestScreens.texts(list))

		list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
		assertEquals("127.0.0.1", screen.findViewById<EditText>(R.id.ip_address).text.toString())
		assertEquals(lomod.port().toString(), screen.findViewById<EditText>(R.id.port).text.toString())
		// Picking a Lomod found on the local network leaves remote access hidden.
		assertEquals(View.GONE, screen.findViewById<CheckBox>(R.id.checkBoxEnableRemote).visibility)
	}

	@Test
	fun nothingFoundInThirtySecondsShowsRemoteAccess()
	{
		open()
		// One second before the 30-second mark the remote-access checkbox is still hidden, and it
		// appears exactly at 30 seconds.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
		assertEquals(View.GONE, screen.findViewById<CheckBox>(R.id.checkBoxEnableRemote).visibility)
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
		assertEquals(View.VISIBLE, screen.findViewById<CheckBox>(R.id.checkBoxEnableRemote).visibility)
	}

	@Test
	fun aScannedCodeFillsTheAddressButAFramesCodeIsRefused()
	{
		open()
		screen.findViewById<Button>(R.id.btnScan).performClick()
		// The scan button starts the barcode reader for a result. The scanned helper below
		// delivers a captured code back as if the reader returned it.
		val scan = shadowOf(screen).nextStartedActivityForResult
		assertEquals(BarcodeReaderActivity::class.java.name, scan.intent.component!!.className)

		fun scanned(text: String) = shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
			Intent().putExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE, Barcode().apply { rawValue = text }))
		// A code naming a LomoFrame device is refused with a dialog and leaves the address field
		// empty.
		scanned("""{"Name":"LomoFrame-kitchen","Addr":"10.0.0.9:8000"}""")
		assertTrue(TestScreens.dialogTexts().contains("This code belongs to a photo frame, not to a Lomod."))
		assertEquals("", screen.findViewById<EditText>(R.id.ip_address).text.toString())

		// A URL code is split: scheme and host go to the address field, and the port goes to its
		// own field.
		scanned("http://192.168.7.2:8000")
		assertEquals("http://192.168.7.2", screen.findViewById<EditText>(R.id.ip_address).text.toString())
		assertEquals("8000", screen.findViewById<EditText>(R.id.port).text.toString())
	}

	@Test
	fun theFormIsCheckedAsItIsTyped()
	{
		open()
		val button = screen.findViewById<Button>(R.id.login)
		fill("ann", "secret1")
		assertTrue(button.isEnabled)

		// Clearing the port flags it as invalid and disables the button.
		type(R.id.port, "")
		ShadowLooper.idleMainLooper()
		assertEquals("Invalid port", screen.findViewById<EditText>(R.id.port).error)
		assertFalse(button.isEnabled)

		// Refilling with a valid port clears the port error. A five-character password is still
		// refused, so the button stays disabled.
		fill("ann", "short")
		assertEquals("The password needs more than 5 characters", screen.findViewById<EditText>(R.id.password).error)
		assertNull(screen.findViewById<EditText>(R.id.port).error)
		assertFalse(button.isEnabled)
	}

	@Test
	fun loggingInSavesTheAccountAndAWrongPasswordSavesNothing()
	{
		addUser("ann", "secret1")
		open()
		login("ann", "wrong-one")
		// The progress bar hiding marks the end of the failed attempt. Nothing is saved and the
		// activity stays open for another try.
		TestScreens.waitFor("the failure") { screen.findViewById<View>(R.id.llProgressBar).visibility == View.GONE }
		assertNull(AccountPrefs.load())
		assertFalse(screen.isFinishing)

		login("ann", "secret1")
		// A good login finishes with RESULT_FIRST_USER. It saves name, address, port and user id
		// 1, the first user, and points ApiClient at this Lomod.
		TestScreens.waitFor("the login") { screen.isFinishing }
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).resultCode)
		val saved = AccountPrefs.load()!!
		assertEquals(listOf("ann", "127.0.0.1", lomod.port().toString(), "1"), listOf(saved.userName, saved.ip, saved.port, saved.userId))
		assertEquals(TestScreens.url(lomod), ApiClient.getBaseUrl())
	}

	@Test
	fun theFirstUserOfAFreshLomodIsCreatedOnTheChosenDiskAndLoggedIn()
	{
		// In create mode the login button asks for a disk first. Accepting the offered disk
		// creates the user with a backup folder of <lomod data>/ann.
		open(LoginActivity.CREATE_USER_MODE)
		login("ann", "secret1")
		TestScreens.waitFor("the disk choice") { TestScreens.latestDialog() is MaterialDialog }
		(TestScreens.latestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
		TestScreens.waitFor("the login") { screen.isFinishing }
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).resultCode)
		assertEquals("ann", AccountPrefs.load()!!.userName)
		assertEquals(lomod.data.absolutePath + "/ann", AccountPrefs.load()!!.let { user ->
			runBlocking { ApiClient.getService().getUserList(user.token).await().body()!!.users.single().BackupDir }
		})
	}

	@Test
	fun onAnInitializedLomodAnExistingNameIsRefusedAndANewOneCreated()
	{
		addUser("ann", "secret1")
		open()
		login("ann", "secret1")
		TestScreens.waitFor("the login") { screen.isFinishing }

		open(LoginActivity.CREATE_USER_MODE)
		// Refused although only "ann" was created, so the existing-name check does not depend on
		// letter case.
		login("Ann", "secret2")
		TestScreens.waitFor("the refusal") { TestScreens.dialogTexts().contains("Ann exists already") }

		login("bob", "secret2")
		// The disk dialog offers paths under the Lomod's data folder.
		TestScreens.waitFor("the disk choice") { TestScreens.dialogTexts().any { it.startsWith(lomod.data.absolutePath) } }
		(TestScreens.latestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
		TestScreens.waitFor("the creation") { TestScreens.dialogTexts().contains("The user was created") }
		// Listed with the token of the account saved by the earlier login, which sees both users.
		val users = runBlocking { ApiClient.getService().getUserList(AccountPrefs.load()!!.token).await().body()!!.users }
		assertEquals(listOf("ann", "bob"), users.map { it.name })
	}

	@Test
	fun remoteAccessFillsTheSavedExternalAddressAndUncheckingPutsBackTheLogin()
	{
		addUser("ann", "secret1")
		open()
		login("ann", "secret1")
		TestScreens.waitFor("the login") { screen.isFinishing }
		// Saved external host and port, under the keys as written here, are what the remote-access
		// checkbox fills in.
		AccountPrefs.put("lomorage.external.host", "https://far.example")
		AccountPrefs.put("lomorgae.external.port", "8443")

		open()
		// Waits out the 30-second timer so the remote-access checkbox becomes visible and can be
		// clicked.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
		val remote = screen.findViewById<CheckBox>(R.id.checkBoxEnableRemote)
		remote.performClick()
		assertEquals("https://far.example", screen.findViewById<EditText>(R.id.ip_address).text.toString())
		assertEquals("8443", screen.findViewById<EditText>(R.id.port).text.toString())
		// Unchecking restores the address and port of the last saved login.
		remote.performClick()
		assertEquals("127.0.0.1", screen.findViewById<EditText>(R.id.ip_address).text.toString())
		assertEquals(lomod.port().toString(), screen.findViewById<EditText>(R.id.port).text.toString())
	}
}
