/*
 * Shows the cash amount a user received from a red envelope and offers a jump to its detail view.
 * The caller goes through start, which fills info and targetRedEnvelope before the dialog is
 * shown. onViewCreated then wires the close and detail buttons and fills in the amount text.
 * customWindow fixes the window size.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeOpenAmountBinding
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.toText

class RedEnvelopeOpenAmountFragment : AppViewBindingDialogFragment<DialogRedEnvelopeOpenAmountBinding>() {

    // 当前红包信息
    var info: RedEnvelopeInfo? = null

    // 红包领取信息
    var targetRedEnvelope: RedEnvelopeReceiveInfo? = null

    companion object {

        /**
         * The values are set as plain properties on the new instance rather than passed in a
         * Bundle. onViewCreated's null check dismisses the dialog if either one is missing when
         * the view is built.
         */
        fun start(
            fm: FragmentManager,
            info: RedEnvelopeInfo,
            target: RedEnvelopeReceiveInfo
        ) {
            RedEnvelopeOpenAmountFragment().also {
                it.info = info
                it.targetRedEnvelope = target
            }.show(fm)
        }

    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = DialogRedEnvelopeOpenAmountBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both values are required. The info!! and targetRedEnvelope!! in the detail click
        // listener rely on this early return.
        if (info == null || targetRedEnvelope == null) {
            dismiss()
            return
        }

        with(viewBinding) {

            this?.close?.setOnClickListener {
                dismiss()
            }

            this?.showDetail?.setOnClickListener {
                // The detail dialog is shown on parentFragmentManager with the envelope id and
                // this receive record, and this dialog closes afterwards.
                RedEnvelopeDetailFragment.start(parentFragmentManager, info!!.id, targetRedEnvelope!!)
                dismiss()
            }

            // toText formats receivePrice, and the 元现金 suffix is appended after it.
            this?.amount?.text = "${targetRedEnvelope?.receivePrice?.let { toText(it) }}元现金"
        }
    }

    /**
     * The window is a fixed 290×335 dp.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = 290.dp
        params.height = 335.dp
    }

}
