/*
 * Lets the user point the app at a Lomod server and then either log in or create a new user on it.
 * The server's host and port can come from network service discovery, from a scanned QR code, from
 * a saved account or from typing. onCreate wires the views, the LoginViewModel observers and a
 * LomodDiscoveryHelper. Each found service is posted to the main thread, added to the adapter and
 * probed for its init state and disk space. Field edits only re-run form validation; the login
 * button or the keyboard Done key runs doLoginOrCreateUser, whose results come back through the
 * view model's LiveData observers. isLoginMode, currentUser and lomodList are shared by these
 * paths, and every coroutine runs on the main dispatcher under one job that onDestroy cancels.
 */
package com.dordeza.lomorage.ui.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.nsd.NsdServiceInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.dordeza.lomorage.DialogHelper
import com.dordeza.lomorage.DialogUtils
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ToastUtils
import com.dordeza.lomorage.adapter.DiskSpace
import com.dordeza.lomorage.data.model.LoggedInUser
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AssetRepository
import com.dordeza.lomorage.logic.FileUtils
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.network.LomodDiscoveryHelper
import com.notbytes.barcode_reader.BarcodeReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

/**
 * Implements CoroutineScope so that each launch in this class runs on the main thread, may touch
 * views directly and is tied to coroutineJob.
 */
class LoginActivity : AppCompatActivity(), CoroutineScope {
    /**
     * The getter is evaluated on each access, so reading coroutineJob here works even though that
     * field is declared further down. Because the job is a SupervisorJob, one failing launch does
     * not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * The lateinit views and helpers are all assigned in onCreate, so they must not be used before
     * it has run.
     */
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var lomodDiscoveryHelper: LomodDiscoveryHelper
    private lateinit var ipAddress: EditText
    private lateinit var mPort: EditText
    private lateinit var mUserName: EditText
    private lateinit var mPassword: EditText
    private lateinit var login: Button
    private lateinit var mProgressBar: ProgressBar
    /**
     * Account loaded by restoreSavedLogin, or null when nothing is saved. Its ip and token decide
     * whether a new user may be created on a given server.
     */
    private var currentUser: LoggedInUser? = null
    /**
     * Kept from onCreateOptionsMenu.
     */
    private var menu: Menu? = null

    private lateinit var rvLomod: RecyclerView
    private lateinit var lomodAdapter: LomodAdapter
    private lateinit var mExternalAccessHelperTV: TextView

    /**
     * Replaced on every startDiscoveryTimer call and cancelled in onDestroy, which relies on
     * onCreate having started it.
     */
    private lateinit var mCountDownTimer: CountDownTimer

    private val coroutineJob = SupervisorJob()

    /**
     * The list handed to LomodAdapter. The discovery timer reads it to decide whether to offer
     * remote access when the window ends.
     */
    private val lomodList = ArrayList<LomodItem>()

    /**
     * True while the login tab is active, false on the create-user tab. It picks the branch in
     * doLoginOrCreateUser and decides whether selecting a Lomod runs checkLoginAllowed.
     */
    private var isLoginMode = true

    /**
     * Discovery callbacks are posted through this handler, so onLomodInfoGot always runs on the
     * main thread whichever thread reports the service.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Matched in onActivityResult to recognise the barcode scanner's result.
     */
    private val scanRequestCode = 1208
    /**
     * Length of one discovery window in milliseconds, which is 30 seconds.
     */
    private val refreshInterval = 30000L

    /**
     * Builds the horizontal server list and observes the adapter's selected-item LiveData. A tap
     * therefore reaches selectLomod as a LiveData update tied to this activity's lifecycle.
     */
    private fun setupLomodRecycler() {
        val llm = LinearLayoutManager(this@LoginActivity, LinearLayoutManager.HORIZONTAL, false)
        rvLomod = findViewById<RecyclerView>(R.id.rvLomod).apply {
            layoutManager = llm
        }
        lomodAdapter = LomodAdapter(this@LoginActivity, lomodList)
        rvLomod.adapter = lomodAdapter
        lomodAdapter.getItems().observe(this@LoginActivity, Observer<LomodItem>{ selectedItem ->
            selectLomod(selectedItem)
        })
    }

