/*
 * Plays a live stream inside a swipeable watch screen and connects it to the room's header, chat,
 * bottom menu, coupon, red envelope and commodity panels by overriding the hooks of
 * LiveVideoFragment. Player events from the LiveWatchControl listener and IM events from timVm
 * feed the same hint, progress and reconnection helpers. The shared showProgress flag keeps the
 * buffering spinner from covering a disconnect or end-of-live hint. onStartVideo needs the loaded
 * live's chat group id before it subscribes to IM and starts the animation task, and onStopVideo
 * tears those down again. The login-code receiver is registered in onViewCreated and unregistered
 * in onDestroyView.
 */
package com.valtatix.biaoyin.arch.live.slidable

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valtatix.biaoyin.arch.live.TIMViewModel
import com.valtatix.biaoyin.arch.live.control.LiveVideoControl
import com.valtatix.biaoyin.arch.live.control.LiveWatchControl
import com.valtatix.biaoyin.arch.live.im.IMEventListener
import com.valtatix.biaoyin.arch.live.input.LiveChatInputListener
import com.valtatix.biaoyin.arch.live.menu.LiveRoomChatUI
import com.valtatix.biaoyin.arch.live.menu.LiveRoomHeaderUI
import com.valtatix.biaoyin.arch.live.menu.LiveRoomUserBottomUI
import com.valtatix.biaoyin.arch.live.menu.LiveRoomUserCouponUI
import com.valtatix.biaoyin.arch.live.menu.LiveRoomUserRedEnvelopeUI
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.CouponViewModel
import com.valtatix.biaoyin.arch.vm.IntervalTaskCallback
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.arch.vm.LiveRoomViewModel
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.showPositiveDialog
import com.valtatix.biaoyin.data.model.AttentionAnchorStatus
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.databinding.FragmentSlidableLiveWatchBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The UI helpers are lazy, so each one reads viewBinding when it is first touched. If one is
 * touched before the view exists, it keeps a null include view for the life of the fragment.
 */
class SlidableLiveWatchFragment : LiveVideoFragment<FragmentSlidableLiveWatchBinding>() {
    /**
     * Kept so that onDestroyView unregisters from the same manager instance the receiver was
     * registered with.
     */
    private var broadcast: LocalBroadcastManager? = null

    private val anchorVm by lazy {
        AnchorViewModel()
    }

    private val roomVm by lazy {
        LiveRoomViewModel()
    }

    private val couponVm by lazy {
        CouponViewModel()
    }

    private val redEnvelopeVm by lazy {
        RedEnvelopeViewModel()
    }

    private val timVm by lazy {
        TIMViewModel()
    }

    private val eventAnimTaskVm by lazy {
        IntervalTaskViewModel()
    }

    private val headerUI by lazy {
        LiveRoomHeaderUI(childFragmentManager, viewBinding?.headerInclude)
    }

    private val bottomUI by lazy {
        LiveRoomUserBottomUI(childFragmentManager, viewBinding, inputListener)
    }

    private val chatUI by lazy {
        LiveRoomChatUI(viewBinding?.chatInclude)
    }

    private val couponUI by lazy {
        LiveRoomUserCouponUI(childFragmentManager, timVm, anchorVm, viewBinding?.couponInclude)
    }

    private val redEnvelopeUI by lazy {
        LiveRoomUserRedEnvelopeUI(
            childFragmentManager,
            viewBinding?.redEnvelopeInclude,
            redEnvelopeVm,
            anchorVm,
            attentionStatusImpl
        )
    }

    /**
     * Reads the header's follow state each time it is asked, so the red envelope UI always sees
     * the current value. It is declared after redEnvelopeUI, which works because that lazy
     * initializer runs only after construction.
     */
    private val attentionStatusImpl = object : AttentionAnchorStatus {
        override fun isAttention(): Boolean {
            return headerUI.isAttention()
        }
    }

