/*
 * Drives the login screen by checking form fields, creating users on a server, logging in and
 * reading mounted disks, with each outcome published through LiveData that the UI observes.
 * createUser and loginEx hash the password with the username on an IO coroutine, and both can end
 * in doLogin, which posts to loginResult. A successful login stores the base URL in ApiClient.
 * createUser later compares that stored URL with its own to decide whether it must log in again.
 * Every update uses postValue, so it can be set from background threads.
 */
package com.dordeza.lomorage.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dordeza.lomorage.R
import com.dordeza.lomorage.adapter.DiskSpace
import com.dordeza.lomorage.adapter.LomoUser
import com.dordeza.lomorage.data.LoginRepository
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.logic.LomodError
import com.dordeza.lomorage.network.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

import java.io.IOException

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    /**
     * Holds the result of the latest validateLoginForm call, with at most one error field set.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    /**
     * Receives doLogin outcomes from both loginEx and createUser, plus blank-URL errors from
     * either entry point.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    /**
     * Only createUser posts here, and only when it does not also run a login.
     */
    private val _createUserResult = MutableLiveData<LoginResult>()
    val createUserResult: LiveData<LoginResult> = _createUserResult

    private val _diskSpaceList = MutableLiveData<List<DiskSpace>>()
    val diskSpaceList: LiveData<List<DiskSpace>> = _diskSpaceList

    fun createUser(
        username: String,
        password: String,
        baseUrl: String,
        ipAddress: String,
        port: String,
        token: String,
        homeDir: String,
        isLan: Boolean
    ) {

        // A blank URL never reaches the network and is reported through loginResult, not
        // createUserResult.
        if (baseUrl.isNotBlank()) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val hashedPWD = FileUtils.DeviceInfo.hashPassword(password, username)
                    val existingToken = ApiClient.getBaseUrl()
                    // A login is needed when no token was passed or when ApiClient's stored base
                    // URL differs from this one. For example, a token of "abc" with matching URLs
                    // skips the login.
                    val needLogin= token.isEmpty() || existingToken != baseUrl
                    val user = LomoUser(username, hashedPWD, HomeDir = homeDir, NickName = username)
                    // The token is sent as a "token=" string alongside the new user record.
                    val resp = ApiClient.createService(baseUrl).createUser(user, "token=$token").await()
                    if (resp.isSuccessful) {
                        Timber.i("Create LomodUser successful ${resp.code()}")
                        if (needLogin) {
                            // On this path the outcome arrives on loginResult, and
                            // createUserResult is left unchanged.
                            doLogin(password,hashedPWD,username, baseUrl, ipAddress, port, isLan)
                        } else {
                            // Do you want to let user to select default root directory?
                            val newUser = LoggedInUser(username, password, hashedPWD, host=ipAddress,
                                port = port, lomodUserId = "fake", token = "fake",
                                isLan = isLan
                            )
                            // The user is built locally without any call to the login endpoint.
                            _createUserResult.postValue(LoginResult(user = newUser))
                        }
                    } else {
                        Timber.e("Error ${resp.code()}, Error Msg: ${resp.message()}")
                        _createUserResult.postValue(LoginResult(error = R.string.create_user_failed))
                    }
                } catch(e: Exception) {
                    Timber.e("create user failed: Error ${e.message}")
                    _createUserResult.postValue(LoginResult(error = R.string.create_user_failed))
                }
            }
        } else {
            _loginResult.postValue(LoginResult(error = R.string.invalid_lomod_url))
        }
    }

    private suspend fun doLogin(password: String, hashedPWD: String,
                                username: String, baseUrl: String, localIp: String,
                                port: String, isLan: Boolean) {
        try {
            // The Basic credential encodes "username:hashedPassword:deviceId", so the server sees
            // the hash instead of the plain password.
            val base64EncodedCredentials = "Basic " + FileUtils.DeviceInfo.encode("$username:$hashedPWD:${FileUtils.DeviceInfo.getDeviceId()}")
            val response = ApiClient.createService(baseUrl).login(base64EncodedCredentials).await()
            if (response.isSuccessful) {
                Timber.i("LoginEx $username successful ${response.code()}")
                val loginResp = response.body()
                if (loginResp != null) {
                    Timber.i(loginResp.toString())
                    // The base URL is stored before the disk query, so createUser's later
                    // comparison sees this server.
                    ApiClient.setBaseUrl(baseUrl)
                    val diskSpace = LomodClient.fetchDiskSpace(loginResp.token)
                    val newUser = LoggedInUser(username, password, hashedPWD, host=localIp,
                        port = port, token = loginResp.token, lomodUserId = loginResp.userid,
                        rootDir = diskSpace?.diskSpace?.dir ?: "", isLan = isLan
                    )
                    _loginResult.postValue(LoginResult(user = newUser))
                } else {
                    Timber.e("login failed, resp code = ${response.code()}, errorBody = ${response.errorBody()}")
                    _loginResult.postValue(LoginResult(error = R.string.login_failed))
                 }
            } else {
                Timber.e("Error ${response.code()}, Error Msg: ${response.message()}")
                _loginResult.postValue(LoginResult(error = R.string.login_failed))
                // For HTTP 500 a second result follows the first. It carries "no space left on
                // device" when LomodError detects that case, and an empty message otherwise.
                if (response.code() == 500) {
                    val isNoSpaceLeft = LomodError.isNoSpaceLeft(response)
                    val msg = if (isNoSpaceLeft) "no space left on device" else ""
                    _loginResult.postValue(LoginResult(error = R.string.login_failed, errorMsg = msg))
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
            Timber.e("Exception $e")
            _loginResult.postValue(LoginResult(error = R.string.login_failed))
        }
    }

    suspend fun getMountDiskSpaceEx(token: String, baseurl: String): ArrayList<DiskSpace> {
        // An empty URL returns an empty list without making a request.
        if (baseurl.isEmpty()) {
            return ArrayList<DiskSpace>()
        }
        try {
            val response = ApiClient.createService(baseurl).getDiskSpaces(token).await()
            if (response.isSuccessful) {
                response.body()?.let { dl ->
                    Timber.i("getMountDiskSpaceEx raw resp = ${response.body()}")
                    // Keep only disks that report an empty, non-null error
                    return dl.filterTo(ArrayList()) { it.error != null && it.error!!.isEmpty() }
                }
            } else {
                Timber.e("Error ${response.code()}, Error Msg: ${response.message()}")
            }
        } catch(e: IOException) {
            e.printStackTrace()
            Timber.e("Exception $e")
        }
        // A failed response, a null body or an IOException all end with an empty list.
        return ArrayList<DiskSpace>()
    }

    fun validateLoginForm(
        ipAddress: String,
        port: String,
        username: String,
        password: String,
        isWan: Boolean
    )
    {
        // The checks run in order and the first failure is the only error posted.
        if (ipAddress.isBlank()) {
            _loginForm.postValue(
                LoginFormState(
                    urlError = R.string.invalid_lomod_url
                )
            )
        }
        else if (isWan && !(ipAddress.startsWith("https") || ipAddress.startsWith("http"))) {
            _loginForm.postValue (
                LoginFormState(
                    urlError = R.string.invalid_remote_lomod_url
                )
            )
        }
        else if (port.isBlank()) {
            _loginForm.postValue(
                LoginFormState(
                    portError = R.string.invalid_lomod_port
                )
            )
        } else if (!isUserNameValid(username)) {
            _loginForm.postValue(
                LoginFormState(
                    usernameError = R.string.InvalidUserName
                )
            )
        } else if (!isPasswordValid(password)) {
            _loginForm.postValue(
                LoginFormState(
                    passwordError = R.string.invalid_password
                )
            )
        } else {
            _loginForm.postValue(
                LoginFormState(
                    isDataValid = true
                )
            )
        }
    }

    fun loginEx(username: String, password: String, baseUrl: String,
                ipAddress: String, port: String, isLan: Boolean) {

        if (baseUrl.isNotBlank()) {
            GlobalScope.launch(Dispatchers.IO) {
                val hashedPWD = FileUtils.DeviceInfo.hashPassword(password, username)
                doLogin(password, hashedPWD, username, baseUrl, ipAddress, port, isLan)
            }
        } else {
            _loginResult.postValue(LoginResult(error = R.string.invalid_lomod_url))
        }
    }


    // Checks the trimmed username against the allowed format
    private fun isUserNameValid(username: String): Boolean {
        val name = username.trim()
        return FileUtils.DeviceInfo.isValidUserName(name)
    }

    // Passwords need more than five characters
    private fun isPasswordValid(password: String): Boolean {
        return password.length > 5
    }
}
