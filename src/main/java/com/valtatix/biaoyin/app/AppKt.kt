/*
 * Shared top-level helpers: an empty-string constant and a conversion from File to Uri.
 */
@file:JvmName("AppKt")

package com.valtatix.biaoyin.app

import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

const val EMPTY = ""

fun File.uri(): Uri {
    // From Android N this returns a FileProvider content URI under the configured authority;
    // earlier versions use a plain file URI.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(App.context, App.config().provider(), this)
    } else {
        Uri.fromFile(this)
    }
}
