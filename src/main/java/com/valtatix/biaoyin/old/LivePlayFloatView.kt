/*
 * A draggable floating window that plays a live stream in a video view. The shared live player is
 * bound to it at construction. Touches on the content area are either treated as a tap or become a
 * drag that moves the window within the screen. The window position is held in the shared params
 * object, so layout passes keep the dragged position.
 */
package com.valtatix.biaoyin.old

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.control.LiveWatchControl
import com.valtatix.biaoyin.extension.px
import com.valtatix.biaoyin.ui.live.temp.AbstractFloatViewListener
import com.valtatix.biaoyin.ui.live.temp.IFloatView
import com.valtatix.biaoyin.ui.live.temp.LiveFloatViewParams
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePlayFloatView(private val mContext: Context, private val params: LiveFloatViewParams) :
    FrameLayout(mContext), IFloatView {


    /**
     * Receives close and tap events; it stays null until setFloatViewListener is called.
     */
    private var listener: AbstractFloatViewListener? = null
    private var contentWrap: View? = null
    /**
     * This may be null, so every player call below is null-safe.
     */
    private val player = LiveWatchControl.find()

    private var isRestorePosition = false

    /**
     * The down values hold the raw screen point of the touch, the in-screen values hold the latest
     * move point, and the in-view values hold the offset of the touch inside the content view.
     */
    private var xDownInScreen = 0f
    private var yDownInScreen = 0f
    private var xInScreen = 0f
    private var yInScreen = 0f
    private var xInView = 0f
    private var yInView = 0f
    /**
     * These are the largest left and top positions that keep the window fully on screen.
     */
    private var maxX = 0f
    private var maxY = 0f

    /**
     * This becomes true once a move leaves the tap tolerance, and stays true until the finger
     * lifts.
     */
    private var isMoving = false

    init {
        initData()
        initView()
    }

    private fun initData() {
        // For example, a 1080 screen width and a 300 window width give maxX = 780.
        maxX = App.width - params.width.toFloat()
        maxY = App.height - params.hight.toFloat()
    }

    private fun initView() {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_float_view_live_play, null)
        val videoView = inflate.findViewById<TXCloudVideoView>(R.id.live_video_view)
        contentWrap = inflate.findViewById(R.id.content_wrap)
        inflate.findViewById<View>(R.id.float_view_iv_close_window).setOnClickListener {
            listener?.close()
        }
        // The player is initialised before it gets the inflated video view.
        player?.init(context)
        player?.setVideoView(videoView)
        addView(inflate)
        // The handler always returns true, so this view consumes every touch on the content area.
        contentWrap?.setOnTouchListener { _, event ->
            onTouchEvent2(event)
        }
    }


    private fun onTouchEvent2(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                xInView = event.x
                yInView = event.y
                xDownInScreen = event.rawX
                yDownInScreen = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                xInScreen = event.rawX
                yInScreen = event.rawY
                if (!isMoving) {
                    // The move that crosses the tolerance only switches to dragging; the window
                    // first moves on the next move event.
                    isMoving = !isClickedEvent()
                } else updateView()
            }
            MotionEvent.ACTION_UP -> {
                // A tap is reported only when no drag happened since the touch went down.
                if (!isMoving) listener?.onClick()
                isMoving = false
            }
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This puts the content back at the stored position after every layout pass, so a parent
        // relayout does not undo a drag.
        if (!isRestorePosition) {
            contentWrap?.layout(
                params.x.toInt(),
                params.y.toInt(),
                (params.x + params.width).toInt(),
                (params.y + params.hight).toInt()
            )
        }
    }

    private fun updateView() {
        // Subtracting the in-view offset keeps the grabbed point under the finger. For example,
        // rawX 500 with an offset of 40 gives 460, which is then clamped to the range 0 to maxX.
        var x = xInScreen - xInView
        if (x < 0f) {
            x = 0f
        } else if (x > maxX) {
            x = maxX
        }
        var y = yInScreen - yInView
        if (y < 0f) {
            y = 0f
        } else if (y > maxY) {
            y = maxY
        }
        // The params are written before layout, so onLayout and getParams see the new position.
        params.x = x
        params.y = y
        contentWrap?.layout(
            params.x.toInt(),
            params.y.toInt(),
            (params.x + params.width).toInt(),
            (params.y + params.hight).toInt()
        )
    }

    private fun isClickedEvent(): Boolean {
        /*移动距离在阈值内视为点击*/
        val clickTolerance = context.px(R.dimen.margin_10)
        // The finger must stay within the tolerance on both axes to count as a tap.
        return Math.abs(xDownInScreen - xInScreen) <= clickTolerance && Math.abs(yDownInScreen - yInScreen) <= clickTolerance
    }

    override fun getParams(): LiveFloatViewParams {
        return params
    }

    override fun setFloatViewListener(listener: AbstractFloatViewListener) {
        this.listener = listener
    }

}
