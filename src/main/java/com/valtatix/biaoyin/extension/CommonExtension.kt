/*
 * Shared helpers: one Gson instance for JSON output, quiet closing of streams, a typed prefs[key]
 * = value write for SharedPreferences, and a TextWatcher base whose three methods have empty
 * bodies.
 */
package com.valtatix.biaoyin.extension

import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.Closeable

/**
 * 全局共用的 Gson
 */
val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

fun Any?.toJson(): String = GSON.toJson(this)

/**
 * 关闭流，忽略关闭时的异常
 */
fun close(vararg closeables: Closeable?) {
    // Each closeable is closed in order, and a failure on one does not stop the rest; null entries
    // are skipped.
    closeables.forEach {
        try {
            it?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * preferences[key] = value，按值的类型保存，null 删除该项
 */
operator fun SharedPreferences.set(key: String, value: Any?) {
    val editor = edit()
    // A Double, a Set or any other type matches no branch, so nothing is written for it, yet apply
    // still runs.
    when (value) {
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Boolean -> editor.putBoolean(key, value)
    }
    editor.apply()
}

fun EditText?.double(): Double = double_()

/**
 * 只需重写用到的方法
 */
abstract class AbsTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
