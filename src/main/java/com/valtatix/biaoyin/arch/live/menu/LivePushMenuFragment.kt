/*
 * Runs the anchor-side overlay on top of a live push. It holds header, bottom-menu, chat, coupon
 * and red-envelope helpers, each built lazily around one part of a single view binding. The host
 * calls setupUI with the live and anchor data and may pass the pusher to setupPusher. It calls
 * onLiveStart once pushing begins, which connects IM group events through imEventListener to the
 * helpers, starts two interval tasks and fires the first queries. onLiveEnd stops the tasks and IM
 * subscription and hides the panels, and onDestroyView tears down the same tasks again.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.arch.live.TIMViewModel
import com.valtatix.biaoyin.arch.live.im.IMEventListener
import com.valtatix.biaoyin.arch.live.input.LiveChatInputListener
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.CouponViewModel
import com.valtatix.biaoyin.arch.vm.IntervalTaskCallback
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.arch.vm.LiveRoomViewModel
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.manager.showPositiveDialog
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.databinding.FragmentLivePushMenuBinding
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.coupon.CreateCouponActivityListener
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.tencent.rtmp.TXLivePusher

class LivePushMenuFragment : AppViewBindingFragment<FragmentLivePushMenuBinding>() {

    private var live: Live? = null
    /**
     * Copied from live.id in setupUI and stays 0 before that. The IM listener's commodity and
     * red-envelope queries and the red-envelope status observer read this field, while onLiveStart
     * uses its own liveId parameter, which shadows it.
     */
    private var liveId: Long = 0

    /**
     * True only when the current user is the live's anchor; set in setupUI and passed to
     * timVm.init in onLiveStart, so setupUI must run first or false is used.
     */
    private var isAnchor = false

    private val anchorVm: AnchorViewModel by lazy { AnchorViewModel() }
    private val roomVm: LiveRoomViewModel by lazy { LiveRoomViewModel() }
    private val couponVm: CouponViewModel by lazy { CouponViewModel() }
    private val timVm: TIMViewModel by lazy { TIMViewModel() }
    /**
     * Two separate interval task instances: this one paces chat event animation through
     * animCallback, and timeVm drives the total live time display through its intervalChange
     * LiveData.
     */
    private val eventAnimTaskVm: IntervalTaskViewModel by lazy { IntervalTaskViewModel() }
    private val timeVm: IntervalTaskViewModel by lazy { IntervalTaskViewModel() }
    private val redEnvelopeVm: RedEnvelopeViewModel by lazy { RedEnvelopeViewModel() }

    /**
     * The isAdded check keeps a late tick from touching chat views once the fragment is detached;
     * the callback is installed only in onLiveStart and cleared in onLiveEnd and onDestroyView.
     */
    private val animCallback = object : IntervalTaskCallback {
        override fun onIntervalTaskExecute() {
            if (isAdded) {
                chatUI.executeAnimEvent()
            }
        }
    }

    /**
     * Each lazy helper reads viewBinding once, on first access, so none may be touched before
     * createViewBinding has assigned it or it keeps a null sub-view.
     */
    internal val headerUI: LiveRoomHeaderUI by lazy {
        LiveRoomHeaderUI(childFragmentManager, viewBinding?.headerInclude)
    }

    private val bottomUI: LiveRoomAnchorBottomUI by lazy {
        // couponListener and inputListener are declared further down but are assigned while the
        // fragment is constructed, before this lazy block can ever run.
        LiveRoomAnchorBottomUI(childFragmentManager, viewBinding, couponListener, inputListener)
    }

    private val chatUI: LiveRoomChatUI by lazy {
        LiveRoomChatUI(viewBinding?.chatInclude)
    }

    private val couponUI: LiveRoomAnchorCouponUI by lazy {
        // Shares the fragment's own timVm and couponVm, so IM state and coupon queries seen here
        // match what the fragment observes.
        LiveRoomAnchorCouponUI(timVm, couponVm, viewBinding?.couponInclude)
    }

    private val redEnvelopeUI: LiveRoomAnchorRedEnvelopeUI by lazy {
        LiveRoomAnchorRedEnvelopeUI(childFragmentManager, viewBinding?.redEnvelopeInclude)
    }

    /**
     * Handed to bottomUI so that the success or failure of creating a coupon activity ends up in
     * couponUI.
     */
    private val couponListener = object : CreateCouponActivityListener {
        override fun onCreateCouponActivity(activity: LiveCouponActivity) {
            couponUI.onCreateCouponActivity(activity)
        }

        override fun onCreateCouponActivityFailure(code: String?, msg: String?, t: Throwable?) {
            couponUI.onCreateCouponActivityFailure(code, msg, t)
        }
    }

    /**
     * Text typed in the bottom input is sent to the group through timVm by chatUI.
     */
    private val inputListener = object : LiveChatInputListener {
        override fun onSendMessage(content: String) {
            chatUI.sendMessage(timVm, content)
        }
    }

    /**
     * Assigned to timVm in onLiveStart; it routes each IM event type to the helper that shows it.
     */
    private val imEventListener = object : IMEventListener {

        override fun onMessageEvent(msg: LiveChatMessage) {
            chatUI.onMessageEvent(msg)
        }

        override fun onWatchEvent(msg: LiveChatMessage) {
            // The watch message is both kept in the chat's list and its value written to the
            // header's watch count.
            chatUI.watchEventList.add(msg)
            headerUI.updateWatchCount(msg.value)
        }

        override fun onActiveEvent(msg: LiveChatMessage) {
            chatUI.activeEventQueue.offer(msg)
        }

        override fun onPraiseEvent(msg: LiveChatMessage) {
            headerUI.updatePraiseCount(msg.value)
        }

        override fun onForbiddenEvent(msg: LiveChatMessage) {
        }

        override fun onLiveEndEvent() {

        }

        override fun onStartCouponActivityEvent(activity: LiveCouponActivity) {

        }

        override fun onStopCouponActivityEvent(activity: LiveCouponActivity) {

        }

        // Uses the liveId field set in setupUI, not the one passed to onLiveStart.
        override fun onRecommendCommodityEvent() {
            // 有商品推荐通知，主动请求一下当前推荐的商品
            roomVm.queryRecommendCommodity(liveId)
        }

        override fun onRecommendCommodityCancelEvent() {
            // 取消商品推荐通知
            bottomUI.cancelRecommendCommodity(viewBinding?.commodityInclude)
        }

        override fun onRedEnvelopeCreateEvent() {
            // 红包创建通知，主动请求一下当前红包状态
            redEnvelopeVm.queryStatus(liveId)
        }

        override fun onRedEnvelopeFinishedEvent() {
            // 红包结束通知
            redEnvelopeUI.onRedEnvelopeFinished()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentLivePushMenuBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.headerInclude?.menuReport?.setOnClickListener {
            WebActivity.report(requireActivity())
        }
        anchorVm.attentionStatus.observe(viewLifecycleOwner) {
            headerUI.onAttentionAnchor(live)
        }
        // 总的直播计时
        timeVm.intervalChange.observe(viewLifecycleOwner) {
            taskOnUI {
                headerUI.updateLiveTotalTime(live)
            }
        }
        // Set here, before onLiveStart calls startTask on this view model.
        eventAnimTaskVm.period = 2000
        // 直播间最后的评论消息
        roomVm.liveLastChatMessage.observe(viewLifecycleOwner) {
            // Nothing happens when the response or its lastCommentList is null.
            it?.lastCommentList?.let { lastCommentList ->
                chatUI.setupHistoryChatMessage(lastCommentList)
            }
        }

        // 用户领取优惠券信息
        couponVm.receiveCouponCount.observe(viewLifecycleOwner) {
            it?.let {
                couponUI.onReceiveCouponCountChanged(it.remainingNum)
            }
        }
        // 红包状态信息
        redEnvelopeVm.redEnvelopeStatus.observe(viewLifecycleOwner) { data ->
            data?.let {
                // Passes the field liveId together with the red envelope's id, status and seconds
                // from the response.
                redEnvelopeUI.onRedEnvelopeCreate(liveId, data.redbagId, data.status, data.seconds)
            }
        }
        // setLivePushing takes three states: null here and in onDestroyView, true in onLiveStart
        // and false in onLiveEnd.
        bottomUI.setLivePushing(null)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from the beauty control's resume is printed and swallowed so onResume
        // still completes.
        try {
            viewBinding?.fuBeautyControl?.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        // Menus are hidden before super.onStop runs.
        bottomUI.hideAllMenu()
        super.onStop()
    }

    /**
     * Stops the same tasks and IM subscription as onLiveEnd, so teardown also happens when the
     * view dies while the live is still running or never started.
     */
    override fun onDestroyView() {
        bottomUI.setLivePushing(null)
        couponUI.stopCountDownTask()
        couponUI.stopIntervalTask()
        redEnvelopeUI.stopCountDownTask()
        timVm.unsubscribe()
        eventAnimTaskVm.callback = null
        eventAnimTaskVm.stopTask()
        timeVm.stopTask()
        super.onDestroyView()
    }

    /**
     * Must run before onLiveStart, since it sets live, liveId and isAnchor and feeds each helper
     * its data.
     */
    fun setupUI(live: Live, anchor: Attention, isAttention: Boolean) {
        this.live = live
        this.liveId = live.id

        isAnchor = UserManager.get().isOneself(live.anchorId)
        headerUI.apply(anchorVm, live, anchor, isAttention)
        bottomUI.apply(live)
        chatUI.apply(live, roomVm)
        couponUI.apply(live)
        redEnvelopeUI.apply(live, anchor)
    }

    fun setupPusher(pusher: TXLivePusher?) {
        // requireActivity throws if the fragment is not attached when this is called.
        bottomUI.initBeauty(pusher, requireActivity())
    }

    fun onLiveStart(liveId: Long, groupId: String, livePushUrl: String) {
        // Returns without doing anything when the fragment is not added, so no IM or task is
        // started.
        if (!isAdded) {
            return
        }
        // IM is initialised and subscribed before the listener is assigned.
        timVm.init(groupId, liveId, isAnchor)
        timVm.subscribe()
        timVm.eventListener = imEventListener
        // A join failure shows a dialog whose button finishes the activity, and reports the error
        // code, message, liveId and groupId.
        timVm.joinGroup.state.observe(viewLifecycleOwner) { e ->
            requireActivity().apply {
                showPositiveDialog("加入直播间异常，请重试", onClick = {
                    finish()
                })
            }
            Report.error("加入群组失败(${e.code}, ${e.message}), liveId:$liveId, groupId:$groupId")
        }

        roomVm.liveRecommendCommodity.observe(viewLifecycleOwner) {
            it?.itemInfo?.let { itemInfo ->
                bottomUI.updateRecommendCommodity(viewBinding?.commodityInclude, itemInfo)
            }
        }
        roomVm.prohibitSpeak.observe(viewLifecycleOwner) {
            toast("禁言成功")
            chatUI.onProhibitSpeakSuccess()
        }
        // Only the first activity of a non-empty list is restored; an empty or null list is
        // ignored.
        couponVm.liveCouponActivity.observe(viewLifecycleOwner) {
            it?.liveActivityList?.let { activityList ->
                if (activityList.isNotEmpty()) {
                    couponUI.onFoundPreviousCouponActivity(activityList[0])
                }
            }
        }

        // Views are shown and tasks started only after all observers are registered, with the four
        // queries fired last.
        chatUI.visibleChatView(true)
        headerUI.visibleLiveTotalTime(true)
        bottomUI.setLivePushUrl(livePushUrl)
        bottomUI.setLivePushing(true)
        bottomUI.visibleInputHintView(true)
        eventAnimTaskVm.callback = animCallback
        eventAnimTaskVm.startTask()
        timeVm.startTask()
        couponVm.queryCouponActivity(liveId)
        roomVm.queryRecommendCommodity(liveId)
        roomVm.queryLiveLastChatMessage(liveId)
        redEnvelopeVm.queryStatus(liveId)
    }

    /**
     * Undoes onLiveStart and also hides the bottom menu and coupon panel; observers added in
     * onLiveStart stay bound to viewLifecycleOwner until the view is destroyed.
     */
    fun onLiveEnd() {
        if (!isAdded) {
            return
        }
        bottomUI.setLivePushing(false)
        timVm.unsubscribe()
        eventAnimTaskVm.callback = null
        eventAnimTaskVm.stopTask()
        timeVm.stopTask()
        headerUI.visibleLiveTotalTime(false)
        bottomUI.visibleInputHintView(false)
        bottomUI.cancelRecommendCommodity(viewBinding?.commodityInclude)
        couponUI.visibleCouponActivity(false)
        chatUI.visibleChatView(false)
        bottomUI.visibleBottomMenu(false)
        redEnvelopeUI.stopCountDownTask()
        redEnvelopeUI.visibleRedEnvelope(false)
    }

    /**
     * The host's back handling relies solely on bottomUI's answer here.
     */
    fun canBack(): Boolean {
        return bottomUI.canBack()
    }

    /**
     * The orientation change is forwarded only to the chat helper.
     */
    fun onScreenOrientationChanged(videoDirection: Int, isPortrait: Boolean) {
        chatUI.onScreenOrientationChanged(videoDirection, isPortrait)
    }
}