    /**
     * Copies only the non-empty parts of the saved account into the form, so blank saved values
     * leave whatever is already typed. It also runs when the remote checkbox is unchecked, which
     * puts the saved host and port back.
     */
    private fun restoreSavedLogin() {
        currentUser = AccountPrefs.load(applicationContext)
        currentUser?.let {
            with (it) {
                if (ip.isNotEmpty()) {
                    ipAddress.setText(ip)
                }
                if (port.isNotEmpty()) {
                    mPort.setText(port)
                }
                if (userName.isNotEmpty()) {
                    mUserName.setText(userName)
                }
                if (password.isNotEmpty()) {
                    mPassword.setText(password)
                }
                // Progress is hidden only when an account was found; with no saved user the panel
                // is left as it is.
                showProgress(false)
            }
        }

    }

    /**
     * Returning true marks the tapped tab as selected. selectNavTab sets selectedItemId, which
     * also goes through this listener, so the starting mode is applied the same way as a tap.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.create_account -> {
                switchToCreateUserMode()
                return@OnNavigationItemSelectedListener true
            }
            R.id.have_account -> {
                switchToLoginMode()
                return@OnNavigationItemSelectedListener true
            }
            else -> {
                return@OnNavigationItemSelectedListener false
            }
        }
    }

    /**
     * The checkbox counts as on only while it is visible and checked. While it is hidden, a
     * checked box still gives false.
     */
    private fun isRemoteEnabled():Boolean {
        val checkBox = findViewById<CheckBox>(R.id.checkBoxEnableRemote)
        var remoteEnabled = false
        if(checkBox.visibility == View.VISIBLE && checkBox.isChecked) {
            remoteEnabled = true
        }

        return remoteEnabled
    }

    /**
     * Only validates the form. The outcome arrives through the loginFormState observer, which
     * enables or disables the login button; no network call is made here.
     */
    private fun doLogin() {
        loginViewModel.validateLoginForm(
            ipAddress.text.toString(),
            mPort.text.toString(),
            mUserName.text.toString(),
            mPassword.text.toString(),
            isRemoteEnabled()
        )
    }

    /**
     * Fills host and port from the tapped server. In create-user mode it also shows the refusal
     * dialog when the server is not the saved account's; the Boolean result is not used here.
     */
    private fun selectLomod(item: LomodItem) {
        fillLomodFields(item)
        if(!isLoginMode) {
            checkLoginAllowed(item)
        }
    }

    // A new user may only be created on the Lomod the saved account belongs to
    private fun checkLoginAllowed(item: LomodItem): Boolean {
        if (isLoginMode) {
            return true
        }
        AccountPrefs.get("lomorage.external.host", LomorageApplication.appContext)
        AccountPrefs.get("lomorgae.external.port", LomorageApplication.appContext)
        val user = AccountPrefs.load()
        if (user != null && user.ip != item.host) {
            val msg = ToastUtils.getToastMessage(ToastUtils.ToastState.LOGIN_CAN_NOT_CREATE_USER)
            DialogUtils.showDialog(this, getString(R.string.Tips), msg, DismissDialogAction)
            return false
        }
        return true
    }

    /**
     * Shares the llProgressBar panel with showDiscoveryProgress; only the message differs. Hiding
     * through either method hides the same panel.
     */
    private fun showProgress(show: Boolean) {
        findViewById<View>(R.id.llProgressBar).visibility =  if (show) View.VISIBLE else View.GONE
        if(show) {
            findViewById<TextView>(R.id.textViewProgress).setText(R.string.please_wait)
        }

    }

    /**
     * Same panel as showProgress, labelled for server discovery. Any showProgress(false),
     * including the one in onLomodInfoGot, ends this display too.
     */
    private fun showDiscoveryProgress(show: Boolean) {
        findViewById<View>(R.id.llProgressBar).visibility =  if (show) View.VISIBLE else View.GONE
        if(show) {
            findViewById<TextView>(R.id.textViewProgress).setText(R.string.FindingLomod)
        }
    }

