/*
 * A fixed-size dialog with two choices. The follow-and-grab button calls onConfirm on the optional
 * listener, and the give-up button calls onCancel. Either button then dismisses the dialog. The
 * listener must be assigned before a tap for the choice to be delivered; with no listener the
 * dialog only closes.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeAttentionBinding
import com.valtatix.biaoyin.extension.getDp

/**
 * 用户关注弹窗
 */
class RedEnvelopeAttentionFragment : AppViewBindingDialogFragment<DialogRedEnvelopeAttentionBinding>() {
    /**
     * Nullable so that either button still closes the dialog when nobody listens.
     */
    var listener: DialogCallback? = null

    /** 初始化 ViewBinding */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = DialogRedEnvelopeAttentionBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关注并抢点击事件
        viewBinding?.attentionAndRob?.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        // 放弃点击事件
        viewBinding?.giveUp?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    /** 自定义窗口 */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = 262.getDp()
        params.height = 150.getDp()
    }
}
