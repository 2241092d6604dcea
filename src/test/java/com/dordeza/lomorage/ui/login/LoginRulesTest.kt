/*
 * Tests the login rules without the activity. It covers LoginViewModel's form validation,
 * DeviceInfo's base-URL building and scanned-code parsing, and how a login failure is classified.
 * One test runs a JDK HttpServer on a free local port, and its reply can be changed between calls
 * to stand in for the Lomod's answers.
 */
package com.dordeza.lomorage.ui.login

import com.dordeza.lomorage.DialogHelper
import com.dordeza.lomorage.R
import com.dordeza.lomorage.TestScreens
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import com.dordeza.lomorage.data.LoginDataSource
import com.dordeza.lomorage.data.LoginRepository
import com.dordeza.lomorage.logic.FileUtils.DeviceInfo
import com.dordeza.lomorage.logic.LomodError
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class LoginRulesTest
{
	@Test
	fun theFormReportsItsFirstBadFieldInOrder()
	{
		val model = LoginViewModel(LoginRepository(LoginDataSource()))
		// Validation updates loginFormState on the main thread, so the looper is idled before the
		// value is read.
		fun check(ip: String, port: String, name: String, password: String, wan: Boolean = false): LoginFormState
		{
			model.validateLoginForm(ip, port, name, password, wan)
			ShadowLooper.idleMainLooper()
			return model.loginFormState.value!!
		}
		// With every field bad, only the address error is expected, since the fields are checked
		// in order and the first bad one is reported.
		assertEquals(R.string.invalid_lomod_url, check(" ", "", "", "").ipError)
		assertEquals(R.string.invalid_remote_lomod_url, check("far.example", "443", "ann", "secret1", wan = true).ipError)
		assertTrue(check("https://far.example", "443", "ann", "secret1", wan = true).isDataValid)
		assertEquals(R.string.InvalidUserName, check("10.0.0.2", "8000", "an n", "secret1").userNameError)
		assertEquals(R.string.invalid_password, check("10.0.0.2", "8000", "ann", "12345").passwordError)
		// Spaces around the name are accepted, and six characters is the shortest password that
		// passes.
		assertTrue(check("10.0.0.2", "8000", " ann ", "123456").isDataValid)
	}

	@Test
	fun addressesMakeBaseUrlsAndScannedCodesGiveHostAndPort()
	{
		assertEquals("http://10.0.0.2:8000/", DeviceInfo.buildUrl("10.0.0.2", "8000"))
		assertEquals("https://far.example:8443/", DeviceInfo.buildUrl("https://far.example/", "8443"))
		assertEquals("", DeviceInfo.buildUrl("10.0.0.2", "0"))
		assertEquals("", DeviceInfo.buildUrl("https://", "8443"))
		assertEquals("", DeviceInfo.buildUrl("", "8000"))

		// JSON codes give host and port from Addr, and URL codes keep their scheme in the host
		// part. Text with no address gives an empty list.
		assertEquals(listOf("10.0.0.2", "8000"), DeviceInfo.parseAddresses("""{"Addr":"10.0.0.2:8000"}"""))
		assertEquals(listOf("https://far.example", "8443"), DeviceInfo.parseAddresses("https://far.example:8443"))
		assertEquals(emptyList<String>(), DeviceInfo.parseAddresses("no address"))
	}

	@Test
	fun aLoginAnsweredWithNoAccountFailsAndOneRefusedForAFullDiskSaysSo()
	{
		// The handler reads answer on each request, so reassigning it changes the next reply. A
		// 200 with an empty JSON array means no account matched.
		var answer = 200 to "[]"
		val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
			// The content length comes from text.length, which equals the byte count only for
			// ASCII replies like these.
			createContext("/") { answer.let { (code, text) -> it.sendResponseHeaders(code, text.length.toLong()); it.responseBody.use { body -> body.write(text.toByteArray()) } } }
			start()
		}
		val model = LoginViewModel(LoginRepository(LoginDataSource()))
		val login = { model.loginEx("ann", "secret1", "http://127.0.0.1:${server.address.port}/", "127.0.0.1", "${server.address.port}", true) }
		login()
		TestScreens.waitFor("the result") { model.loginResult.value != null }
		assertEquals(R.string.login_failed, model.loginResult.value!!.error)

		answer = 500 to "write /d/x: no space left on device"
		login()
		// A 500 mentioning a full disk gives errorMsg with only the "no space left on device"
		// phrase, not the whole path.
		TestScreens.waitFor("the full disk") { model.loginResult.value!!.errorMsg == "no space left on device" }
		server.stop(0)
	}

	@Test
	fun aFullDiskIsToldApartFromOtherServerErrors()
	{
		fun error(body: String) = Response.error<Any>(500, ResponseBody.create(MediaType.parse("text/plain"), body))
		// The check reads the error body, so other 500 errors such as a locked database are not
		// taken for a full disk.
		assertTrue(LomodError.isNoSpaceLeft(error("write /d/x: no space left on device")))
		assertFalse(LomodError.isNoSpaceLeft(error("database is locked")))
		// A full disk is recognized from errorMsg alone; a LoginResult with only the error id does
		// not count.
		assertTrue(DialogHelper.isDiskFull(LoginResult(error = R.string.login_failed, errorMsg = "no space left on device")))
		assertFalse(DialogHelper.isDiskFull(LoginResult(error = R.string.login_failed)))
	}
}