    /**
     * Shows the error string as a toast. When DialogHelper reports a full server disk, it also
     * opens a dialog about it.
     */
    private fun handleLoginResult(result: LoginResult)
    {
        result.error?.let {
            val errorString = getString(it)
            ToastUtils.showToastIfNotEmpty(applicationContext, errorString)

        }
        if(DialogHelper.isDiskFull(result)) {
            MaterialDialog(this).apply {
                title(R.string.Server_Error)
                message(R.string.SERVER_DISK_NO_SAPCE)
                positiveButton(R.string.OK_my)
            }.show()
        }
    }

    /**
     * Toggles the remote-access checkbox and its help text together. They start hidden and are
     * shown when a discovery window ends with no servers found.
     */
    private fun setRemoteViewsVisible(visible: Boolean) {
        findViewById<CheckBox>(R.id.checkBoxEnableRemote).visibility = if(visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textViewExternalHelpForLogin).visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * One shared callback passed to every DialogUtils.showDialog call here; it just closes the
     * dialog.
     */
    private object DismissDialogAction : Function1<DialogInterface, Unit> {
        override fun invoke(dialogInterface: DialogInterface) {
           dialogInterface.dismiss()
        }
    }

    /**
     * Opens a 30-second discovery window that ticks once a second. When it ends, the progress
     * panel is hidden, and if nothing has been found the remote-access options appear.
     */
    private fun startDiscoveryTimer() {
        showDiscoveryProgress(true)
        // A refresh ends the window that is still running before it starts a new one.
        if (this::mCountDownTimer.isInitialized) mCountDownTimer.cancel()
        mCountDownTimer =  object : CountDownTimer(refreshInterval, 1000){
            override fun onFinish() {
                showProgress(false)
                if(lomodList.isEmpty()) {
                    setRemoteViewsVisible(true)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                lomodList.isEmpty()
            }

        }.also {
            it.start()
        }

    }

    /**
     * Restarts the helper before asking it to discover, so a refresh begins from a stopped helper
     * rather than adding to a running one.
     */
    private fun refreshLomodDiscovery() {
        lomodDiscoveryHelper.stop()
        lomodDiscoveryHelper.start()
        lomodDiscoveryHelper.discover()
    }

    /**
     * EXTRA_UI_MODE is an Intent extra that picks the starting tab: LOGIN_MODE is 1 and
     * CREATE_USER_MODE is 2.
     */
    companion object ModeType
    {
        const val EXTRA_UI_MODE = "com.dordeza.lomorage.LoginActivity.EXTRA_UI_MODE"
        const val LOGIN_MODE = 1
        const val CREATE_USER_MODE = 2
    }

    /**
     * Any value other than the two modes selects no tab, which leaves the layout's default tab and
     * isLoginMode at true.
     */
    private fun selectNavTab(mode: Int) {
        if(mode == ModeType.LOGIN_MODE) {
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.have_account
        } else if(mode == ModeType.CREATE_USER_MODE) {
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.create_account
        }
    }

    /**
     * Hint animation is switched off while the hint is replaced, so the new "new password" label
     * appears at once; it is then switched back on. Name and password are cleared, and the host
     * and port are kept.
     */
    private fun switchToCreateUserMode() {
        login.setText(getString(R.string.CreateUser))
        val passwordInputLayout = findViewById<TextInputLayout>(R.id.etPasswordLayout)
        passwordInputLayout.isHintAnimationEnabled = false
        passwordInputLayout.hint = getString(R.string.New_password)
        passwordInputLayout.isHintAnimationEnabled = true

        mUserName.setText("")
        mPassword.setText("")
        isLoginMode = false
    }

    /**
     * Restores the button label and password hint but keeps the typed fields.
     */
    private fun switchToLoginMode() {
        login.setText(getString(R.string.Login))
        findViewById<TextInputLayout>(R.id.etPasswordLayout).apply {
            hint = getString(R.string.Password)
        }
        isLoginMode = true
    }

    /**
     * Setting these fields goes through the same text listeners as typing, so the form is
     * re-validated.
     */
    private fun fillLomodFields(item: LomodItem) {
        ipAddress.setText(item.host)
        mPort.setText(item.port)
    }

    /**
     * The RecyclerView only redraws after notifyDataSetChanged, because the backing list was
     * changed directly.
     */
    private fun clearLomodList() {
        lomodList.clear()
        lomodAdapter.notifyDataSetChanged()
    }

    /**
     * Runnable posted to mHandler that carries one discovered service's name, address and port
     * into onLomodInfoGot on the main thread.
     */
    private inner class LomodInfoTask(private val name: String, private val ipAddr: String, private val port: String,  private val context: Context) : Runnable
    {
        override fun run() {
            onLomodInfoGot(name, ipAddr, port)
        }
    }

    /**
     * Drives both actions from the current form. In login mode it hands the form to loginEx. In
     * create-user mode it checks the server's init state, the saved account, the available disks
     * and whether the name is taken. Then it asks the user to pick a disk, and the view model
     * creates the user. Every early exit hides the progress panel.
     */
    private fun doLoginOrCreateUser() {
        val url = getServerUrl()

        // An empty URL means host and port could not form an address, so nothing is attempted.
        if (url.isEmpty()) {
            showProgress(false)
            return
        }
        val name = mUserName.text.toString().trim()

        if(!FileUtils.DeviceInfo.isValidUserName(name)) {
            MaterialDialog(this).apply {
                title(text = name)
                message(R.string.InvalidUserName)
                show()
            }
            showProgress(false)
            return
        }

        // Runs on the main dispatcher. Each network step below switches to Dispatchers.IO and
        // returns here before touching views.
        launch {
            // Shown here as well because the keyboard Done path reaches this method without the
            // login button having shown progress.
            showProgress(true)
            if(isLoginMode) {
                loginViewModel.loginEx(
                    mUserName.text.toString(),
                    mPassword.text.toString(),
                    getServerUrl() ,
                    ipAddress.text.toString(),
                    mPort.text.toString(),
                    isRemoteEnabled()
                )
                // The login outcome arrives later through the loginResult observer in onCreate.
                return@launch
            }

            var lomodInited = false
            withContext(Dispatchers.IO) {
                lomodInited = LomodClient.isInitialized(url)
            }

            // An initialized server only accepts a new user from someone already logged in to that
            // same server.
            if (lomodInited) {
                if (currentUser == null) {
                    Toast.makeText(applicationContext, getString(R.string.please_login_firstly), Toast.LENGTH_SHORT).show()
                    DialogUtils.showDialog(
                        this@LoginActivity,
                        getString(R.string.Tips),
                        getString(R.string.This_lomo_service_has_been_already_initialized) +
                                getString(R.string.Please_use_the_existed_account_to_login) +
                                getString(R.string.Then_you_can_create_new_account),
                        DismissDialogAction
                    )
                    showProgress(false)
                    return@launch
                }
                // currentUser is known to be non-null here because the null case returned above.
                if (currentUser!!.ip != ipAddress.text.toString()) {
                    val msg = ToastUtils.getToastMessage(ToastUtils.ToastState.LOGIN_CAN_NOT_CREATE_USER)
                    DialogUtils.showDialog(this@LoginActivity, getString(R.string.Tips), msg, DismissDialogAction)
                    showProgress(false)
                    return@launch
                }
            }

            // The saved token is sent only to an initialized server. For a server that is not
            // initialized yet, the disk query goes out with an empty token.
            var token = if (currentUser != null) currentUser!!.token else ""
            if (!lomodInited) {
                token = ""
            }

            // Get mount dir space, the one with most free space first
            var recommendDir = ""
            // Disks are sorted by free size, largest first. For example, free sizes 50, 200 and
            // 120 become 200, 120, 50, and the 200 entry is recommended.
            var diskSpaces = ArrayList<DiskSpace>()
            withContext(Dispatchers.IO) {
                diskSpaces = loginViewModel.getMountDiskSpaceEx(token, url)
                diskSpaces.sortByDescending { it.freeSize }
                recommendDir = if (diskSpaces.isNotEmpty()) diskSpaces[0].dir else ""
            }

            // Only a logged-in user with a token has a current backup dir to compare against.
            if (token.isNotEmpty() && currentUser != null) {
                var curBackupDir = ""
                withContext(Dispatchers.IO) {
                    curBackupDir = LomodClient.getBackupDir()
                }
                if (curBackupDir.isNotEmpty() && diskSpaces.isNotEmpty()) {
                    Timber.i("curBackupDir = $curBackupDir")
                    // Drop the dir that already holds the current user's backup
                    diskSpaces.removeIf {
                        val userDir = it.dir + "/" + currentUser!!.userName
                        userDir.toLowerCase() == curBackupDir.toLowerCase() ||
                                "/" + userDir.toLowerCase() == curBackupDir.toLowerCase()
                    }
                }
            }

            // recommendDir was taken before the removal above. The list being empty therefore also
            // catches the case where removal left no disk.
            if (diskSpaces.isEmpty() || recommendDir.isEmpty()) {
                Timber.e("Lomod DIR = 0  !!!")
                val serverAddress = getString(R.string.YourInputServerAddress) + ipAddress.text.toString()
                val msg = ToastUtils.getToastMessage(ToastUtils.ToastState.LOGIN_CREATE_USER_FAIL_DIR0) + "\n\n" + serverAddress + "\n"
                DialogUtils.showDialog(this@LoginActivity, getString(R.string.Tips), msg, DismissDialogAction)
                showProgress(false)
                return@launch
            }

            // The name check uses the saved account's token, and only when the URL contains that
            // account's ip. Otherwise userExisted stays false.
            var userExisted = false
            withContext(Dispatchers.IO) {
                val user = AccountPrefs.load()
                if (user == null || !url.contains(user.ip)) {
                    return@withContext
                }
                val userList = AssetRepository.fetchUserList(user.token)
                if (userList.users.isNotEmpty()) {
                    // Names match ignoring case, so "Bob" and "bob" count as the same user.
                    if (userList.users.indexOfFirst { it.name.toLowerCase() == name.toLowerCase() } >= 0) {
                        userExisted = true
                    }
                }
            }

            if(userExisted) {
                MaterialDialog(this@LoginActivity).apply {
                    title(text = getString(R.string.UserAlreadyExisted, mUserName.text.toString()))
                    message(R.string.PleaseSelectAnother)
                    show()
                }

                showProgress(false)
                return@launch
            }

            // Builds one label per disk in the same order as diskSpaces, so a list index maps
            // straight back to a disk. Sizes are divided by 1024 before formatting.
            val list: MutableList<String> = ArrayList()
            for(i in diskSpaces) {
                val total = getString(R.string.disk_usage_total, i.totalSize/1024f)
                val free = getString(R.string.disk_usage_free, i.freeSize/1024f)
                // Only the entry whose dir equals the first, largest-free disk is labelled as
                // recommended.
                if(i.dir == diskSpaces[0].dir) {
                    val recommand = getString(R.string.DISK_RECOMMAND)
                    list.add("${i.dir} ($free, $total) $recommand")
                } else {
                    list.add("${i.dir} ($free, $total)")
                }
            }

            // Defaults to the first disk until the user picks one.
            var selectedDir = diskSpaces[0].dir
            MaterialDialog(this@LoginActivity).apply {
                if(list.size <= 1) {
                    title(R.string.CreateUser_your_dir)
                } else {
                    title(R.string.CreateUser_select_dir)
                }

                // The chosen index is read back from diskSpaces, which is in the same order as
                // list, and creation is started with that dir. The result comes through the
                // createUserResult observer.
                listItemsSingleChoice(items = list, initialSelection = 0) { _, index, text ->
                    selectedDir = diskSpaces[index].dir
                    Timber.i("createUser: select dir = $selectedDir")
                    showProgress(true)
                    loginViewModel.createUser(
                        name,
                        mPassword.text.toString(),
                        getServerUrl(),
                        ipAddress.text.toString(),
                        mPort.text.toString(),
                        token,
                        selectedDir,
                        isRemoteEnabled()
                    )
                }
                // Cancelling creates nothing and only hides the progress panel.
                negativeButton(R.string.cancel) {
                    showProgress(false)
                }
                positiveButton(R.string.CONFIRM) { }
                show()
            }
        }
    }

    /**
     * Saves the account and clears AssetRepository. For an admin with both ip and port set, it
     * also stores them as the external host and port that the remote-access checkbox later fills
     * in.
     */
    fun onLoginSuccess(user: LoggedInUser) {
        AccountPrefs.save(user, applicationContext)
        AssetRepository.clear()

        if(user.isAdmin() && user.ip.isNotEmpty() && user.port.isNotEmpty()) {
            val exHost = user.ip
            AccountPrefs.put("lomorage.external.host", exHost, LomorageApplication.appContext)
            AccountPrefs.put("lomorgae.external.port", user.port, LomorageApplication.appContext)
        }
        Timber.i("${user.userName}")
    }
    /**
     * Handles the barcode scanner's result. Any result other than RESULT_OK, whatever its request
     * code, shows the scanning-error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == scanRequestCode) {
                if (data != null) {
                    val barcode = data.getParcelableExtra<Barcode>(BarcodeReaderActivity.KEY_CAPTURED_BARCODE)
                    Timber.i("scan>> value = " + barcode?.rawValue)
                    // When no barcode came back, rawValue is null and this gives the text "null".
                    // That fails JSON parsing and is caught below.
                    val text = barcode?.rawValue.toString()
                    try {
                        // A JSON code whose Name is a frame name opens an explanation dialog and
                        // stops. Text that is not JSON throws, is logged, and falls through to
                        // address parsing.
                        val json = JSONObject(text)
                        val userName = json.optString("Name")
                        if (userName.isNotEmpty() && FileUtils.DeviceInfo.isFrameName(userName)) {
                            MaterialDialog(this).apply {
                                title(R.string.QR_CODE_IS_FRAME_TILE)
                                message(R.string.QR_CODE_IS_FRAME_MSG)
                                show()
                            }
                            return
                        }
                    } catch (e:Exception) {
                        Timber.w("parse QR code on frame exception")
                    }

                    val addresses = FileUtils.DeviceInfo.parseAddresses(text)
                    // At least two parts are needed: the first becomes the host and the second the
                    // port. With fewer, the fields are left unchanged.
                    if(addresses.isNotEmpty() && addresses.count()>1) {
                        val ip = addresses[0]
                        val port = addresses[1]
                        ipAddress.setText(ip)
                        mPort.setText(port)
                    }
                }
            }
        }
        else
        {
            var msgid = R.string.scanning_error
            Toast.makeText(this, getString(msgid), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Finds the views, then attaches the view-model observers and the field listeners. After that
     * it starts discovery and its timer, builds the server list and finally selects the tab named
     * by the launching Intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_login)
        mExternalAccessHelperTV = findViewById(R.id.textViewExternalHelpForLogin)
        setupExternalHelpLink()
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener(navigationListener)
        mUserName = findViewById(R.id.username)
        mPassword = findViewById(R.id.password)
        login = findViewById(R.id.login)
        mProgressBar = findViewById(R.id.loading)

        ipAddress = findViewById(R.id.ip_address)
        mPort = findViewById(R.id.port)


        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)

        // Every field's error is cleared first and then set again from the state, so an error that
        // has been fixed disappears.
        loginViewModel.loginFormState.observe(this@LoginActivity, Observer {
            val loginState = it ?: return@Observer

            // disable login button unless the form is valid
            login.isEnabled = loginState.isDataValid

            ipAddress.error = null
            if(loginState.ipError != null) {
                ipAddress.error = getString(loginState.ipError)
            }
            mPort.error = null
            if(loginState.portError != null) {
                mPort.error = getString(loginState.portError)
            }
            mUserName.error = null
            if(loginState.userNameError != null) {
                mUserName.error = getString(loginState.userNameError)
            }
            mPassword.error = null
            if (loginState.passwordError != null) {
                mPassword.error = getString(loginState.passwordError)
            }
        })

        // On an error the activity stays open with RESULT_OK set. On success the account is saved,
        // RESULT_FIRST_USER is set and the activity finishes, so a caller can tell the two apart
        // by result code.
        loginViewModel.loginResult.observe(this@LoginActivity, Observer {
            val loginResult = it ?: return@Observer

            showProgress(false)
            if (loginResult.error != null) {
                handleLoginResult(loginResult)
                setResult(Activity.RESULT_OK)

            }
            if (loginResult.success != null) {
                onLoginSuccess(loginResult.success)
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

        })


        // Creating a user never closes the activity. It only reports success or failure in a
        // dialog and hides the progress panel.
        loginViewModel.createUserResult.observe(this@LoginActivity, Observer{
            it?.let {
                val result = it
                val tips = getString(R.string.Tips)
                if (result.success != null) {
                   DialogUtils.showDialog(this@LoginActivity, tips, getString(R.string.Create_User_Successful), DismissDialogAction)
                } else {
                   DialogUtils.showDialog(this@LoginActivity, tips, getString(R.string.Create_User_Failed), DismissDialogAction)
                }
                showProgress(false)
            }

        })

         // Each edited field re-runs validation only; none of these listeners contacts a server.
         ipAddress.afterTextChanged  {
             doLogin()
         }

         mPort.afterTextChanged  {
             doLogin()
         }

         mUserName.afterTextChanged  {
             doLogin()
         }

         mPassword.apply {
             afterTextChanged  {
                 doLogin()
             }
             // Returning false leaves the Done action to the default keyboard handling after the
             // login or creation has been started.
             setOnEditorActionListener  { _, actionId, _ ->
                 when (actionId) {
                     EditorInfo.IME_ACTION_DONE ->
                         doLoginOrCreateUser()
                 }
                 false
             }
         }

        // Hides the keyboard, shows progress and then runs the same path as the keyboard Done key.
        login.setOnClickListener {

            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (this.getCurrentFocus() == null) {
                View(this)
            }
            // Hide the keyboard using the window token of the focused view, if any
            imm.hideSoftInputFromWindow(this.getCurrentFocus()?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

            showProgress(true)
            doLoginOrCreateUser()
        }

        // Found services are reported through onServiceFound; a lost service is only logged and
        // stays in the list.
        lomodDiscoveryHelper = object: LomodDiscoveryHelper(applicationContext, ) {
            override fun onServiceLost(service: NsdServiceInfo) {
                Timber.i("Service lost $service")

            }

            override fun onServiceFound(service: NsdServiceInfo) {
                Timber.i("Service found $service")

                mHandler.post(LomodInfoTask(service.serviceName,  service.host.hostAddress,  service.port.toString(), this@LoginActivity))
            }
        }

        // Discovery starts before setupLomodRecycler creates the adapter. This works because found
        // services are posted to the main looper and run only after onCreate has returned.
        refreshLomodDiscovery()

        restoreSavedLogin()
        // Remote access stays hidden until a discovery window ends with no server found.
        setRemoteViewsVisible(false)
        findViewById<CheckBox>(R.id.checkBoxEnableRemote).setOnClickListener {
            val chkbox_remote_access = findViewById<CheckBox>(R.id.checkBoxEnableRemote)
            if (chkbox_remote_access.isChecked) {
                val external_host = AccountPrefs.get("lomorage.external.host", LomorageApplication.appContext)
                val external_port = AccountPrefs.get("lomorgae.external.port", LomorageApplication.appContext)
                if (external_host.isEmpty() || external_port.isEmpty()) {
                    Toast.makeText(applicationContext, getString(R.string.You_did_not_config_the_remote_access), Toast.LENGTH_LONG).show()
                    ipAddress.setText("https://")
                    ipAddress.requestFocus()
                } else {
                    ipAddress.setText(external_host)
                    mPort.setText(external_port)
                }
            } else {
                restoreSavedLogin()
            }
        }

        startDiscoveryTimer()
        setupLomodRecycler()


        // Refresh empties the list and restarts discovery together with a new 30-second window.
        findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            clearLomodList()
            refreshLomodDiscovery()
            startDiscoveryTimer()
        }

        findViewById<Button>(R.id.btnScan).setOnClickListener {
            startBarcodeScan()
        }

        // Defaults to LOGIN_MODE when the Intent carries no mode.
        val mode = intent.getIntExtra(EXTRA_UI_MODE, LOGIN_MODE)
        selectNavTab(mode)
    }


    /**
     * Keeps the menu passed in and returns the framework's own result.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        this.menu = menu
        return result
    }

    /**
     * Stops the timer, the coroutines and discovery before the activity goes away. Cancelling
     * coroutineContext cancels coroutineJob and every launch still running under it.
     */
    override fun onDestroy() {
        mCountDownTimer.cancel()

        coroutineContext.cancel()

        lomodDiscoveryHelper.stop()
        super.onDestroy()
    }

    /**
     * The up arrow closes the activity; the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId) {
            android.R.id.home-> {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }


    /**
     * Built fresh from the current host and port fields. doLoginOrCreateUser treats an empty
     * result as nothing to connect to.
     */
    fun getServerUrl(): String {
        return FileUtils.DeviceInfo.buildUrl(ipAddress.text.toString(), mPort.text.toString())
    }

    /**
     * A service whose address cannot form a URL is dropped. When the adapter does not add the
     * item, only the progress is hidden. Otherwise the server's init state and disk space are
     * fetched on IO and stored on the item, with disks sorted by free size, largest first.
     */
    fun onLomodInfoGot(name: String, ipAddr: String,  portIn: String) {
        val baseUrl = FileUtils.DeviceInfo.buildUrl(ipAddr, portIn)
        if (baseUrl.isEmpty()) {
            Timber.e("onLomodInfoGot baseUrl is empty!")
            return
        }
        launch {
            val item = LomodItem(name, ipAddr, portIn)
            val added = lomodAdapter.add(item)
            var isInited = false
            if(!added)
            {
                showProgress(false)
                return@launch
            }
            var diskSpace = ArrayList<DiskSpace>()
            withContext(Dispatchers.IO) {
                // Uses the saved token when an account exists and an empty one otherwise.
                val token = if (currentUser != null) currentUser!!.token else ""
                isInited = LomodClient.isInitialized(baseUrl)
                diskSpace = loginViewModel.getMountDiskSpaceEx(token, baseUrl)
            }
            if (diskSpace.isNotEmpty()) {
                diskSpace.sortByDescending { it.freeSize }
                item.diskSpaces.addAll(diskSpace)
            }

            item.inited = isInited
            // The first server handled hides the discovery progress even while the 30-second
            // window is still running.
            showProgress(false)
        }
    }


    /**
     * Its result returns to onActivityResult under scanRequestCode.
     */
    private fun startBarcodeScan() {
        val intent = BarcodeReaderActivity.getLaunchIntent(this, true, false)
        startActivityForResult(intent, scanRequestCode)

    }

    /**
     * Makes the ExternalAccessHelpClickable text inside the help view a link that opens the help
     * URL.
     */
    private fun setupExternalHelpLink() {
        val clickForHelp = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val helpURL = getString(R.string.EXTERANL_SET_HELP_LINK)
                FileUtils.DeviceInfo.openUrl(applicationContext, helpURL)
            }
        }

        val clickableStrings = getString(R.string.ExternalAccessHelpClickable)

        ToastUtils.setClickableLinks(
            mExternalAccessHelperTV,
            arrayOf(clickableStrings),
            arrayOf(clickForHelp)
        )

    }
}
