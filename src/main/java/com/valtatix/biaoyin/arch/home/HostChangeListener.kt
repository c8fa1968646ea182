/*
 * Dialog item callback that switches App's host to the picked item's text, doing nothing when it
 * already equals App.HOST.
 */
package com.valtatix.biaoyin.arch.home

import com.afollestad.materialdialogs.MaterialDialog
import com.valtatix.biaoyin.app.App

class HostChangeListener : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(
        dialog: MaterialDialog,
        index: Int,
        text: CharSequence
    ) {
        if (App.HOST != text.toString()) {
            App.changeHost(text.toString())
        }
    }
}
