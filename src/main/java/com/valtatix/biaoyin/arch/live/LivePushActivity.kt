/*
 * Runs the host side of a live broadcast: it reads a live id and screen direction from the intent,
 * loads the room detail, prepares the pusher, then starts pushing after a countdown and a stream
 * status check. Control moves from onCreate to queryLiveInfo, then setupUI and initLivePush, then
 * a permission-gated countdown, queryLiveStatus, checkLiveStatus, onLiveStart and finally
 * startLive, which calls sdk.start. The live object, pushUrl and isLiveStart are shared by these
 * steps. onLiveEnd and onLiveForbidden reset that state and destroy the pusher. Phone call state
 * pauses and resumes the push.
 */
package com.valtatix.biaoyin.arch.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.activity.viewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.arch.live.control.LivePushControl
import com.valtatix.biaoyin.arch.live.menu.LivePushMenuFragment
import com.valtatix.biaoyin.arch.vm.CountdownViewModel
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.arch.vm.PhoneStateViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveEndSummary
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.data.source.api.LiveStatusResponse
import com.valtatix.biaoyin.databinding.ActivityLivePushBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLiveBase
import permissions.dispatcher.NeedsPermission

/**
 * Des: 直播推流
 */
class LivePushActivity : AppViewBindingActivity<ActivityLivePushBinding>(), LiveController {
    companion object {

        private const val KEY_LIVE_ID = "liveId"
        private const val KEY_DIRECTION = "direction"

        /**
         * Both extras are written here; onCreate finishes the activity when the id is 0 or
         * negative.
         */
        fun start(activity: Activity, liveId: Long, direction: Int) {
            val intent = Intent(activity, LivePushActivity::class.java)
            intent.putExtra(KEY_LIVE_ID, liveId)
            intent.putExtra(KEY_DIRECTION, direction)
            activity.startActivity(intent)
        }
    }

    /**
     * Set to true only in startLive and reset by onLiveEnd and onLiveForbidden; close and back use
     * it to choose between a plain finish and the end-live confirmation dialog.
     */
    private var isLiveStart = false
    /**
     * Assigned only after setupUI has validated the detail response; while it is null, pause and
     * resume do not touch the pusher.
     */
    private var live: Live? = null

    private var liveId: Long = 0

    private val liveVm: LiveViewModel by viewModels()

    private val countdownVm: CountdownViewModel by viewModels()

    private val phoneStateVm: PhoneStateViewModel by viewModels()

    // 1：竖屏；2：横屏
    private var direction: Int = Live.DIRECTION_PORTRAIT

    /**
     * Non-empty only between startLive and a teardown; onStart uses it to restart pushing when the
     * activity comes back and the pusher is not playing.
     */
    private var pushUrl: String = ""

    private val liveMenu: LivePushMenuFragment by lazy {
        LivePushMenuFragment()
    }

    private val sdk: LivePushControl by lazy {
        LivePushControl.get()
    }

    override fun createViewBinding() {
        setViewBinding(ActivityLivePushBinding.inflate(layoutInflater))
    }

    /**
     * When the id extra is missing, liveId stays 0, which the check in onCreate rejects.
     */
    override fun onObtainParams() {
        if (intent.hasExtra(KEY_LIVE_ID)) {
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
        }
        if (intent.hasExtra(KEY_DIRECTION)) {
            direction = intent.getIntExtra(KEY_DIRECTION, Live.DIRECTION_PORTRAIT)
        }
        applyScreenConfig(direction)
    }

