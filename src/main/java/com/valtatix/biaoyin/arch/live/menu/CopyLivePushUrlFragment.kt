/*
 * Shows the push URL in a 172dp-tall dialog with cancel and copy buttons. Copy puts a non-empty
 * URL on the clipboard, and both buttons close the dialog. Create it through start, so that
 * livePushUrl is set before the view is built.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.databinding.DialogLivePushUrlBinding
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.dp

class CopyLivePushUrlFragment : AppViewBindingDialogFragment<DialogLivePushUrlBinding>() {

    var livePushUrl: String = ""

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        setViewBinding(DialogLivePushUrlBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.run {
            pushUrl.setText(livePushUrl)
            cancel.setOnClickListener { dismiss() }
            copyPushUrl.setOnClickListener {
                // An empty URL skips the copy but still closes the dialog.
                if (livePushUrl.isNotEmpty()) {
                    livePushUrl.copyToClip(requireActivity())
                }
                dismiss()
            }
        }
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Only the height is overridden here; all other window settings come from the base class.
        params.height = 172.dp
    }

    companion object {
        /**
         * The URL is assigned before show, so onViewCreated finds it already set.
         */
        fun start(fm: FragmentManager, livePushUrl: String) {
            val fragment = CopyLivePushUrlFragment()
            fragment.livePushUrl = livePushUrl
            fragment.show(fm)
        }
    }
}
