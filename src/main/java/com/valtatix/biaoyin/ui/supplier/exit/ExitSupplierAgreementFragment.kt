/*
 * Shows a fixed-size confirmation dialog whose message ends in a highlighted agreement title, and
 * reports the user's choice to an optional DialogCallback. The companion start creates the
 * fragment, stores the callback on the instance and shows it tagged with the class's simple name.
 * onViewCreated then sets the message and wires the taps. Tapping the message opens the agreement
 * page, while confirm and cancel each notify the callback and close the dialog.
 */
package com.valtatix.biaoyin.ui.supplier.exit

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.extension.applyHtml
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.common.WebActivity

class ExitSupplierAgreementFragment : AppDialogFragment() {

    /**
     * Each getter runs findViewById on every access, and requireView() throws if there is no view
     * yet or it has been destroyed, so these work only between onViewCreated and view destruction.
     */
    private val exit_supplier_agreement: TextView get() = requireView().findViewById(R.id.exit_supplier_agreement)
    private val exit_supplier_agreement_cancel: TextView get() = requireView().findViewById(R.id.exit_supplier_agreement_cancel)
    private val exit_supplier_agreement_confirm: TextView get() = requireView().findViewById(R.id.exit_supplier_agreement_confirm)

    companion object {
        fun start(fm: FragmentManager, callback: DialogCallback? = null) {
            ExitSupplierAgreementFragment().also {
                it.callback = callback
            }.show(fm, ExitSupplierAgreementFragment::class.java.simpleName)
        }
    }

    private var callback: DialogCallback? = null

    override fun layout() = R.layout.mx_dialog_exit_supplier_agreement

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = getDp(300)
        params.height = getDp(212)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        exit_supplier_agreement.applyHtml(
            "发起申请后无法撤销，店铺将处于关闭状态提交申请即代表同意<font color=\"#FF0199\">《喵喜退店协议》</font>"
        )
        exit_supplier_agreement.setOnClickListener {
            action { WebActivity.start(it, App.config().exitShopAgreementUrl()) }
        }
        exit_supplier_agreement_confirm.setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        exit_supplier_agreement_cancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
    }
}
