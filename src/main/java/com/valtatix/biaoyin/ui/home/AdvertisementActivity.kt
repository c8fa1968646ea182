/*
 * Shows a fullscreen startup ad image from a local file and counts down before opening
 * MainActivity. A java.util.Timer ticks every period milliseconds on a background thread. Each
 * tick lowers targetCount there and posts the new value to the UI thread through taskOnUI, which
 * either relabels the skip button or ends the countdown. The countdown starts in onStart and stops
 * in onStop, so returning to the screen restarts it from the default value. Tapping skip or the
 * image ends it early, and only the image tap first stores the parsed banner in
 * MainActivity.targetBanner.
 */
package com.valtatix.biaoyin.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.glide.GlideApp
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.base.FullscreenActivity
import com.valtatix.biaoyin.util.Report
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.Timer
import java.util.TimerTask

class AdvertisementActivity : FullscreenActivity() {

    companion object {
        // 打开当前页面
        fun start(context: Context) {
            context.startActivity(Intent(context, AdvertisementActivity::class.java))
        }
    }

    // 倒计时标记值
    private var targetCount = 0

    // 倒计时计时器
    private var timer: Timer? = null
    /**
     * With a zero delay the first tick fires at once, so the label drops from 4 to 3 right after
     * onStart.
     */
    private var delay: Long = 0

    // 倒计时 计时间隔，单位：毫秒
    private var period: Long = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mx_activity_advertisement)
        findViewById<TextView>(R.id.advertisement_skip).setOnClickListener {
            stopCountdown()
            onCountdownFinish()
        }
        findViewById<ImageView>(R.id.advertisement_image).setOnClickListener {
            // Runs before onCountdownFinish so MainActivity.targetBanner is already set when
            // MainActivity starts; the skip button leaves it untouched.
            initBanner()
            stopCountdown()
            onCountdownFinish()
        }
        // 加载广告页，不使用内存和磁盘缓存
        val circle = TaskManager.get().advertisementImage
        GlideApp.with(this)
            .load(File(circle.absolutePath))
            .apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(findViewById<ImageView>(R.id.advertisement_image))
    }

    // 初始化广告页数据
    private fun initBanner() {
        // If parsing fails, the error is reported and targetBanner keeps its old value, but the
        // caller still goes on to MainActivity.
        try {
            val banner: Banner = GSON.fromJson(
                Xml.get().startupAdvertisement,
                object : TypeToken<Banner>() {}.type
            )
            MainActivity.targetBanner = banner
        } catch (e: Exception) {
            Report.error("解析启动广告屏异常：${e.message}", e)
        }
    }

    private fun onCountdownChanged(value: Int) {
        // A tick posted to the UI thread can arrive after finish(), and this check drops it.
        if (isFinishing) return
        findViewById<TextView>(R.id.advertisement_skip).text = "${value} 跳过"
    }

    private fun onCountdownFinish() {
        MainActivity.start(this)
        finish()
    }

    override fun onStart() {
        super.onStart()
        //开始倒计时
        startCountdown()
    }

    override fun onStop() {
        super.onStop()
        // 停止倒计时
        stopCountdown()
    }

    // 启动倒计时
    private fun startCountdown(current: Int = 4) {
        // Starting at 4 with a 1000 ms period, ticks at 0, 1, 2 and 3 seconds give 3, 2 and 1 on
        // the label, then 0, which ends the countdown after about three seconds.
        targetCount = current
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // A null timer means stopCountdown already ran, so a tick that was already under
                // way changes nothing.
                if (timer != null && !isFinishing) {
                    val value = --targetCount
                    taskOnUI {
                        // The count is lowered on the timer thread and its value is passed here to the UI thread.
                        if (value > 0) {
                            onCountdownChanged(value)
                        } else if (timer != null) {
                            stopCountdown()
                            onCountdownFinish()
                        }
                    }
                }
            }
        }, delay, period)
    }

    // 停止倒计时
    private fun stopCountdown() {
        // Cleared so a stale count is not carried into the next startCountdown.
        targetCount = 0
        timer?.cancel()
        timer = null
    }
}
