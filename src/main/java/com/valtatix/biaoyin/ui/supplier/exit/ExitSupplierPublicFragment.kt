/*
 * Asks the user to confirm turning the shop-exit public notice on or off, with the wording chosen
 * from a flag passed at creation. start puts isPublic into the fragment's arguments Bundle and
 * sets the callback on the instance. onViewCreated reads the flag back and wires both buttons to
 * notify the callback and dismiss. It then sets the title and hint from the flag.
 */
package com.valtatix.biaoyin.ui.supplier.exit

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class ExitSupplierPublicFragment : AppDialogFragment() {

    private val exit_supplier_public_title: TextView get() = requireView().findViewById(R.id.exit_supplier_public_title)
    private val exit_supplier_public_hint: TextView get() = requireView().findViewById(R.id.exit_supplier_public_hint)
    private val exit_supplier_public_cancel: TextView get() = requireView().findViewById(R.id.exit_supplier_public_cancel)
    private val exit_supplier_public_confirm: TextView get() = requireView().findViewById(R.id.exit_supplier_public_confirm)

    companion object {
        private const val KEY_IS_PUBLIC = "isPublic"

        fun start(fm: FragmentManager, isPublic: Boolean, callback: DialogCallback? = null) {
            ExitSupplierPublicFragment().also {
                it.arguments = Bundle().also {
                    it.putBoolean(KEY_IS_PUBLIC, isPublic)
                }
                it.callback = callback
            }.show(fm, ExitSupplierPublicFragment::class.java.simpleName)
        }
    }

    private var callback: DialogCallback? = null
    private var isPublic = false

    override fun layout() = R.layout.mx_dialog_exit_supplier_public

    /**
     * Keeps whatever the base class sets, including the width, and overrides only the height.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        params.height = getDp(134)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the arguments Bundle filled in start, which the fragment keeps when it is
        // recreated.
        isPublic = getBooleanArgument(KEY_IS_PUBLIC)

        exit_supplier_public_confirm.setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        exit_supplier_public_cancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }

        // Example: with isPublic true the dialog asks whether to cancel the exit notice and warns
        // that it must start over next time. With false it asks whether to start the notice and
        // warns that customers will no longer be able to buy.
        exit_supplier_public_title.text = if (isPublic) "是否取消退店公示" else "是否进行退店公示"
        exit_supplier_public_hint.text = if (isPublic) "关闭公示后，下次公示仍需重新开始" else "开启后顾客将无法进行购买您的店铺产品"
    }
}
