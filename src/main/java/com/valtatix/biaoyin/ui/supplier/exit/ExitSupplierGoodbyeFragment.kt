/*
 * Shows a dialog sized 280 by 312 through getDp, with a confirm and a cancel button, and passes
 * the choice to an optional DialogCallback. start sets the callback on a new instance before
 * showing it, and onViewCreated binds the buttons. Each button notifies the callback first and
 * then dismisses, so the callback runs while the dialog is still attached.
 */
package com.valtatix.biaoyin.ui.supplier.exit

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class ExitSupplierGoodbyeFragment : AppDialogFragment() {

    private val exit_supplier_goodbye_cancel: TextView get() = requireView().findViewById(R.id.exit_supplier_goodbye_cancel)
    private val exit_supplier_goodbye_confirm: TextView get() = requireView().findViewById(R.id.exit_supplier_goodbye_confirm)

    companion object {
        fun start(fm: FragmentManager, callback: DialogCallback? = null) {
            ExitSupplierGoodbyeFragment().also {
                it.callback = callback
            }.show(fm, ExitSupplierGoodbyeFragment::class.java.simpleName)
        }
    }

    private var callback: DialogCallback? = null

    override fun layout() = R.layout.mx_dialog_exit_supplier_goodbye

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = getDp(280)
        params.height = getDp(312)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // When start was given no callback, the ?. call skips the notification and the button only
        // dismisses the dialog.
        exit_supplier_goodbye_confirm.setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        exit_supplier_goodbye_cancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
    }
}
