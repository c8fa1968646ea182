/*
 * Reports how a bitmap load ended: the decoded Bitmap on success, or the Throwable on failure.
 */
package com.valtatix.biaoyin.data.manager

import android.graphics.Bitmap

interface BitmapLoadListener {

    fun onSuccess(bitmap: Bitmap)

    fun onFailure(t: Throwable)

}
