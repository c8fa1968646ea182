/*
 * Process-wide singleton that shows one floating live-play window over an activity's content view
 * and keeps its placement between activities. show attaches a LivePlayFloatView to
 * android.R.id.content, first detaching any window still on the previous activity, and registers
 * itself as that view's listener. dismiss copies the view's params into LastLivePlayFloatViewInfo
 * before removing it, so the next show reopens at the same spot. The activity is held through a
 * WeakReference, and show refuses to run unless topLiveActivity is LiveWatchActivity.
 */
package com.valtatix.biaoyin.ui.live.temp

import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.LiveWatchActivity
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.old.LivePlayFloatView
import com.valtatix.biaoyin.util.MiaoXiLog

import java.lang.ref.WeakReference

class LivePlayFloatViewManager private constructor() : AbstractFloatViewListener() {

    var topLiveActivity: Class<*> = LiveWatchActivity::class.java

    /**
     * JvmName avoids a JVM signature clash with the setter that the var property already
     * generates.
     */
    @JvmName("applyTopLiveActivity")
    fun setTopLiveActivity(cls: Class<*>) { topLiveActivity = cls }

    fun clearAllState() {
        LastLivePlayFloatViewInfo.get().resetPosition()
    }

    fun show(act: AppCompatActivity) {
        if (!canShow()) {
            MiaoXiLog.e("滑屏页面暂不支持画中画功能")
            return
        }

        if (weakActivity != null)
            weakActivity!!.get()?.let { dismiss(it) }

        weakActivity = WeakReference(act)
        this.contentView = act.window.decorView.rootView.findViewById(android.R.id.content)

        var params = LastLivePlayFloatViewInfo.get().params
        if (params == null) {
            params = LiveFloatViewParams()
            act.apply {
                params.width = dp2px(112F)
                params.hight = dp2px(200F)
                // The default spot is bottom-right; for example, with App.width 1080 and 3 px per
                // dp, a width of 336 gives x = 1080 - 336 - 30 = 714.
                params.x = App.width - params.width - dp2px(10F)
                params.y = App.height - params.hight - dp2px(60F)
            }
        }

        this.floatView = LivePlayFloatView(act, params!!)
        this.floatView!!.setFloatViewListener(this)
        this.contentView?.addView(this.floatView as LivePlayFloatView)
    }

    fun dismiss(act: AppCompatActivity) {
        if (weakActivity != null) {
            val actTemp = weakActivity!!.get()
            // Only acts when the stored activity is still alive and has the same class as act;
            // otherwise the view stays attached.
            if (actTemp != null && actTemp::class.java == act::class.java) {
                LastLivePlayFloatViewInfo.get().params = this.floatView?.getParams()
                this.contentView?.removeView(this.floatView as LivePlayFloatView)
                this.contentView = null
                this.floatView = null
                weakActivity = null
            }
        }
    }

    private var contentView: FrameLayout? = null
    private var floatView: IFloatView? = null
    private var weakActivity: WeakReference<AppCompatActivity>? = null

    override fun close() {
        weakActivity?.get()?.let { dismiss(it) }
    }

    fun canShow(): Boolean {
        return topLiveActivity == LiveWatchActivity::class.java
    }

    override fun onClick() {
        ActivityStack.get().finishToActivity(topLiveActivity)
    }

    companion object {
        private var instance: LivePlayFloatViewManager? = null
        @Synchronized
        fun get(): LivePlayFloatViewManager {
            if (instance == null)
                instance = LivePlayFloatViewManager()
            return instance!!
        }
    }
}
