package com.valtatix.biaoyin.data.manager

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.valtatix.biaoyin.R

/** 提示窗口 */
fun Activity.showDialog(content: String,
               title: String = "", positiveText: String = "确定", negativeText: String = "取消",
               positiveClick: ((MaterialDialog) -> Unit)? = null,
               negativeClick: ((MaterialDialog) -> Unit)? = null) {
    // On a finishing or destroyed Activity nothing is shown and no click callback can ever fire.
    if (isFinishing || isDestroyed) return
    MaterialDialog(this).apply {
        // An empty title leaves the title row out.
        if (title.length > 0) title(text = title)
        message(text = content)
        // Click lambdas are optional; a null one still lets the button be pressed.
        positiveButton(text = positiveText) { positiveClick?.invoke(it) }
        negativeButton(text = negativeText) { negativeClick?.invoke(it) }
    }.show()
}

/** 提示窗口 */
fun Activity.showPositiveDialog(
    content: String,
    title: String = "",
    cancelable: Boolean = false,
    cancelOnTouchOutside: Boolean = false,
    positiveText: String = "确定",
    positiveClick: ((MaterialDialog) -> Unit)? = null
) {
    if (isFinishing || isDestroyed) return
    MaterialDialog(this).apply {
        cancelable(cancelable)
        cancelOnTouchOutside(cancelOnTouchOutside)
        if(title.isNotEmpty()) title(text = title)
        message(text = content)
        positiveButton(text = positiveText) { positiveClick?.invoke(it) }
    }.show()
}

/** 单选列表 */
fun Activity.singleChoice(title: String, data: List<String>,
                 listener: ((MaterialDialog, Int, CharSequence) -> Unit)?) {
    if (isFinishing || isDestroyed) return
    MaterialDialog(this).apply {
        title(text = title)
        listItemsSingleChoice(items = data, selection = listener)
    }.show()
}

/** 进度对话框 */
fun Activity.progress(hint: String = "", cancelable: Boolean = false):MaterialDialog{
    // Shown before returning; the caller keeps the dialog to dismiss it, and there is no
    // isFinishing guard here.
    return MaterialDialog(this).apply {
        cancelable(cancelable)
        // One flag controls both back-press and outside-touch cancelling.
        cancelOnTouchOutside(cancelable)
        /** 提示文字为空使用默认布局 */
        if (hint.isEmpty()) {
            customView(R.layout.mx_common_progress)
        } else {
            // Inflated by hand so the hint text is set before the view goes into the dialog.
            val view = LayoutInflater.from(this@progress)
                .inflate(R.layout.mx_common_progress, null)
            val textView = view.findViewById<TextView>(R.id.common_progress_hint)
            textView.text = hint
            customView(view = view)
        }
    }.apply {
        show()
    }
}
