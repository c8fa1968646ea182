/*
 * Turns a View that is not on screen into a bitmap of a chosen size.
 */
package com.valtatix.biaoyin.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtil {

    /**
     * 把一个未挂到窗口上的 View 按给定宽高（像素）测量、布局后画到一张同样大小的图上，
     * 用于生成分享海报。
     */
    fun createBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        // Measure must come before layout so the children get sized, and EXACTLY makes the view
        // take this width and height whatever its layout params say.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
