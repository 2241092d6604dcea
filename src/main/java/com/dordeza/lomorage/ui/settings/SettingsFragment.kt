/*
 * Settings screen fragment that ties its views to values in LomoSettings and AccountPrefs and runs
 * network and file work through LomodClient and DeviceInfo. onViewCreated reads the stored values
 * into the widgets and installs listeners that write changes straight back. Slow calls run in
 * coroutines started on the main dispatcher, switch to Dispatchers.IO for the blocking part, and
 * return to the main thread to update views. While such work runs, the host activity's shared
 * llProgressBar view is visible, and that visibility is also the busy flag that stops feedback
 * from being sent twice. onAttach requires the host to implement SettingsActionListener, and
 * onDestroy cancels pending work and saves the address, port and settings.
 */
package com.dordeza.lomorage.ui.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dordeza.lomorage.DialogHelper
import com.dordeza.lomorage.FrameMgrActivity
import com.dordeza.lomorage.LomorageApplication
import com.dordeza.lomorage.R
import com.dordeza.lomorage.ToastUtils
import com.dordeza.lomorage.ToastUtils.ToastState
import com.dordeza.lomorage.ViewIds
import com.dordeza.lomorage.logic.AccountPrefs
import com.dordeza.lomorage.logic.AppInfo
import com.dordeza.lomorage.logic.DeviceInfo
import com.dordeza.lomorage.logic.LomoSettings
import com.dordeza.lomorage.logic.LomodClient
import com.dordeza.lomorage.ui.directorymgr.LocalDirectoryMgrActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The fragment is its own CoroutineScope, so every launch below runs on the main thread and
 * belongs to coroutineScopeJob.
 */
class SettingsFragment : Fragment(), CoroutineScope {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: SettingsActionListener? = null
    private var externalTX: TextView? = null
    private var button_check_external: Button? = null

    private lateinit var mButtonRegisterFrame: Button
    private var logLevelSpinner: Spinner? = null
    private var cacheSeekBar: SeekBar? = null
    private var cacheDetailsTx:TextView? = null
    private var clear_cache_button: Button? = null
    private var addrEdit: EditText? = null
    private var portEdit: EditText? = null

    private var redundancyButton: Button? = null
    private lateinit var mAboutVersion: TextView
    private lateinit var mAboutVersionServer: TextView
    private lateinit var mButtonUpdateServer: Button
    private lateinit var mButtonOfflineCacheMgr: Button
    private lateinit var mButtonLocalDirMgr: Button
    private lateinit var mCheckBoxAutoFetchOriginal: CheckBox

    /**
     * A SupervisorJob keeps one failed launch from cancelling the others, and cancelling it in
     * onDestroy stops all pending work at once.
     */
    private val coroutineScopeJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineScopeJob

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Callbacks to the host activity, fired only when the auto-fetch or small-picture setting
     * really changes value.
     */
    interface SettingsActionListener {
        fun onAutoFetchChanged()
        fun onShowSmallPicChanged()
    }

    // Show or hide the progress bar and bring it to the front
    private fun showProgress(value: Boolean) {

        // The progress bar belongs to the activity layout, not this fragment, so it is looked up
        // through activity and is skipped while the fragment is detached.
        val progressBar = activity?.findViewById<View?>(R.id.llProgressBar)
        if (progressBar == null) return

        progressBar.visibility = if (value) View.VISIBLE else View.GONE
        if(progressBar.visibility == View.VISIBLE) {
            // Bringing the bar to the front and asking the parent to lay out again keeps it above
            // sibling views that were drawn later.
            progressBar.bringToFront()
            progressBar.parent.requestLayout()
        }
    }

