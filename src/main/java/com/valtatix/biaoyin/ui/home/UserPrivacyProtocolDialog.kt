/*
 * Shows a modal that the user cannot dismiss by cancelling, centred on screen, asking them to
 * accept the privacy and user agreements. Two links open the full texts in a WebActivity. Tapping
 * agree or disagree first closes the dialog and then reports the choice to the registered
 * UserPrivacyProtocolListener.
 */
package com.valtatix.biaoyin.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.databinding.DialogUserPrivacyProtocolBinding
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.ui.common.WebActivity

/**
 * 用户隐私协议
 */
class UserPrivacyProtocolDialog : AppViewBindingDialogFragment<DialogUserPrivacyProtocolBinding>()
 {

    /**
     * The view is inflated without attaching it to the container. The base class receives the
     * binding through setViewBinding and returns it later as viewBinding.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        setViewBinding(DialogUserPrivacyProtocolBinding.inflate(inflater, container, false))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns off cancelling, so the dialog is closed through the agree and disagree buttons.
        applyCancelable(false)

        viewBinding?.let {
            it.menuDisagree.setOnClickListener {
                onDisagree()
            }
            it.menuAgree.setOnClickListener {
                onAgree()
            }
            it.openFullPrivacyAgreement.setOnClickListener {
                openUrl("http://web.example/web/yinsi.htm", "用户隐私协议")
            }
            it.openFullUserAgreement.setOnClickListener {
                openUrl("https://web.example/web/ruzhu.htm", "用户注册和服务协议")
            }
        }
    }

    /**
     * Width is a fixed 280 dp, converted to pixels by getDp. Height follows the content.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = 280.getDp()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
    }

    private fun openUrl(url: String, title: String) {
        WebActivity.start(requireActivity(), url, title)
    }

    /**
     * Dismisses before notifying. If no listener is set, the choice is dropped.
     */
    private fun onAgree() {
        dismiss()
        listener?.onAgree()
    }

    private fun onDisagree() {
        dismiss()
        listener?.onDisagree()
    }

    var listener: UserPrivacyProtocolListener? = null

    /**
     * The property already generates a JVM setter with this same signature. Renaming this one to
     * applyListener avoids the clash, while Kotlin callers still write setListener.
     */
    @JvmName("applyListener")
    fun setListener(listener: UserPrivacyProtocolListener?) { this.listener = listener }
}