    /**
     * Does not call super, so nothing is written into outState by this override.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (liveId <= 0) {
            finish()
            return
        }
        Sdk.get().checkTimLogin()
        viewBinding?.run {
            // Before the live starts, a plain finish is enough, because finish already runs
            // onLiveEnd.
            close.setOnClickListener {
                if (isLiveStart) {
                    onExitLive()
                } else {
                    finish()
                }
            }

            // The generated permission wrapper runs startLiveCountdown only once READ_PHONE_STATE
            // and RECORD_AUDIO are granted.
            prepare.startLive.setOnClickListener {
                startLiveCountdownWithPermissionCheck()
            }
            liveMenu.let {
                changeFragment(R.id.menu_container, it)
            }
        }

        liveVm.run {
            live.observe(this@LivePushActivity) {
                setupUI(it)
            }

            live.state.observe(this@LivePushActivity) {
                toast("查询直播间信息异常：${it.message}")
                finish()
            }

            // A null status is ignored, not treated as an error; failures arrive through the state
            // observer below.
            liveStatus.observe(this@LivePushActivity) {
                it ?: return@observe
                checkLiveStatus(it)
            }

            liveStatus.state.observe(this@LivePushActivity) {
                toast("查询直播流状态异常：${it.message}")
                finish()
            }

            // The server reply may carry a new chat group id and push URL; each one replaces the
            // loaded value only when non-empty, so startLive reads the newest usable pair. Without
            // a live in the reply, the prepare view returns so the host can try again.
            startLive.observe(this@LivePushActivity) {
                if (it?.live != null) {
                    if (it.live.chatGroupId.isNotEmpty()) {
                        this@LivePushActivity.live?.chatGroupId = it.live.chatGroupId
                    }
                    if (it.live.pushUrl.isNotEmpty()) {
                        this@LivePushActivity.live?.pushUrl = it.live.pushUrl
                    }
                    startLive()
                    EventReport.get().startLive(this@LivePushActivity.live?.isReservationLive() ?: false)
                } else {
                    longToast("开始直播失败")
                    showLivePrepareView()
                }
            }

            startLive.state.observe(this@LivePushActivity) {
                longToast("开始直播失败：${it.message}")
                showLivePrepareView()
            }

            // The summary screen is shown only when the reply has a live, but teardown runs in
            // every case; the state observer also tears down on a failed end request.
            endLive.observe(this@LivePushActivity) {
                if (it?.live != null) {
                    showLiveEndView(it.live)
                }
                onLiveEnd()
            }

            endLive.state.observe(this@LivePushActivity) {
                onLiveEnd()
            }
        }

        countdownVm.countdown.observe(this) {
            onCountdownChanged(it)
        }

        phoneStateVm.run {
            // Ringing and off-hook pause the push, idle resumes it; subscribe comes after the
            // observer is attached.
            phoneState.observe(this@LivePushActivity) {
                if (it == TelephonyManager.CALL_STATE_RINGING || it == TelephonyManager.CALL_STATE_OFFHOOK) {
                    onPauseLive()
                } else if (it == TelephonyManager.CALL_STATE_IDLE) {
                    onResumeLive()
                }
            }
            subscribe()
        }

        // The prepare view is visible while the detail query runs; setupUI hides it or leaves it
        // depending on the room status.
        showLivePrepareView()
        liveVm.queryLiveInfo(liveId)

        if (App.debug) {
            MiaoXiLog.d("LicenceInfo: ${TXLiveBase.getInstance().getLicenceInfo(appContext)}")
        }
    }


    /**
     * Every exit through finish tears down the pusher and unsubscribes phone state, even when
     * onLiveEnd already ran, as it does after the endLive observers.
     */
    override fun finish() {
        onLiveEnd()
        super.finish()
    }

