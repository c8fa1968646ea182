/*
 * Shows a refund confirmation dialog and passes its dismissal on to a listener supplied by the
 * caller. Callers open it through start, which sets the listener before show, so the listener is
 * in place by the time onDismiss runs.
 */
package com.valtatix.biaoyin.ui.supplier.refund

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class ConfirmRefundFragment : AppDialogFragment() {

    override fun layout() = R.layout.mx_dialog_confirm_refund

    private var listener: DialogInterface.OnDismissListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.confirm_refund).setOnClickListener { refund() }
    }

    /**
     * Runs the base dismissal first, then notifies the listener; when the listener is null, nobody
     * is told.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss(dialog)
    }

    private fun refund() {

    }

    companion object {
        fun start(fm: FragmentManager, listener: DialogInterface.OnDismissListener) {
            ConfirmRefundFragment().run {
                this.listener = listener
                show(fm, javaClass.simpleName)
            }
        }
    }
}
