/*
 * Shows a dialog where the user types a reason for rejecting a refund and hands that reason to a
 * RejectRefundInterface. start attaches the callback before show. The confirm button reads the
 * text field: only non-empty text reaches onConfirm and closes the dialog, while empty text raises
 * a toast asking for a reason.
 */
package com.valtatix.biaoyin.ui.supplier.refund

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class RejectRefundFragment : AppDialogFragment() {

    override fun layout() = R.layout.mx_dialog_reject_refund

    private var impl: RejectRefundInterface? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.reject_refund_confirm).setOnClickListener {
            val content = this.view?.findViewById<EditText>(R.id.reject_refund_content).text()
            // Empty input leaves the dialog open so the user can try again; the callback fires
            // before dismiss.
            if (content.isNotEmpty()) {
                impl?.onConfirm(content)
                dismiss()
            } else toast("请输入拒绝理由")
        }

        // Returning true consumes only Enter key events; a null event, which editor actions may
        // send, gives false so default handling continues.
        view.findViewById<EditText>(R.id.reject_refund_content).setOnEditorActionListener { v, actionId, event ->
            // Enter key hides the soft keyboard
            if (KeyEvent.KEYCODE_ENTER == event?.keyCode) {
                action { activity ->
                    hideKeyboard(activity, activity.currentFocus)
                }
                true
            } else false
        }
    }

    companion object {
        fun start(fm: FragmentManager, impl: RejectRefundInterface) {
            RejectRefundFragment().run {
                this.impl = impl
                show(fm, this::class.java.simpleName)
            }
        }
    }
}