    private fun checkExternal(addr_str:String, port_str: String) {
        launch {
            showProgress(true)

            // The input check runs after the progress bar is shown, so this branch must hide the
            // bar again before it returns.
            if (addr_str.isEmpty() || port_str.isEmpty()) {
                Timber.e("one of host and port is empty")
                showProgress(false)
                ToastUtils.showToastIfNotEmpty(requireContext(), ToastState.EXTERNAL_ACCESS_INPUT_ERROR)
                return@launch
            }

            var isWorked = false
            withContext(Dispatchers.IO) {
                // The reachability probe blocks, so it runs on the IO dispatcher, and its result
                // is read only after withContext returns on the main thread.
                isWorked = LomodClient.checkExternalAccess(addr_str, port_str)
            }

            var toastMsg = ToastUtils.getToastMessage(ToastState.EXTERNAL_ACCESS_WORKED)
            if (!isWorked) {
                Timber.e("external access error!")
                toastMsg = ToastUtils.getToastMessage(ToastState.EXTERNAL_ACCESS_NOT_WORK)
            }

            // The progress bar is hidden before the toast, on both the success and the failure
            // path.
            showProgress(false)
            ToastUtils.showCenteredToast(requireContext(), toastMsg)
        }
    }

    private fun sendLogFile(logFile: String) {
        val file = File(logFile)

        // A missing or empty file only produces a toast here; sendEmail checks the file again and
        // then leaves out the attachment.
        if (!file.exists() || file.length() <= 0) {
            Timber.e("sendEmail>> logFile = ${file.path}")
            Toast.makeText(this.activity,
                "Fetch log file failed! LogFile="+logFile,
                Toast.LENGTH_LONG).show()
        }

        sendEmail(file.path)
    }

    private fun sendFeedback() {
        // The visible progress bar acts as a lock, so a second tap while logs are being collected
        // does nothing.
        if(isProgressShown()) {
            Timber.i("sendEmail>> entry again, return!!!")
            return
        }

        launch {
            showProgress(true)

            Timber.i("App version: ${AppInfo.versionName()}")


            val deviceInfo = DeviceInfo
            var logFile = deviceInfo.logFilePath()
            // Old local log, the lomod-all and lomod-access archives are deleted first, so files
            // left from an earlier run cannot be mistaken for the new collection.
            if (File(logFile).exists()) File(logFile).delete()
            var mobileLogFileZipFilePath = File(deviceInfo.logDir(),"lomod-all.log.gz")
            if (mobileLogFileZipFilePath.exists()) mobileLogFileZipFilePath.delete()
            var accessLogFileZipFilePath = File(deviceInfo.logDir(),"lomod-access.log.gz")
            if (accessLogFileZipFilePath.exists()) accessLogFileZipFilePath.delete()

            var logFileLomod = ""
            withContext(Dispatchers.IO) {

                val account =
                    AccountPrefs.loadUser(LomorageApplication.appContext)
                // Server logs are collected only when a user is logged in; without an account the
                // device-side log path is still sent.
                if (account != null) {
                    // collectLogs needs a progress callback, but its updates are ignored because
                    // the shared progress bar stays visible for the whole collection.
                    val process =
                        { isServerLog: Boolean, total: Long, progress: Long, file: String ->
                            // Do nothing
                        }

                    val allLogFileLomod = LomodClient.collectLogs(
                        account.token,
                        account.userName, process
                    )
                    Timber.i("allLogFileLomod = $allLogFileLomod")
                }

                // The attachment path is always DeviceInfo.allLogPath(), not the value returned by
                // collectLogs, which is only logged.
                logFileLomod =
                    DeviceInfo.allLogPath()
            }

            showProgress(false)

            logFile = logFileLomod
            sendLogFile(logFile)
        }
    }

    private fun buildFeedbackText(): String {
        val deviceInfo = DeviceInfo
        val model = deviceInfo.model()
        val info = deviceInfo.info()

        var retText = ""

        // The user's typed feedback comes first, followed by blank lines and then the device info
        // and model, so the two parts stay visually apart in the mail.
        var feedbackEditText: EditText = requireView().findViewById(ViewIds.editTextFeedback)
        retText += feedbackEditText.text.toString() + " \n \n \n " + info + " \n " + model + " "

        return retText
    }