    /**
     * The task can fire after the fragment is detached, so the isAdded check keeps the chat views
     * from being touched then. The period is set to 2000 ms in onStartVideo, and each tick plays
     * queued chat animations.
     */
    private val animCallback = object : IntervalTaskCallback {
        override fun onIntervalTaskExecute() {
            if (isAdded) {
                chatUI.executeAnimEvent()
            }
        }
    }

    /**
     * Buffering event 2007 shows the spinner only while this is true. Anchor disconnection and
     * live end set it false, and play start (2004) sets it back to true.
     */
    private var showProgress = true

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentSlidableLiveWatchBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {
            closeWatch.setOnClickListener { onClose() }
            // When full screen is not allowed, passing null removes any earlier click listener.
            fullScreen.setOnClickListener(if (canFullScreen) View.OnClickListener { changeScreenOrientation(false) } else null)

            headerInclude.menuReport.setOnClickListener {
                WebActivity.report(requireActivity())
            }
        }

        // The emitted value is ignored, and the header is redrawn from the current live.
        anchorVm.attentionStatus.observe(viewLifecycleOwner) {
            headerUI.onAttentionAnchor(live)
        }

        roomVm.liveLastChatMessage.observe(viewLifecycleOwner) {
            it?.lastCommentList?.let { messages ->
                chatUI.setupHistoryChatMessage(messages, true)
            }
        }

        // A null status is skipped, and a non-null one opens the red envelope UI with its id,
        // status and seconds.
        redEnvelopeVm.redEnvelopeStatus.observe(viewLifecycleOwner) { status ->
            status?.let { s ->
                redEnvelopeUI.onRedEnvelopeCreate(liveId, s.redbagId, s.status, s.seconds)
            }
        }