    override fun onStart() {
        super.onStart()
        // Restarts the push after the activity comes back to the foreground, and only for a live
        // that has already started.
        if (pushUrl.isNotEmpty() && !sdk.isPlaying()) {
            sdk.setVideoView(viewBinding!!.video)
            sdk.start(pushUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeLive()
    }

    override fun onPause() {
        super.onPause()
        onPauseLive()
    }

    /**
     * 恢复直播
     */
    override fun onResumeLive() {
        if (live != null) {
            sdk.resume()
        }
    }

    /**
     * 暂停直播
     */
    override fun onPauseLive() {
        if (live != null) {
            sdk.pause()
        }
    }

    /**
     * When liveMenu.canBack() returns false, the press is consumed and nothing else happens.
     */
    override fun onBackPressed() {
        if (liveMenu.canBack()) {
            if (isLiveStart) {
                onExitLive()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * 退出直播
     */
    private fun onExitLive() {
        // Only the confirm button acts; it asks the server to end the live, and the result arrives
        // through the endLive observers.
        showDialog("是否退出直播？退出后直播会直接关闭", null, "确定关闭", "继续直播", { liveVm.endLive(liveId) })
    }

    /**
     * Runs each time setupUI accepts a detail response, including ended and forbidden rooms; the
     * menu gets the pusher from sdk after init.
     */
    private fun initLivePush() {
        sdk.init(this)
        liveMenu.setupPusher(pusher = sdk.pusher())
        checkVideoDirection(direction)
        sdk.setVideoView(viewBinding!!.video)
        sdk.setPushListener(object : ITXLivePushListener {
            override fun onPushEvent(event: Int, bundle: Bundle?) {
                // Events -1313, -1307, -1302 and -1301 fall through to the stop-and-retry code at
                // the bottom. Event 1101 shows a toast, 3004 re-queries the stream status, and
                // 1001 to 1003 are only logged. Any other event is ignored.
                if (event != -1313 && event != -1307) {
                    if (event != 1001) {
                        if (event != 1002) {
                            if (event != 1003) {
                                if (event == 1101) {
                                    toast("网络信号差")
                                    return
                                } else if (event == 3004) {
                                    d("服务器断开连接警告")
                                    // The status reply goes through checkLiveStatus, which,
                                    // because startLive already set the local status to started,
                                    // pushes again directly or shows the ban.
                                    liveVm.queryLiveStatus(liveId)
                                    return
                                } else if (event != -1302 && event != -1301) {
                                    return
                                }
                            } else {
                                d("推流器已成功打开摄像头（Android 部分手机这个过程需要1秒 - 2秒）")
                                return
                            }
                        } else {
                            d("与服务器握手完毕，一切正常，准备开始推流")
                            return
                        }
                    } else {
                        d("已经成功连接到腾讯云推流服务器")
                        return
                    }
                }
                // 推流断开或失败时停止推流并延迟重试
                d("结束推流，三秒后重试")
                // The pusher is stopped before the retry is scheduled, so the retry starts from a
                // stopped pusher.
                sdk.stop(false)
                retryPushLive()
            }

            override fun onNetStatus(bundle: Bundle?) {
            }
        })
    }

    /**
     * The default delay is 3000 ms. When the task fires, it reads the push URL from live, not from
     * the pushUrl field, and it skips the restart when the activity is finishing or the URL is
     * empty.
     */
    private fun retryPushLive(delay: Long = 3000) {
        taskOnUI(delay) {
            val url = live?.pushUrl.orEmpty()
            if (!isFinishing && url.isNotEmpty()) {
                sdk.start(url)
            }
        }
    }

    /**
     * 更新UI
     */
    private fun setupUI(t: LiveDetailResponse?) {
        // A missing detail or anchor info ends the activity before any state is stored.
        val live = t?.detail
        val attention = t?.anchorInfo
        if (t == null || live == null || attention == null) {
            toast("查询直播间信息异常")
            finish()
            return
        }
        live.setAttention(t.isAttention)
        // The room item list from the response fills in only when the detail carries none.
        if (live.liveRoomItemRelList.isNullOrEmpty()) {
            live.liveRoomItemRelList = t.roomItemRelList
        }
        this.live = live

        liveMenu.setupUI(live = live, anchor = attention, isAttention = t.isAttention)

        // An ended room hides the prepare view and shows a hint; a forbidden room tears down and
        // shows the ban hint. The pusher is initialized after either case.
        if (live.liveStatus == Live.STATUS_END) {
            showLivePrepareView(false)
            showHintView(hint = "直播已结束")
        } else if (Live.STATUS_FORBID == live.liveStatus) {
            onLiveForbidden()
        }
        // The direction from the server overrides the intent's direction and re-applies the screen
        // orientation.
        if (live.direction != direction) {
            direction = live.direction
            applyScreenConfig(direction)
        }
        initLivePush()
    }

    /**
     * 检查当前流状态
     */
    private fun checkLiveStatus(streamInfo: LiveStatusResponse) {
        // Stream status 0 and 2 both lead to onLiveStart, 1 to the ban handling, and 3 is only
        // logged; any other value does nothing.
        when (streamInfo.streamStatus) {
            0 -> {
                onLiveStart()
            }
            1 -> {
                onLiveForbidden()
            }
            2 -> {
                onLiveStart()
            }
            3 -> {
                MiaoXiLog.e("当前直播流状态已经结束")
            }
        }
    }

    private fun onLiveStart() {
        // A room that has not started needs a server start call first, whose result comes back
        // through the startLive observer. A room already marked started pushes directly. Any other
        // status does nothing.
        when (live?.liveStatus) {
            Live.STATUS_NOT_START -> {
                liveVm.startLive(liveId)
            }
            Live.STATUS_START -> {
                startLive()
            }
        }
    }

    /**
     * Clearing pushUrl stops onStart from restarting the push; the pusher is destroyed here.
     */
    private fun onLiveEnd() {
        isLiveStart = false
        pushUrl = ""
        phoneStateVm.unsubscribe()
        liveMenu.onLiveEnd()
        sdk.destroy()
    }

    /**
     * A push URL and a chat group id are both required; if either is empty the activity finishes.
     */
    private fun startLive() {
        pushUrl = live?.pushUrl.orEmpty()
        val chatGroupId = live?.chatGroupId.orEmpty()
        if (pushUrl.isEmpty() || chatGroupId.isEmpty()) {
            toast("直播间信息异常，请稍后再试")
            finish()
            return
        }
        isLiveStart = true
        // Marking the room as started makes a later onLiveStart, for example after event 3004,
        // push directly instead of calling the server again.
        live?.liveStatus = Live.STATUS_START
        showLivePrepareView(false)
        sdk.start(pushUrl)
        liveMenu.onScreenOrientationChanged(direction, direction == Live.DIRECTION_PORTRAIT)
        liveMenu.onLiveStart(liveId, chatGroupId, pushUrl)
        checkVideoDirection(direction)
    }

    /**
     * Same reset as onLiveEnd except that the phone state subscription stays active.
     */
    private fun onLiveForbidden() {
        isLiveStart = false
        pushUrl = ""
        showLivePrepareView(false)
        liveMenu.onLiveEnd()
        sdk.destroy()
        showHintView(hint = "本场直播内容违反直播条例，已被禁播")
    }

    private fun showHintView(hint: String) {
        viewBinding?.hint?.let {
            it.text = hint
            it.visible()
        }
    }

    /**
     * true restores the initial prepare state with the start button and hides the countdown; false
     * hides the whole prepare layout.
     */
    fun showLivePrepareView(show: Boolean = true) {
        viewBinding?.prepare?.run {
            if (show) {
                prepareLayout.visible()
                tips.visible()
                startLive.visible()
                countdown.gone()
            } else {
                prepareLayout.gone()
            }
        }
    }

    private fun showLiveEndView(data: LiveEndSummary) {
        showLivePrepareView(false)
        viewBinding?.run {
            background?.let {
                // The snapshot is requested before the endLive observer calls onLiveEnd, which
                // destroys the pusher.
                sdk.snapshot { bitmap ->
                    bitmap?.let {
                        background.setImageBitmap(bitmap)
                    }
                }
            }

            end.run {
                endLayout.visible()
                time.text = LiveHelp.ms2hour(data.liveTime)
                shareCount.text = LiveHelp.formatW(data.shareCount)
                likeCount.text = LiveHelp.formatW(data.likeCount)
                attentionCount.text = LiveHelp.formatW(data.attentionIncrease)
            }
        }
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
    fun startLiveCountdown() {
        viewBinding?.prepare?.run {
            tips.gone()
            startLive.gone()
            countdown.visible()
        }
        // Starts a countdown from 5; its values arrive in onCountdownChanged.
        countdownVm?.startTask(5)
        d("开始倒计时")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so the dispatcher starts the countdown once they are granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Positive counts are shown on the countdown label. Any count of 0 or less hides the prepare
     * view and queries the stream status, whose reply drives checkLiveStatus and so the actual
     * start.
     */
    private fun onCountdownChanged(count: Long) {
        taskOnUI {
            if (count > 0) {
                d("倒计时：${count}")
                viewBinding?.prepare?.countdown?.text = count.toString()
            } else {
                d("倒计时结束")
                showLivePrepareView(false)
                liveVm.queryLiveStatus(liveId)
            }
        }
    }

    /**
     * Values other than the two known directions leave the requested orientation unchanged.
     */
    private fun applyScreenConfig(direction: Int) {
        when (direction) {
            Live.DIRECTION_PORTRAIT -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            Live.DIRECTION_LANDSCAPE -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    /**
     * Only landscape changes the pusher: home orientation 0 is written into its config and render
     * rotation is set to 0. Both initLivePush and startLive call this.
     */
    private fun checkVideoDirection(direction: Int) {
        if (Live.DIRECTION_LANDSCAPE == direction) {
            sdk.pusher()?.config?.apply {
                setHomeOrientation(0)
                sdk.pusher()?.run {
                    setConfig(this@apply)
                    setRenderRotation(0)
                }
            }
        }
    }
}