    /**
     * mServerVersion is filled by fetchServerInfo, and mSiteLomodVer is a cache that
     * updateServerBtnClick fills on first success and reuses on later taps.
     */
    private var mServerVersion: String = ""
    private var mSiteLomodVer: String = ""
    private fun fetchServerInfo() {
        launch {
            showProgress(true)
            // Asking the view model to refresh makes serverInfoObserver update the storage text
            // when new data arrives.
            mSettingsViewModel.refreshServerInfo()

            var serverVersion = ""
            withContext(Dispatchers.IO) {
                serverVersion = LomodClient.fetchServerVersion("")
            }
            mServerVersion = serverVersion

            // The context check keeps getString from being called after the fragment has been
            // detached while the request was running.
            if (context != null) {
                mAboutVersionServer.text = getString(R.string.Server_Version) + mServerVersion
                showProgress(false)
            }
        }
    }

    private fun bindRedundancyButton() {
        redundancyButton?.setOnClickListener { openRedundancySet() }
    }

    private fun loadCachesTextViewRun() {
        val account =
            AccountPrefs.loadUser(LomorageApplication.appContext)
        if (account != null) {
            // The current cache usage in GB is shown beside the configured limit in MB; both go
            // into the local_cache_stats format string.
            val cacheSizeGB = DeviceInfo.cacheSizeGb(account.userName)

            val cacheSizeGBSter = LomoSettings.cacheSizeMb
            cacheDetailsTx?.text = getString(R.string.local_cache_stats, cacheSizeGBSter, cacheSizeGB)
        }
    }

    private fun loadPhoneStoreTextViewRun() {
        var freeSpace = DeviceInfo.availableStorageGb()
        // Free space at or below 0.00001 GB counts as unknown, so the total storage size is shown
        // instead.
        if(freeSpace <= 0.00001f) {
            freeSpace = DeviceInfo.totalStorageGb()
        }
        view?.findViewById<TextView>(ViewIds.tvPhoneStorage)?.text =
            getString(R.string.phone_storage_info, freeSpace)
    }

    private fun loadShowSmallPicCheckBoxVal() {
        requireView().findViewById<CheckBox>(ViewIds.checkBoxShowSmallPic).isChecked =
            LomoSettings.showSmallPicLess1K
    }

    /**
     * Returns false when there is no activity or no bar, which lets sendFeedback go ahead.
     */
    private fun isProgressShown(): Boolean {
        val progressBar = activity?.findViewById<View?>(R.id.llProgressBar)

        if(progressBar == null) return false

        return (progressBar.visibility == View.VISIBLE)
    }

    // Create the observer which updates the UI.
    private fun serverInfoObserver(): Observer<String> {
        // The observed value is shown with " G" appended, so the view model is expected to deliver
        // a number in gigabytes as a string.
        return Observer<String> { newName ->
            requireView().findViewById<TextView>(ViewIds.tvServerInfoDetail).text =
                getString(R.string.Lomorage_Server_Cur_Avaiable_Size) + newName + " G"
        }
    }

    private lateinit var mSettingsViewModel: SettingsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The account is read once here and captured by the seek bar listener; a login that
        // happens later is not seen by it.
        val account =
            AccountPrefs.loadUser(LomorageApplication.appContext)
        
        mButtonRegisterFrame = view.findViewById<Button>(R.id.buttonRegisterLomoFrame)
        mButtonRegisterFrame.setOnClickListener { openFrameMgr() }

        externalTX = view.findViewById(R.id.textViewExternalHelp)

        externalTX?.movementMethod = LinkMovementMethod.getInstance()

