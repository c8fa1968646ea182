/*
 * A centered confirmation dialog that shows a title and a file name, with cancel and confirm
 * buttons that forward to a DialogCallback. start builds the dialog, fills its fields through
 * apply, then shows it. onViewCreated later copies those fields into the views, so they must be
 * set before show.
 */
package com.valtatix.biaoyin.ui.supplier.excel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.extension.px
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class ExcelDialog : AppDialogFragment() {

    companion object {
        fun start(
            fm: FragmentManager,
            title: String,
            file: String,
            callback: DialogCallback
        ) {
            val dialog = ExcelDialog()
            // This resolves to the private three-argument member below, not to Kotlin's apply
            // scope function.
            dialog.apply(title, file, callback)
            dialog.show(fm, dialog.javaClass.simpleName)
        }
    }

    private var callback: DialogCallback? = null

    private var title = ""

    private var file = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.dialog_excel_title).text = title
        requireView().findViewById<TextView>(R.id.dialog_excel_file).text = file

        // Each button dismisses the dialog first and only then notifies the callback. With a null
        // callback, the button just closes the dialog.
        requireView().findViewById<TextView>(R.id.dialog_excel_cancel).setOnClickListener {
            dismiss()
            callback?.onCancel()
        }
        requireView().findViewById<TextView>(R.id.dialog_excel_confirm).setOnClickListener {
            dismiss()
            callback?.onConfirm()
        }
    }

    private fun apply(title: String, file: String, callback: DialogCallback) {
        this.title = title
        this.file = file
        this.callback = callback
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.apply {
            gravity = Gravity.CENTER
            // The width is App.width minus the margin_larger dimension in pixels, which leaves a
            // gap at the sides.
            width = App.width - px(appContext, R.dimen.margin_larger)
        }
    }

    override fun layout() = R.layout.mx_dialog_excel
}
