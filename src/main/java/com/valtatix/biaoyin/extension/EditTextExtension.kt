/*
 * Helpers fill, focus and read EditText fields. text() trims the content and maps a null field to
 * an empty string. The numeric readers build on it and return zero for a null field or text that
 * does not parse. Top-level wrappers expose the same helpers with the field as the first argument.
 */
package com.valtatix.biaoyin.extension

import android.view.KeyEvent
import android.widget.EditText

/**
 * 填充文本并获取焦点, 光标移到末尾.
 * @receiver EditText
 */
fun EditText.applyFocus(fillText: String? = null) {
    // A null or empty fillText leaves the existing text in place.
    if (fillText != null && fillText.isNotEmpty()) {
        setText(fillText)
    }
    // Focus and cursor changes are posted, so they run after the current message; the length is
    // read there, from the trimmed text.
    post {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        val len = text().length
        if (len > 0) {
            setSelection(len)
        }
    }
}

/**
 * 获取文本内容
 * @receiver [EditText]
 * @return String
 */
fun EditText?.text(): String {
    if (this == null) return ""
    return this.text?.toString()?.trim().orEmpty()
}

/**
 * 输入框输入的文本是不是空.
 * @receiver EditText
 * @return Boolean
 */
fun EditText.isEmpty(): Boolean {
    return text().isEmpty()
}

fun EditText?.float_(): Float {
    if (this == null) return 0f
    val t = text()
    return try {
        // For example, " 3.5 " trims to 3.5, while "abc" parses to null and yields 0f.
        t.toFloatOrNull() ?: 0f
    } catch (e: Exception) {
        0f
    }
}

fun EditText?.double_(): Double {
    if (this == null) return 0.0
    val t = text()
    return try {
        t.toDoubleOrNull() ?: 0.0
    } catch (e: Exception) {
        0.0
    }
}

fun EditText?.int_(): Int {
    if (this == null) return 0
    val t = text()
    return try {
        t.toIntOrNull() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun EditText?.long_(): Long {
    if (this == null) return 0L
    val t = text()
    return try {
        t.toLongOrNull() ?: 0L
    } catch (e: Exception) {
        0L
    }
}

/**
 * disable EditText key enter down.
 * @receiver EditText
 */
fun EditText?.disableEnter() {
    // Returns true, consuming the action, only when the event carries the Enter key code; actions
    // with a null event are passed on.
    this?.setOnEditorActionListener { _, _, event ->
        KeyEvent.KEYCODE_ENTER == event?.keyCode
    }
}

// The same helpers called with the EditText as first argument, e.g. text(editText).
@JvmName("applyFocusOf") fun applyFocus(editText: EditText, fillText: String? = null) = editText.applyFocus(fillText)
@JvmName("textOf") fun text(editText: EditText?) = editText.text()
@JvmName("disableEnterOf") fun disableEnter(editText: EditText?) = editText.disableEnter()