        // The receiver is tied to the view lifecycle, so a recreated view registers again after
        // the previous unregister.
        broadcast = MiaoXiBroadcast.get(appContext)
        val filter = IntentFilter()
        filter.addAction(MiaoXiBroadcast.ACTION_WECHAT_CODE)
        broadcast?.registerReceiver(codeBroadcastReceiver, filter)
    }

    override fun onDestroyView() {
        // The receiver is unregistered before super, so a late login broadcast cannot reach views
        // that are being destroyed.
        broadcast?.unregisterReceiver(codeBroadcastReceiver)
        super.onDestroyView()
    }

    override fun videoUrl(live: Live): String {
        return live.pullUrl
    }

    /**
     * Example: a landscape stream on a portrait screen shows smallVideo, hides video and returns
     * smallVideo, and the full-screen button appears only if canFullScreen. Every other
     * combination uses video and hides the button. The result is null when the binding is gone.
     */
    override fun videoView(videoDirection: Int, isPortrait: Boolean): TXCloudVideoView? {
        return viewBinding?.run {
            if (Live.DIRECTION_LANDSCAPE == videoDirection && isPortrait) {
                if (canFullScreen) {
                    fullScreen.visible()
                }
                smallVideo.visible()
                video.gone()
                smallVideo
            } else {
                fullScreen.gone()
                smallVideo.gone()
                video.visible()
                video
            }
        }
    }

    override fun createVideoControl(): LiveVideoControl {
        // The key joins liveId and the live name, e.g. liveId 42 with name "Show" gives "42:Show".
        // With live still null it gives "42:null".
        val control = LiveWatchControl.get("$liveId:${live?.name}")
        control.init(appContext)
        return control
    }

    override fun addVideoListener(control: LiveVideoControl) {
        // Only a LiveWatchControl gets a listener; any other control plays without event handling.
        if (control is LiveWatchControl) {
            control.playListener = object : ITXLivePlayListener {
                override fun onPlayEvent(event: Int, params: Bundle?) {
                    when (event) {
                        // 主播断开
                        -2301 -> {
                            // Playback stops first, then the disconnection hint is shown with a
                            // retry scheduled 3 s later.
                            control.stop(false)
                            onAnchorDisconnection()
                        }

                        // 开始播放
                        2004 -> {
                            // Play start clears any hint and background, re-enables the buffering
                            // spinner, and calls reconnectionLive.
                            showProgress = true
                            visibleProgress(false)
                            hideExceptionView()
                            reconnectionLive()
                        }

                        // 直播结束
                        2006 -> {
                            onLiveEnd()
                        }

                        // 重连中
                        2103 -> {
                            // The hint is shown without a retry of its own, because retry is false
                            // here.
                            onAnchorDisconnection(false)
                        }

                        // 网络质量差
                        2104 -> {
                            onWeakNetwork()
                        }

                        // 缓冲传输
                        2007 -> {
                            if (showProgress) {
                                visibleProgress(true)
                            }
                        }
                    }
                }

                override fun onNetStatus(status: Bundle?) {
                }
            }
        }
    }

    override fun removeVideoListener(control: LiveVideoControl) {
        if (control is LiveWatchControl) {
            // Clearing the listener stops player events from reaching this fragment after removal.
            control.playListener = null
        }
    }

    override fun onPlayUrlEmpty() {
        toast("直播地址为空")
    }

    override fun onStartVideo() {
        val groupId = live?.chatGroupId
        // A null or empty group id stops the method here with the error dialog, so no IM
        // subscription, observers or animation task start.
        if (groupId.isNullOrEmpty()) {
            onJoinGroupError()
            return
        }

        timVm.init(groupId, liveId, false);
        timVm.subscribe()
        timVm.eventListener = imEventListener
        // Every emission on this state is treated as a join failure; its code and message go into
        // the error report.
        timVm.joinGroup.state.observe(viewLifecycleOwner) { e ->
            onJoinGroupError()
            Report.error("加入群组失败(${e.code}, ${e.message}), liveId:$liveId, groupId:$groupId")
        }

        roomVm.liveRecommendCommodity.observe(viewLifecycleOwner) {
            it?.itemInfo?.let { commodity ->
                bottomUI.updateRecommendCommodity(viewBinding?.commodityInclude, commodity)
            }
        }

        couponVm.liveCouponActivity.observe(viewLifecycleOwner) {
            // Only the first activity in a non-empty list is restored.
            it?.liveActivityList?.let { list ->
                if (!list.isNullOrEmpty()) {
                    couponUI.onFoundPreviousCouponActivity(list[0])
                }
            }
        }

        // The period and callback are set before startTask, so the first tick already has the 2000
        // ms interval and the animation callback.
        eventAnimTaskVm.period = 2000
        eventAnimTaskVm.callback = animCallback
        eventAnimTaskVm.startTask()

        bottomUI.visibleInputHintView(true)
        bottomUI.visibleBottomMenu(true)
        // These queries run after their observers are registered, so the responses reach the
        // handlers above.
        couponVm.queryCouponActivity(liveId)
        roomVm.queryRecommendCommodity(liveId)
        redEnvelopeVm.queryStatus(liveId)
    }

    private fun onJoinGroupError() {
        // Confirming the dialog stops the video and finishes the hosting activity.
        action { act ->
            act.showPositiveDialog("加入直播间异常，请重试") {
                stopVideo()
                act.finish()
            }
        }
    }

    override fun onStopVideo() {
        // Teardown is skipped when the fragment is no longer added, because the lazy helpers would
        // otherwise bind to a view that is gone.
        if (!isAdded) {
            return
        }
        // The callback is cleared before the task stops, so a tick that has already started cannot
        // run the chat animation.
        eventAnimTaskVm.callback = null
        eventAnimTaskVm.stopTask()
        timVm.unsubscribe()
        couponUI.stopCountDownTask()
        redEnvelopeUI.stopCountDownTask()
        bottomUI.visibleInputHintView(false)
        bottomUI.cancelRecommendCommodity(viewBinding?.commodityInclude)
        couponUI.visibleCouponActivity(false)
        chatUI.visibleChatView(false)
        bottomUI.visibleBottomMenu(false)
    }

    override fun onStop() {
        // The praise report is sent and menus are hidden before the base stop handling runs.
        bottomUI.reportPraiseEvent()
        bottomUI.hideAllMenu()
        super.onStop()
    }

    override fun onClearVideoWithOnStop() {
        // When the commodity detail was open, the base clearing is skipped once and the flag is
        // reset, so the next onStop clears as usual.
        if (bottomUI.isShowCommodityDetail) {
            bottomUI.isShowCommodityDetail = false
            return
        }
        super.onClearVideoWithOnStop()
    }

    override fun setupUI(data: LiveDetailResponse) {
        val isAttention = data.isAttention
        // The background is loaded once a live is loaded; the base class sets it before setupUI.
        if (live != null) {
            loadLiveBackground()
        }
        // This local live shadows the property; the check above uses the property, and the panels
        // below use data.detail. Both detail and anchorInfo must be non-null, or no panel is set
        // up.
        val live = data.detail
        val anchor = data.anchorInfo
        if (null != live && null != anchor) {
            headerUI.apply(anchorVm, live, anchor, isAttention)
            bottomUI.apply(live, viewBinding?.commodityInclude)
            chatUI.apply(live, roomVm)
            couponUI.apply(live, isAttention)
            redEnvelopeUI.apply(live, anchor)
            chatUI.visibleChatView(true);
            hideExceptionView()

            // The chat history is requested only after chatUI has been applied, so the observer in
            // onViewCreated fills a prepared chat view.
            roomVm.queryLiveLastChatMessage(liveId)
        }
    }

    override fun toggleLiveMenu(visible: Boolean) {
        super.toggleLiveMenu(visible)
        viewBinding?.liveWatchMenu?.run {
            if (visible) visible() else gone()
        }
    }

    /**
     * Returns false while live is null.
     */
    private fun hasLiveEnd(): Boolean = live?.liveStatus == Live.STATUS_END

    /**
     * 主播"意外掉线"
     */
    private fun onAnchorDisconnection(retry: Boolean = true) {
        // After the live has ended, disconnect hints do not replace the end message. For example,
        // a 2103 event after onLiveEnd returns here.
        if (hasLiveEnd()) {
            return
        }
        showProgress = false
        visibleProgress(false)
        showLiveHintUI("主播突然掉线啦~请大家等一等哟~")
        if (retry) {
            // After 3000 ms, reconnectionLive checks isAdded again before restarting playback.
            taskOnUI(3000) {
                reconnectionLive()
            }
        }
    }

    private fun onWeakNetwork() {
        if (hasLiveEnd()) {
            return
        }
        showLiveHintUI("您的网络有点慢，建议您\n稍等片刻或退出直播间后重新进入~")
    }

    private fun reconnectionLive() {
        live?.let {
            if (isAdded) {
                // An empty pullUrl or a null control makes this a no-op.
                if (it.pullUrl.isNotEmpty()) {
                    control?.start(it.pullUrl)
                }
            }
        }
    }

    /**
     * Reached from player event 2006 and from the IM end event. The status is set before
     * stopVideo, so later disconnection or weak-network events are ignored through hasLiveEnd.
     */
    fun onLiveEnd() {
        showProgress = false
        live?.liveStatus = Live.STATUS_END
        stopVideo()
        showLiveHintUI("直播结束啦~\n稍后可在直播列表观看回放~爱你们哟~")
    }

    /**
     * Shows the blurred background and the hint text, and hides the spinner.
     */
    private fun showLiveHintUI(hint: String) {
        visibleProgress(false)
        viewBinding?.run {
            visibleLiveBackground(true)
            hintMessage.visible()
            hintMessage.text = hint
        }
    }

    private fun loadLiveBackground() {
        viewBinding?.run {
            val image = ImageLoader.gen(live?.headImgUrl, "_800w.jpg")
            ImageLoader.loadBlur(appContext, background, image)
        }
    }

    /**
     * Undoes showLiveHintUI by hiding the background and the hint text.
     */
    private fun hideExceptionView() {
        visibleLiveBackground(false)
        viewBinding?.hintMessage?.gone()
    }

    override fun visibleLiveBackground(visible: Boolean) {
        viewBinding?.background?.run {
            if (visible) visible() else gone()
        }
    }

    override fun visibleProgress(visible: Boolean) {
        viewBinding?.progress?.run {
            if (visible) visible() else gone()
        }
    }

    private val inputListener = object : LiveChatInputListener {
        override fun onSendMessage(content: String) {
            // Sending goes through chatUI with timVm as the IM channel.
            chatUI.sendMessage(timVm, content)
        }
    }

    private val imEventListener = object : IMEventListener {
        override fun onMessageEvent(msg: LiveChatMessage) {
            // Messages that arrive after detach are dropped.
            if (!isAdded) {
                return
            }
            chatUI.onMessageEvent(msg)
        }

        override fun onWatchEvent(msg: LiveChatMessage) {
            // The event is stored in chatUI's list, and the header watch count is taken from
            // msg.value.
            chatUI.watchEventList.add(msg)
            headerUI.updateWatchCount(msg.value)
        }

        override fun onActiveEvent(msg: LiveChatMessage) {
            // Queued here and played by the 2 s animation task.
            chatUI.activeEventQueue.offer(msg)
        }

        override fun onPraiseEvent(msg: LiveChatMessage) {
            bottomUI.updateBottomPraiseCount(msg.value)
            bottomUI.startPraiseAnim()
        }

        override fun onLiveEndEvent() {
            onLiveEnd()
        }

        override fun onForbiddenEvent(msg: LiveChatMessage) {
            bottomUI.updateForbiddenUI(msg)
        }

        // The IM event only signals a change; the commodity itself is fetched through roomVm, and
        // the observer in onStartVideo updates the bottom panel.
        override fun onRecommendCommodityEvent() {
            roomVm.queryRecommendCommodity(liveId)
        }

        override fun onRecommendCommodityCancelEvent() {
            bottomUI.cancelRecommendCommodity(viewBinding?.commodityInclude)
        }

        override fun onStartCouponActivityEvent(activity: LiveCouponActivity) {
            couponUI.onStartCouponActivity(activity)
        }

        override fun onStopCouponActivityEvent(activity: LiveCouponActivity) {
            couponUI.onStopCouponActivity(activity)
        }

        override fun onRedEnvelopeCreateEvent() {
            // The status is queried again, and the result reaches the redEnvelopeStatus observer
            // in onViewCreated.
            redEnvelopeVm.queryStatus(liveId)
        }

        override fun onRedEnvelopeFinishedEvent() {
            redEnvelopeUI.onRedEnvelopeFinished()
        }
    }

    private val codeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The code taken from the intent may be null and is passed on unchanged.
            wechatLogin(MiaoXiBroadcast.getCode(intent))
        }
    }

    private fun wechatLogin(code: String?) {
        // Both outcomes call the ApiCallback super method first, then show a toast; the failure
        // toast includes msg, which can be null.
        UserManager.get().wechatLogin(code, object : ApiCallback<LoginResponse?>() {
            override fun onSuccess(t: LoginResponse?) {
                super.onSuccess(t)
                toast("微信绑定成功")
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("微信绑定失败：$msg")
            }
        })
    }

    fun onClose() {
        // Example: a landscape stream with full screen allowed and the screen in landscape rotates
        // back to portrait and keeps playing. A second press then stops the video and finishes the
        // activity.
        if (canFullScreen && Live.DIRECTION_LANDSCAPE == videoDirection) {
            if (!isPortrait) {
                changeScreenOrientation(true)
                return
            }
        }
        stopVideo()
        requireActivity().finish()
    }

    override fun onScreenOrientationChanged(videoDirection: Int, isPortrait: Boolean) {
        // Only the chat layout is passed the new orientation here.
        chatUI.onScreenOrientationChanged(videoDirection, isPortrait)
    }
}
