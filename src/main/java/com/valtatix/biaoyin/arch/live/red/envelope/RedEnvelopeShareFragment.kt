/*
 * Shows a dialog asking the viewer to get a friend's help to open a cash red envelope by sharing
 * the current live. Callers set live, listener, isShare and status before showing it.
 * onViewCreated reads these once to pick the countdown and hint texts. The share button then
 * shares the live, notifies the listener and dismisses the dialog.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeShareBinding
import com.valtatix.biaoyin.extension.applyHtml
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive

class RedEnvelopeShareFragment : AppViewBindingDialogFragment<DialogRedEnvelopeShareBinding>() {
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        setViewBinding(
            DialogRedEnvelopeShareBinding.inflate(
                inflater,
                container,
                false
            )
        )
    }

    var live: Live? = null
    var listener: DialogCallback? = null
    var isShare = false

    // 同 isShare
    var share: Boolean
        get() = isShare
        /**
         * Renamed on the JVM because Java would otherwise see two setShare methods, one from
         * isShare and one from share.
         */
        @JvmName("applyShare") set(value) { isShare = value }
    var status = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getViewBinding()?.apply {
            // Any status other than STATUS_NOT_START shows the vanishing text.
            countdown.text = if (status == RedEnvelopeApi.STATUS_NOT_START) "红包即将开抢" else "红包即将消失"


            if (isShare) {
                hint.applyHtml("还需<font color=\"#E52602\">一位好友助力</font>即可抢现金红包")
            } else {
                hint.applyHtml("邀请好友助力，立即拆<font color=\"#E52602\">现金红包</font>")
            }


            shareToWechat.setOnClickListener {
                val activity = requireActivity()
                // If live is null or the host isn't an AppCompatActivity, nothing is shared and
                // the listener isn't told.
                if (live != null && activity is AppCompatActivity) {
                    ShareWithLive(activity, live!!).onShare(-1)

                    if (listener != null) {
                        listener!!.onConfirm()
                    }
                }
                // Runs in every case, whether or not the share happened.
                dismiss()
            }
        }

    }
}
