/*
 * Declares two callbacks with no arguments, for a dialog's confirm and cancel results.
 */
package com.valtatix.biaoyin.data.interfaces

interface DialogCallback {
    //回调，确认取消
    fun onConfirm()
    fun onCancel()
}
