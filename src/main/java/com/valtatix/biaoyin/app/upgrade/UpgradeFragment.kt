/*
 * Shows an upgrade dialog for an AppUpgradeInfo passed in as a serialized argument and, for forced
 * updates, shows download progress inside it. On view creation the fragment reads the argument,
 * builds the UI, then observes the activity-scoped IntervalTaskViewModel. Each tick asks
 * UpgradeManager about the download whose id is stored in Xml and refreshes the bar and
 * percentage. Ticks only start when the forced-upgrade button calls vm.startTask(), and
 * onDestroyView stops them.
 */
package com.valtatix.biaoyin.app.upgrade

import android.app.DownloadManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report

/**
 * 应用升级
 */
class UpgradeFragment : AppDialogFragment() {

    private lateinit var appInfo: AppUpgradeInfo

    /**
     * Scoped to the activity, so the ticking task can outlive this view; it must be stopped
     * explicitly in onDestroyView.
     */
    internal val vm by activityViewModels<IntervalTaskViewModel>()

    companion object {
        private const val KEY_APP_INFO = "appInfo"

        fun newInstance(
            info: AppUpgradeInfo
        ) = UpgradeFragment().apply {
            addSerializableArgument(KEY_APP_INFO, info)
        }
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = calculateDialogWidth(48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument dismisses and returns early, so appInfo stays uninitialized and no
        // observer is ever registered.
        this.appInfo = getSerializableArgument(KEY_APP_INFO) as AppUpgradeInfo? ?: run {
            dismiss()
            return
        }
        setupUI(this.appInfo)

        vm.intervalChange.observe(viewLifecycleOwner) {
            val arr = UpgradeManager.get().queryDownloadProgress(appContext, Xml.get().apkDownloadId)
            // The array is read as downloaded, total and status. The bar only changes while the
            // status is RUNNING; any other status leaves it unchanged.
            if (arr != null && arr.size == 3) {
                if (DownloadManager.STATUS_RUNNING == arr[2]) {
                    try {
                        // Example: 5242880 of 20971520 gives 25. A total of 0 gives Infinity,
                        // which becomes Int.MAX_VALUE, or NaN, which becomes 0. A negative total
                        // gives a negative value. The range check below drops Int.MAX_VALUE and
                        // negative values.
                        val progress = (arr[0] * 100.0 / arr[1]).toInt()
                        MiaoXiLog.e("(" + arr[2] + ")  " + arr[0] + " * 100 / " + arr[1] + " = " + progress)
                        if (progress in 0..100) {
                            progress.let {
                                requireView().findViewById<ProgressBar>(R.id.progress).progress = it
                                requireView().findViewById<TextView>(R.id.progress_text).text = "$it%"
                            }
                        }
                    } catch (e: Exception) {
                        Report.error("版本升级异常", e)
                    }
                }
            }
        }
    }

    private fun setupUI(appInfo: AppUpgradeInfo) {
        if (!isAdded) return
        // Size is divided by 1024 twice, so 15728640 becomes 15.0 before toText formats it.
        requireView().findViewById<TextView>(R.id.version_info).text = "发现新版本v${appInfo.version},软件大小${(appInfo.size / 1024.0 / 1024).toText()}M"
        requireView().findViewById<TextView>(R.id.upgrade_content).text = appInfo.updateDescription

        requireView().findViewById<Button>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.upgrade).setOnClickListener {
            action {
                if (appInfo.forceUpdate) {
                    // 强制更新
                    // Forced updates keep the dialog open and poll progress. Optional ones start
                    // the download and close. The button stays, to try again, while nothing
                    // started.
                    if (!UpgradeManager.get().checkAndDownload(it, appInfo)) return@action
                    requireView().findViewById<View>(R.id.upgrade).disable()
                    requireView().findViewById<Button>(R.id.upgrade).text = "升级中…"
                    requireView().findViewById<View>(R.id.progress_layout).visible()
                    vm.startTask()
                } else {
                    // 放弃强制更新 仅执行下载操作
                    UpgradeManager.get().checkAndDownload(it, appInfo)
                    // Closes whether or not checkAndDownload returned true.
                    dismiss()
                }
            }
        }
        // Invisible rather than gone, so the layout keeps its space until a forced upgrade reveals
        // it.
        requireView().findViewById<View>(R.id.progress_layout).invisible()

        if (appInfo.forceUpdate) {
            // A forced update can't be dismissed: it isn't cancelable, has no cancel button, and
            // back presses are consumed by the key listener.
            applyCancelable(false)
            requireView().findViewById<View>(R.id.cancel).gone()
            requireView().findViewById<View>(R.id.upgrade).visible()
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        } else {
            requireView().findViewById<View>(R.id.cancel).visible()
            requireView().findViewById<View>(R.id.upgrade).visible()
        }
    }

    override fun onDestroyView() {
        // Stops the interval task before the view is torn down, so no further ticks query the
        // download for this dialog.
        vm.stopTask()
        super.onDestroyView()
    }

    override fun layout(): Int = R.layout.mx_dialog_app_upgrade
}
