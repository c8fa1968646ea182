/*
 * A logging front over android.util.Log that drops every message until enable(true) is called; the
 * one-argument overloads use this object's simple class name as the tag.
 */
package com.valtatix.biaoyin.util

import android.util.Log

object MiaoXiLog {
    /**
     * Starts false, so nothing is logged before enable runs.
     */
    private var ENABLE = false
    private val TAG = MiaoXiLog::class.java.simpleName

    fun enable(showLog: Boolean) {
        ENABLE = showLog
    }

    fun i(content: String) {
        i(TAG, content)
    }

    fun i(tag: String, content: String) {
        if (ENABLE) {
            Log.i(tag, content)
        }
    }

    fun d(content: String) {
        d(TAG, content)
    }

    fun d(tag: String, content: String) {
        if (ENABLE) {
            Log.d(tag, content)
        }
    }

    fun w(content: String) {
        w(TAG, content)
    }

    fun w(tag: String, content: String) {
        if (ENABLE) {
            Log.w(tag, content)
        }
    }

    fun e(content: String) {
        e(TAG, content)
    }

    fun e(tag: String, content: String) {
        if (ENABLE) {
            Log.e(tag, content)
        }
    }
}
