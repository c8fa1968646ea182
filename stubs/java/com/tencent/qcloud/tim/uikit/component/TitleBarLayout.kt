// Stand-in for Tencent TUIKit's TitleBarLayout (com.tencent.imsdk:tuikit, not served): a back icon, the page title
// (id page_title, an id the app declares), a right text and a right icon.
package com.tencent.qcloud.tim.uikit.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Unlike TUIKit's title bar, this stub takes only a Context and builds its views in code, so XML
 * layouts can't inflate it; the title gets the page_title id only if the app declares that id.
 */
class TitleBarLayout(context: Context) : LinearLayout(context) {
    val leftIcon = ImageView(context)
    val middleTitle = TextView(context)
    val rightTitle = TextView(context)
    val rightIcon = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        middleTitle.id = resources.getIdentifier("page_title", "id", context.packageName)
        middleTitle.textSize = 17f
        middleTitle.gravity = Gravity.CENTER
        rightTitle.visibility = View.GONE
        addView(leftIcon)
        addView(middleTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightTitle)
        addView(rightIcon)
    }

    fun setLeftIcon(resId: Int) {
        leftIcon.setImageResource(resId)
    }

    fun setOnLeftClickListener(listener: View.OnClickListener?) {
        leftIcon.setOnClickListener(listener)
    }

    fun setOnRightClickListener(listener: View.OnClickListener?) {
        rightTitle.setOnClickListener(listener)
        rightIcon.setOnClickListener(listener)
    }
}
