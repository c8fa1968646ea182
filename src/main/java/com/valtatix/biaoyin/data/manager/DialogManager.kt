/*
 * Adds MaterialDialog helpers to Activity: a confirm/cancel prompt, a one-button prompt, a
 * single-choice list and a progress dialog. The prompt and list helpers return without doing
 * anything if the Activity is finishing or destroyed. progress has no such check; it returns the
 * dialog it has already shown so the caller can close it. The confirm prompt first reduces its
 * many alias callbacks to one positive handler and one negative handler, then builds the dialog.
 * showDialog, singleChoice and progress also have top-level forms that take the Activity as the
 * first argument.
 */
package com.valtatix.biaoyin.data.manager

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.valtatix.biaoyin.R

/**
 * Handler type for the alias parameters; it receives the dialog whose button was pressed.
 */
typealias DialogClick = (MaterialDialog) -> Unit

/**
 * 提示窗口
 * 调用处给按钮回调起过多个名字，都收在这里：确定按钮 positiveClick、positive、onPositive、onOk、onConfirm、onOKClick、
 * onRight、confirmClick、onBtnOk、callbackOK、action（排在最后，尾随 lambda 就是确定按钮）；取消按钮 negativeClick、
 * negative、onNegative、onCancel；message 同 content。
 */
fun Activity.showDialog(content: String = "",
               title: String? = "", positiveText: String = "确定", negativeText: String = "取消",
               positiveClick: ((MaterialDialog) -> Unit)? = null,
               negativeClick: ((MaterialDialog) -> Unit)? = null,
               message: String? = null,
               negative: DialogClick? = null, onNegative: DialogClick? = null, onCancel: DialogClick? = null,
               positive: DialogClick? = null, onPositive: DialogClick? = null, onOk: DialogClick? = null,
               onConfirm: DialogClick? = null, onOKClick: DialogClick? = null, onRight: DialogClick? = null,
               confirmClick: DialogClick? = null, onBtnOk: DialogClick? = null, callbackOK: DialogClick? = null,
               action: DialogClick? = null) {
    if (isFinishing || isDestroyed) return
    // Takes the first alias that is not null, in the order listed. If a caller passes both
    // positiveClick and a trailing action, positiveClick wins and action is ignored. If no alias
    // is set, the click calls nothing.
    val onPositiveClick = positiveClick ?: positive ?: onPositive ?: onOk ?: onConfirm ?: onOKClick ?: onRight
        ?: confirmClick ?: onBtnOk ?: callbackOK ?: action
    val onNegativeClick = negativeClick ?: negative ?: onNegative ?: onCancel
    MaterialDialog(this).apply {
        // The title is set only when it is neither null nor empty, so the default "" leaves the
        // dialog without a title.
        if (!title.isNullOrEmpty()) title(text = title)
        // A message that is not null replaces content. For example, message "a" with content "b"
        // shows "a".
        message(text = message ?: content)
        positiveButton(text = positiveText) { onPositiveClick?.invoke(it) }
        negativeButton(text = negativeText) { onNegativeClick?.invoke(it) }
    }.show()
}

/** 提示窗口，Activity 作为第一个参数传入的写法 */
fun showDialog(ctx: Activity, content: String = "", title: String? = "",
               onPositive: DialogClick? = null, onNegative: DialogClick? = null,
               onConfirm: DialogClick? = null, rightAction: DialogClick? = null) =
    ctx.showDialog(content, title, positiveClick = onPositive ?: onConfirm ?: rightAction, negativeClick = onNegative)

/** 提示窗口 */
fun Activity.showPositiveDialog(
    content: String,
    title: String = "",
    cancelable: Boolean = false,
    cancelOnTouchOutside: Boolean = false,
    positiveText: String = "确定",
    positiveClick: ((MaterialDialog) -> Unit)? = null,
    // 对话框关闭（按下按钮后）时回调
    onCancel: DialogClick? = null,
    // 同 positiveClick，排在最后，尾随 lambda 就是它
    onClick: DialogClick? = null
) {
    if (isFinishing || isDestroyed) return
    MaterialDialog(this).apply {
        cancelable(cancelable)
        cancelOnTouchOutside(cancelOnTouchOutside)
        if(title.isNotEmpty()) title(text = title)
        message(text = content)
        // positiveClick takes precedence over the trailing onClick lambda.
        positiveButton(text = positiveText) { (positiveClick ?: onClick)?.invoke(it) }
        // onCancel is attached through onDismiss, so it runs on any dismissal, not only on a
        // cancel gesture.
        onCancel?.let { onDismiss(it) }
    }.show()
}

/** 单选列表 */
fun Activity.singleChoice(title: String, data: List<String>,
                 listener: ((MaterialDialog, Int, CharSequence) -> Unit)?) {
    if (isFinishing || isDestroyed) return
    MaterialDialog(this).apply {
        title(text = title)
        // The listener receives the dialog, the index of the chosen item and its text.
        listItemsSingleChoice(items = data, selection = listener)
    }.show()
}

/**
 * Renamed on the JVM because this function and the extension above would both compile to the same
 * static singleChoice(Activity, String, List, Function3) signature.
 */
@JvmName("singleChoiceOn")
fun singleChoice(activity: Activity, title: String, data: List<String>,
                 listener: ((MaterialDialog, Int, CharSequence) -> Unit)?) = activity.singleChoice(title, data, listener)

/** 进度对话框 */
fun Activity.progress(hint: String = "", cancelable: Boolean = false):MaterialDialog{
    return MaterialDialog(this).apply {
        cancelable(cancelable)
        // One flag controls both back-press cancel and cancel by touching outside the dialog.
        cancelOnTouchOutside(cancelable)
        /** 提示文字为空使用默认布局 */
        if (hint.isEmpty()) {
            customView(R.layout.mx_common_progress)
        } else {
            // Inflated with a null parent so the hint TextView can be filled in before the view is
            // passed to customView.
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

/**
 * Renamed on the JVM for the same reason as singleChoiceOn: it would otherwise clash with the
 * static form of the progress extension.
 */
@JvmName("progressOn")
fun progress(activity: Activity, hint: String = "", cancelable: Boolean = false) = activity.progress(hint, cancelable)