        button_check_external = view.findViewById(R.id.buttonCheckExternal)
        redundancyButton = view.findViewById(R.id.buttonSetRedundancy)
        logLevelSpinner = view.findViewById(R.id.spinnerLogLevel)
        // Spinner entries are offset by two from the stored level, so a stored level of 4 selects
        // entry 2; passing false avoids an animated jump.
        logLevelSpinner?.setSelection(LomoSettings.logLevel - 2, false)
        logLevelSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // The stored level is set from the entry's text, not its position, so the entry
                // labels must be names that LomoSettings.setLogLevelName accepts.
                val logLevelName = adapterView?.getItemAtPosition(pos).toString()
                LomoSettings.setLogLevelName(logLevelName)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }

        }

        cacheDetailsTx = view.findViewById(R.id.textView_cache)
        cacheSeekBar = view.findViewById(R.id.seekBar)
        loadCachesTextViewRun()
        // Integer division gives a maximum of 92 steps; with 100 MB per step above 1024 MB the
        // slider covers 1024 to 10224 MB.
        cacheSeekBar?.max = 9216/100
        // Mapping back divides with truncation: a stored 2048 MB gives step 10, which the listener
        // turns into 2024 MB if that step is selected.
        cacheSeekBar?.progress = (LomoSettings.cacheSizeMb - 1024) / 100

        cacheSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Each seekbar step adds 100 MB on top of 1024 MB
                val cacheSizeMb = (1024 + progress * 100).toLong()
                var cacheSizeGB = 0.0f
                if (account != null) {
                    cacheSizeGB = DeviceInfo.cacheSizeGb(account.userName)
                }

                // The label and the stored limit update on every progress change, including ones
                // made in code, and the value is written to disk only later by LomoSettings.save
                // in onDestroy.
                cacheDetailsTx?.text = getString(R.string.local_cache_stats, cacheSizeMb, cacheSizeGB)

                LomoSettings.cacheSizeMb = cacheSizeMb.toInt()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        clear_cache_button = view.findViewById(R.id.btnClearCache)
        // Clearing the cache needs confirmation; the cancel action does nothing.
        clear_cache_button?.setOnClickListener {
            DialogHelper.showDialogWithCancel(
                view.context,
                getString(R.string.Confirm),
                "Are you sure to clear the cache?",
                {
                    clearCache()
                },
                {

                }
            )
        }

        // Send Feedback button
        view.findViewById<Button>(ViewIds.buttonSendFeedback).apply {

            setOnClickListener {
                sendFeedback()
            }
        }

        // External access settings
        addrEdit = view.findViewById(R.id.edtServerAddr)
        portEdit = view.findViewById(R.id.edtServerPort)

        // Saved values fill the address and port fields before the check button can read them.
        loadServerIPPort()

        button_check_external?.setOnClickListener {
            checkExternal(
                addrEdit?.text.toString(),
                portEdit?.text.toString()
            )
        }

        // Enable add small picture to slide view or not
        view.findViewById<CheckBox>(ViewIds.checkBoxShowSmallPic).setOnClickListener {
            checkBoxShowSmallPicClick()
        }

        // Load the default value of the checkbox
        loadShowSmallPicCheckBoxVal()
        loadPhoneStoreTextViewRun()

        // Bind redundancy set button here
        bindRedundancyButton()

        // About info
        mAboutVersion = view.findViewById(R.id.textViewAboutDetail)
        mAboutVersion.text = getString(R.string.version01) + AppInfo.versionName()
        mAboutVersionServer = view.findViewById(R.id.textViewAboutServerInfo)
        mButtonUpdateServer = view.findViewById(R.id.buttonUpdateServer)
        mButtonUpdateServer.setOnClickListener { updateServerBtnClick() }

        // Offline cache manager
        mButtonOfflineCacheMgr = view.findViewById(R.id.buttonOfflineCacheMgr)
        mButtonOfflineCacheMgr.setOnClickListener { openOfflineCacheMgr() }

        // Local directory manager
        mButtonLocalDirMgr = view.findViewById(R.id.buttonDirectoryMgr)
        mButtonLocalDirMgr.setOnClickListener { openLocalDirectoryMgr() }

        // Auto download original checkbox
        mCheckBoxAutoFetchOriginal = view.findViewById(R.id.checkBoxAutoFetchOriginal)
        mCheckBoxAutoFetchOriginal.setOnClickListener { autoFetchCheckBoxClick() }
        mCheckBoxAutoFetchOriginal.isChecked = LomoSettings.fetchOriginalAutomatically

        // The view model is scoped to this fragment, and the observer is tied to the fragment
        // lifecycle, not the view lifecycle.
        mSettingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        mSettingsViewModel.getServerInfo().observe(this, serverInfoObserver())

        // Called after the observer is registered so that the refresh it triggers is delivered to
        // the storage text.
        fetchServerInfo()

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SettingsActionListener; any other host fails at attach
        // time with a RuntimeException.
        if (context is SettingsActionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnUploadStatsFragmentInteractionListener")
        }
    }

    /**
     * Any ARG_PARAM1 and ARG_PARAM2 strings from the arguments are stored in param1 and param2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDetach() {
        Timber.d("onDetach")
        super.onDetach()
    }

    private fun checkBoxShowSmallPicClick() {
        val showBefore = LomoSettings.showSmallPicLess1K
        val showNow = requireView().findViewById<CheckBox>(ViewIds.checkBoxShowSmallPic).isChecked

        LomoSettings.showSmallPicLess1K = showNow

        // The host is notified only on a real change, so a click that ends with the same value
        // sends no callback.
        if(showBefore != showNow)
            listener?.onShowSmallPicChanged()
    }

    private fun updateServerBtnClick() {
        launch {
            // The site version is downloaded only until one fetch succeeds; later taps compare
            // against the cached commit without network access.
            if (mSiteLomodVer.isEmpty()) {

                showProgress(true)
                var lomodVerFromSite = ""
                withContext(Dispatchers.IO) {
                    lomodVerFromSite = LomodClient.fetchSiteVersion()
                }

                if (lomodVerFromSite.isNotEmpty()) {
                    try {
                        val productjsonobject = JSONObject(lomodVerFromSite)
                        // The response is expected to hold a "lomod" object with a "Commit" field;
                        // a body that fails to parse is only logged, leaving the cache empty.
                        val lomodjsonobject = productjsonobject.optJSONObject("lomod")

                        val lomodSiteVer = lomodjsonobject.optString("Commit")

                        mSiteLomodVer = lomodSiteVer
                        Timber.i("updateLomod>> mLomodVerFromSite = $mSiteLomodVer")
                    }catch (e:Exception) {
                        Timber.e("updateLomod>> json parse fail")
                    }
                }
                showProgress(false)
            }

            if (mSiteLomodVer.isNotEmpty() && mServerVersion.isNotEmpty()) {
                // A substring match is used: a server version such as "v1-abc123" counts as latest
                // when the site commit is "abc123".
                if (mServerVersion.contains(mSiteLomodVer)) {
                    ToastUtils.showToastIfNotEmpty(requireContext(), ToastState.SERVER_IS_LATEST)
                } else {
                    val toastMessage = ToastUtils.getToastMessage(
                        ToastState.SERVER_NEED_UPDATE) + mSiteLomodVer
                    ToastUtils.showCenteredToast(requireContext(), toastMessage)
                }
            } else {
                ToastUtils.showToastIfNotEmpty(
                    requireContext(), ToastState.SERVER_VER_NOT_AVAIABLE_NOW)
            }
        }
    }

    private fun autoFetchCheckBoxClick() {
        val beforeValue = LomoSettings.fetchOriginalAutomatically
        val afterValue = mCheckBoxAutoFetchOriginal.isChecked

        // The new value is stored before the host is told, so the host's callback already reads
        // the updated setting.
        LomoSettings.fetchOriginalAutomatically = afterValue
        if (beforeValue != afterValue)
            listener?.onAutoFetchChanged()
    }

    private fun clearCache() {
        val account =
            AccountPrefs.loadUser(LomorageApplication.appContext)
        if (account != null) {
            // After clearing, both the cache stats and the phone storage text are reloaded, since
            // freeing the cache changes the free space.
            DeviceInfo.clearCache(account.userName)

            loadCachesTextViewRun()
            loadPhoneStoreTextViewRun()
        }
    }

    private fun loadServerIPPort() {
        val addrStr = AccountPrefs.readSetting("lomorage.external.host",
            LomorageApplication.appContext)
        val portStr = AccountPrefs.readSetting("lomorgae.external.port",
            LomorageApplication.appContext)
        // If either key has never been stored, both fields keep their layout defaults.
        if (addrStr == null || portStr == null) return

        if(addrStr.isNotEmpty()) addrEdit?.setText(addrStr)
        if(portStr.isNotEmpty()) portEdit?.setText(portStr)
    }

    private fun saveServerIPPort() {
        val addrStr = addrEdit?.text.toString()
        val portStr = portEdit?.text.toString()

        // The pair is written only when both fields have text, so clearing one field keeps the
        // last saved values.
        if(!addrStr.isNullOrEmpty() && !portStr.isNullOrEmpty()) {
            AccountPrefs.writeSetting("lomorage.external.host", addrStr,
                LomorageApplication.appContext)
            AccountPrefs.writeSetting("lomorgae.external.port", portStr,
                LomorageApplication.appContext)
        }
    }

    private fun sendEmail(filePath: String) {

        var needAddAttachment = true
        val logFile = File(filePath)
        // A missing or empty log file still lets the mail be composed, just without an attachment.
        if (!(logFile.exists()) || logFile.length() <= 0) {
            needAddAttachment = false
            Timber.e("sendEmail logfile error! $logFile, needAddAttachment = $needAddAttachment")
        }
        var emailOK = true
        try {
            val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            // ACTION_SEND_MULTIPLE with an EXTRA_STREAM list is used, so the list is attached even
            // when it is empty.
            emailIntent.type = "vnd.android.cursor.dir/email"
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                AppInfo.feedbackEmails())
            val list = ArrayList<Uri>()
            if (needAddAttachment) {
                // FileProvider turns the file into a content URI that the mail app can read; this
                // throws if the file lies outside the provider's configured paths, and the catch
                // below handles that.
                val uri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.dordeza.lomorage.provider", logFile
                )
                list.add(uri)
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Lomorage feedback: no sensitive data")
            emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackText())
            val packageManager = activity?.packageManager
            // The chooser opens only when some installed activity handles the intent; otherwise
            // the same dialog as for an exception tells the user that no mail app is installed.
            if (packageManager != null && emailIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(emailIntent, "Send email..."))
            } else {
                emailOK = false
            }

        }catch (e: Exception) {
            emailOK = false
            Timber.e("sendEmail exception")
        }

        if (!emailOK) {
            DialogHelper.showDialog(
                requireContext(),
                getString(R.string.Tips),
                getString(R.string.No_email_app_installed)
            ) { dialogInterface: DialogInterface -> dialogInterface.dismiss() }
        }
    }

    override fun onDestroy() {
        // The progress bar lives in the activity and outlives this fragment, so it is hidden here
        // to avoid leaving it on screen.
        showProgress(false)
        button_check_external?.setOnClickListener(null)
        // Cancelling the context cancels coroutineScopeJob, so running launches stop before they
        // touch views of a destroyed fragment.
        coroutineContext.cancel()
        // The address and port are saved only here, so values typed in the fields persist only
        // when the fragment is destroyed.
        saveServerIPPort()
        // All LomoSettings changes made on this screen, such as the cache limit, are written here
        // in one step.
        LomoSettings.save()
        listener = null

        super.onDestroy()
    }

    private fun openLocalDirectoryMgr() {
        val intent = Intent(activity, LocalDirectoryMgrActivity::class.java)
        activity?.startActivity(intent)
    }

    private fun openOfflineCacheMgr() {
        val intent = Intent(activity,
            OfflineCacheMgrActivity::class.java)
        activity?.startActivity(intent)
    }

    /**
     * Each screen opener starts its activity through the host activity and does nothing when the
     * fragment is detached.
     */
    fun openFrameMgr() {
        val intent = Intent(activity, FrameMgrActivity::class.java)
        activity?.startActivity(intent)
    }

    private fun openRedundancySet() {
        val intent = Intent(activity, RedundancyBackupSetActivity::class.java)
        activity?.startActivity(intent)
    }

    companion object
}
