// Replacement for uCrop (com.yalantis:ucrop 2.2.0, whose UCropActivity is built on the old android.support library):
// the builder the app calls; start opens UCropActivity for a result.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.extras) }

    fun withAspectRatio(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun start(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, UCropActivity::class.java).putExtras(extras), requestCode)
    }

    /** The crop screen's colours; kept in the extras, the replacement screen draws no toolbar. */
    class Options {
        internal val extras = Bundle()

        fun setStatusBarColor(color: Int) = extras.putInt("$PREFIX.StatusBarColor", color)

        fun setToolbarColor(color: Int) = extras.putInt("$PREFIX.ToolbarColor", color)

        fun setToolbarWidgetColor(color: Int) = extras.putInt("$PREFIX.UcropToolbarWidgetColor", color)
    }

    companion object {
        private const val PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$PREFIX.OutputUri"
        const val EXTRA_ASPECT_RATIO_X = "$PREFIX.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "$PREFIX.AspectRatioY"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)
    }
}
