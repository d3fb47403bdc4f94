/*
 * Shows an update prompt over the current activity. When the user accepts, it downloads the APK
 * through the system DownloadManager into the app's external Downloads folder and then opens the
 * installer. This singleton holds the shared state. downloadId links the enqueue, the completion
 * broadcast and the status queries. appSavePath is set by prepareDownload and later read by
 * installApk. A downloadId of 0 means no download is being tracked, and a failed, removed or
 * damaged download resets it so the next tap starts over.
 */
package com.quavotia.taxipassenger.manager

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import manager.ActivityStack
import base.BaseApplication
import app.ui.showToast
import app.ui.showToastRes
import app.util.FileUtils
import com.quadedex.base.dialog.BaseDialog
import com.quadedex.base.dialog.NomalDialogBuilder
import com.quadedex.respository.model.AppUpdateInfoBean
import com.quavotia.taxipassenger.R
import java.io.File

object AppUpdateManager {
    /**
     * Id returned by enqueue, where 0 means none. While it is positive, prepareDownload queries
     * that download's status instead of starting another one.
     */
    private var downloadId: Long = 0
    var downloadReceiver: BroadcastReceiver? = null
    var dialog: BaseDialog? = null
    /**
     * Class name of the activity that last showed the dialog. A repeat call on the same activity
     * while the dialog is still showing is ignored.
     */
    private var lastActivityClassName: String? = null
    /**
     * Set only in prepareDownload, so calling installApk before any prepareDownload throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appSavePath: String
    private var appContext: Context = BaseApplication.context
    /**
     * Fetched on first use, from the application context rather than an activity.
     */
    private val downloadManager by lazy {
        appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    }


