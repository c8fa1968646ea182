package com.valtatix.biaoyin.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.random.Random

/**
 * 点赞飘心动画
 */
class FlutteringLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val colors = intArrayOf(
        Color.parseColor("#FF4D6A"), Color.parseColor("#FF9A3C"), Color.parseColor("#FFD03C"),
        Color.parseColor("#5AD8A6"), Color.parseColor("#5B8FF9"), Color.parseColor("#B37FEB")
    )

    /**
     * Adds one heart at the bottom centre. It floats up along a random curve to the top, fading
     * out, and is removed when it gets there.
     */
    fun addHeart() {
        val heart = TextView(context).apply {
            text = "♥"
            textSize = 24f
            setTextColor(colors[Random.nextInt(colors.size)])
        }
        addView(heart, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))

        // Cubic Bezier on the translation: starts at 0, ends one layout height higher, drifting
        // sideways by up to half the width on each control point.
        val drift = width / 2f
        val x1 = (Random.nextFloat() * 2 - 1) * drift
        val x2 = (Random.nextFloat() * 2 - 1) * drift
        val x3 = (Random.nextFloat() * 2 - 1) * drift / 2
        val top = -height.toFloat()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedValue as Float
                val u = 1 - t
                heart.translationX = 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3
                heart.translationY = top * t
                heart.alpha = 1 - t
                heart.scaleX = 0.6f + 0.4f * minOf(1f, t * 5)
                heart.scaleY = heart.scaleX
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(heart)
                }
            })
            start()
        }
    }
}
