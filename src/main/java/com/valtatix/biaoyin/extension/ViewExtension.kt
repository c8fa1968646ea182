/*
 * View helpers: null-safe visibility setters and their vararg forms, enable and disable that
 * return the view for chaining, size and text styling, keyboard and status bar setup, clearing
 * InputMethodManager references to a closing context, and QBadgeView badges on bottom navigation
 * items.
 */
package com.valtatix.biaoyin.extension

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun visible(vararg views: View?) = views.forEach { it.visible() }

fun invisible(vararg views: View?) = views.forEach { it.invisible() }

fun gone(vararg views: View?) = views.forEach { it.gone() }

fun <T : View> T.enable(): T = apply { isEnabled = true }

fun <T : View> T.disable(): T = apply { isEnabled = false }

/**
 * 设置宽高，没有 LayoutParams 时新建一个
 */
fun View.applySize(width: Int, height: Int) {
    // An existing LayoutParams object is reused and its width and height are overwritten;
    // assigning it again makes the view request a new layout.
    layoutParams = (layoutParams ?: ViewGroup.LayoutParams(width, height)).also {
        it.width = width
        it.height = height
    }
}

/**
 * The current width is kept; with no LayoutParams the width becomes MATCH_PARENT.
 */
fun View.applyHeight(height: Int) = applySize(layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT, height)

/**
 * 删除线（划线价）
 */
fun TextView.addDeleteLine() {
    // The flags are ORed in, so paint flags already set stay set.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
}

/**
 * 设置文字四周的图片（左、上、右、下），图片按自身大小显示
 */
fun TextView.applyDrawable(
    drawableLeft: Drawable? = null,
    drawableTop: Drawable? = null,
    drawableRight: Drawable? = null,
    drawableBottom: Drawable? = null
) = setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom)

fun TextView.applyHtml(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * 隐藏软键盘
 */
fun Context.hideKeyboard(view: View?) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // A null view passes a null window token.
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}

/**
 * 状态栏透明，内容延伸到状态栏下方
 */
fun Activity.makeStatusBarTransparent() {
    window.apply {
        // The translucent flag is cleared because statusBarColor has no effect while it is set,
        // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to be drawn at all.
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        statusBarColor = Color.TRANSPARENT
    }
}

/**
 * InputMethodManager 持有已销毁页面的 View，释放之
 */
fun Context.fixInputMethodMemoryLeak() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    // Each field is read through reflection and cleared only when its view belongs to this same
    // context, compared by identity, so views of other screens are kept.
    arrayOf("mCurRootView", "mServedView", "mNextServedView").forEach { name ->
        try {
            val field = InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }
            val view = field.get(imm) as? View
            if (view != null && view.context === this) field.set(imm, null)
        } catch (e: Throwable) {
            // 该系统版本没有这个字段
        }
    }
}

///////////////////////////////////////////////////////////////////////////
// 角标
///////////////////////////////////////////////////////////////////////////

fun createBadge(target: View): Badge = QBadgeView(target.context).bindTarget(target)

/**
 * 数量大于0显示数字，否则隐藏
 */
fun Badge.showOrHide(count: Int) {
    // A count of zero or less hides the badge.
    if (count > 0) setBadgeNumber(count) else hide(false)
}

/**
 * 底部导航第 index 个菜单的角标，传入已有的角标则复用
 */
fun BottomNavigationView.toggleBadge(index: Int, count: Int, badge: Badge? = null): Badge {
    // The first child of BottomNavigationView is cast to a ViewGroup, and index picks its child
    // item. Passing in the badge from an earlier call avoids binding a second badge to the same
    // item.
    val target = badge ?: createBadge((getChildAt(0) as ViewGroup).getChildAt(index))
    target.showOrHide(count)
    return target
}
