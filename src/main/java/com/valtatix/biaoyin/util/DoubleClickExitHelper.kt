/*
 * Keeps the last back-press time and its toast between calls, so one helper has to live as long as
 * the activity that forwards its key events.
 */
package com.valtatix.biaoyin.util

import android.app.Activity
import android.view.KeyEvent
import android.widget.Toast
import com.valtatix.biaoyin.app.ActivityStack

/**
 * 双击返回键退出应用：第一次按返回键提示，2 秒内再按一次关闭所有页面。
 */
class DoubleClickExitHelper(private val activity: Activity) {

    private val interval = 2000L
    private var lastBackTime = 0L
    private var toast: Toast? = null

    /**
     * 只处理返回键；其他按键返回 null，交给页面默认处理。
     */
    fun onKeyDown(keyCode: Int): Boolean? {
        if (keyCode != KeyEvent.KEYCODE_BACK) return null
        val now = System.currentTimeMillis()
        // Presses at 1000 and 2500 ms (gap 1500) close the app, while at 1000 and 3100 ms the
        // second press only restarts the window.
        if (now - lastBackTime <= interval) {
            toast?.cancel()
            ActivityStack.get().finishAllActivity()
        } else {
            lastBackTime = now
            toast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).apply { show() }
        }
        return true
    }
}