    fun showUpdateDialog(bean: AppUpdateInfoBean?) {
        // Nothing is shown for a null bean or a flag of 0.
        if (bean == null || bean.getFlag() == 0) return
        val currentActivity = ActivityStack.currentActivity() ?: return
        if (currentActivity.isFinishing) return
        // A call from a different activity, or after the dialog was dismissed, replaces the old
        // dialog instead of returning.
        val isSameActivityAndDialogShowing = lastActivityClassName == currentActivity.javaClass.name && (dialog?.isShowing == true)

        if (isSameActivityAndDialogShowing) return

        lastActivityClassName = currentActivity.javaClass.name
        // Types 1 and 2 force the update. The dialog can't be cancelled, the cancel button closes
        // every activity, and the commit button leaves the dialog open.
        val isForceUpdate = bean.getType() == 1 || bean.getType() == 2
        try {
            // Dismisses any earlier dialog first, so only one dialog is ever tracked in dialog.
            dialog?.dismiss()
            dialog = null
            val updateDialog = NomalDialogBuilder(currentActivity)
                .setContentView(R.layout.myapp_new_dialog_update)
                .setCancelable(!isForceUpdate)
                .setText(R.id.tv_content, bean.getDescription())
                .create().apply {
                    show()
                    dialog = this
                }

            updateDialog.findViewById<TextView>(R.id.btn_cancel)?.apply {
                if (isForceUpdate) {
                    text = currentActivity.getString(R.string.text_yes)
                } else {
                    text = currentActivity.getString(R.string.text_no)
                }

            }?.setOnClickListener {
                if (isForceUpdate) {
                    // Reset so that a later prepareDownload enqueues a fresh download rather than
                    // querying the old id.
                    downloadId = 0
                    updateDialog.dismiss()
                    ActivityStack.finishAllActivities()
                } else {
                    updateDialog.dismiss()
                }
            }

            updateDialog.findViewById<TextView>(R.id.btn_commit)?.setOnClickListener {
                // A null url or version name is passed on as an empty string.
                prepareDownload(bean.getUrl() ?: "", bean.getVersionName() ?: "")
                if (!isForceUpdate) updateDialog.dismiss()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDownloadDir(): File? {
        // Returns the app-specific external Downloads folder, creating it if missing, or null when
        // that storage is unavailable.
        return BaseApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.apply {
            if (!exists()) mkdirs()
        }
    }

    private fun unregisterDownloadReceiver() {
        try {
            downloadReceiver?.let {
                // If unregistering throws, the exception is only printed and the field keeps its
                // old receiver.
                appContext.unregisterReceiver(it)
                downloadReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun prepareDownload(url: String, versionName: String) {
        // For example, version name 2.1 gives the app name followed by (v-2.1).apk.
        val fileName = appContext.getString(R.string.app_name) + "(v-${versionName}).apk"
        val downloadDir = getDownloadDir()
        appSavePath = downloadDir?.path + File.separator + fileName
        // A positive id only reports on the tracked download. An id of 0 deletes any leftover file
        // at the target path before enqueueing, so an old partial file can't be mistaken for the
        // new one.
        when {
            downloadId > 0 -> handleDownloadStatus(fileName)
            downloadId == 0L -> {
                FileUtils.deleteFile(File(appSavePath))
                enqueueDownload(fileName, url)
            }

            else -> handleDownloadStatus(fileName)
        }
    }


    private fun enqueueDownload(fileName: String, url: String) {
        val request = DownloadManager.Request(url.toUri()).apply {
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            allowScanningByMediaScanner()
            setVisibleInDownloadsUi(true)
            setTitle(fileName)
            setDescription(appContext.getString(R.string.app_update_title))
            setMimeType("application/vnd.android.package-archive")
        }
        getDownloadDir()
        // Same folder and file name that appSavePath points to, so installApk opens the file this
        // request writes.
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName)

        downloadId = downloadManager.enqueue(request)
        showToast(appContext, "开始下载:$fileName")
        // The receiver captures fileName for the toast shown when this download succeeds.
        registerDownloadReceiver(fileName)
    }

    fun installApk() {
        unregisterDownloadReceiver()
        val file = File(appSavePath)
        // A file that fails the APK check resets downloadId, so the next tap downloads again.
        if (!FileUtils.isValidApk(file)) {
            downloadId = 0
            showToast(appContext, appContext.getString(R.string.update_apk_file_is_damaged))
            return
        }
        Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // From Android N, file URIs can't be handed to other apps. A FileProvider content URI
            // with a read grant is used instead, and its authority must match the provider
            // declared for the app.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(appContext, BaseApplication.context.packageName + ".fileprovider", file).also {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                Uri.fromFile(file)
            }
            setDataAndType(uri, "application/vnd.android.package-archive")
        }.also {
            appContext.startActivity(it)
        }
    }

    private fun registerDownloadReceiver(fileName: String) {
        try {
            unregisterDownloadReceiver()
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE).also {
                downloadReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        // Broadcasts for other downloads, or with no id (-1), are ignored.
                        if (completeDownloadId == downloadId) {
                            handleDownloadStatus(fileName)
                        }
                    }
                }
                appContext.registerReceiver(downloadReceiver, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleDownloadStatus(fileName: String) {
        // 查询下载状态
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)

        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            // Pending and paused downloads match no branch, so nothing happens for them.
            when (status) {
                DownloadManager.STATUS_RUNNING -> {
                    showToastRes(appContext, R.string.app_update_title)
                }

                DownloadManager.STATUS_SUCCESSFUL -> {
                    showToast(appContext, fileName + appContext.getString(R.string.update_apk_file_is_completed))
                    // installApk also unregisters the completion receiver.
                    installApk()
                }

                DownloadManager.STATUS_FAILED -> {
                    // The next tap starts a new download.
                    downloadId = 0
                    showToast(appContext, appContext.getString(R.string.update_apk_download_failed))
                }
            }
        } else {
            // The download was removed from the system's list: the next tap starts a new one.
            downloadId = 0
        }
        cursor.close()
    }
}
