/*
 * Shows the replay of a finished live broadcast: it wires the header and bottom controls, picks
 * which video view to use from the video direction and screen orientation, and drives a
 * LivePlaybackControl through the base LiveVideoFragment hooks. onViewCreated registers click
 * handlers and LiveData observers, then asks LiveRoomViewModel for recent chat messages and the
 * list of explained commodities. setupUI fills the anchor header, share and commodity menus once
 * the room detail arrives. Player events feed updatePlayerTime, which caches totalTime and
 * currentTime; seek and the seek bar use that cached totalTime as their upper bound. Choosing an
 * explained commodity queries its time in the replay, and the observer turns that result into a
 * seek.
 */
package com.valtatix.biaoyin.arch.live.slidable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.control.LivePlaybackControl
import com.valtatix.biaoyin.arch.live.control.LiveVideoControl
import com.valtatix.biaoyin.arch.live.menu.ExplainCommodityAdapter
import com.valtatix.biaoyin.arch.live.menu.LiveChatMessageAdapter
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.LiveRoomViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.databinding.FragmentSlidableLivePlaybackBinding
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.filterPhone
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.live.menu.AnchorDetailFragment
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityEvent
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityFragment
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class SlidableLivePlaybackFragment : LiveVideoFragment<FragmentSlidableLivePlaybackBinding>() {

    /**
     * Both view models are built by direct construction on first access, so each fragment instance
     * has its own pair.
     */
    private val anchorVm by lazy { AnchorViewModel() }
    private val roomVm by lazy { LiveRoomViewModel() }

    /**
     * Set in setupUI when the logged-in user owns the room's anchorId; while true, the follow
     * button stays hidden.
     */
    private var isAnchor = false // true：当前是不是主播
    /**
     * Starts from the detail response and becomes true once the follow observer fires.
     */
    private var isAttention = false
    /**
     * Highest viewer count shown so far. Starting at 0 means a first count of 0 is never
     * displayed.
     */
    private var lastWatchSize = 0L
    /**
     * Becomes true once a non-empty explained-commodity list has been shown.
     */
    private var existsExplainCommodity = false

    /**
     * Playback length as reported by getTotalTime, truncated to Int. It also serves as the seek
     * bar max and as the upper bound that seek accepts.
     */
    private var totalTime = 0
    /**
     * Last position written to the UI. updatePlayerTime refreshes the label and seek bar only when
     * this value changes.
     */
    private var currentTime = 0

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentSlidableLivePlaybackBinding.inflate(inflater, container, false)
    }

    /**
     * Observers and the chat adapter are set up before the two queries at the end, so the first
     * results already have a list to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.run {
            close.setOnClickListener {
                onClose()
            }

            // When full screen is not allowed, the listener is cleared, so the button does nothing
            // even if it is visible.
            if (canFullScreen) {
                fullScreen.setOnClickListener {
                    // 横屏
                    changeScreenOrientation(portrait = false)
                }
            } else {
                fullScreen.setOnClickListener(null)
            }

            headerInclude.menuReport.setOnClickListener {
                WebActivity.report(requireActivity())
            }
        }

        // The same button does three things: it ignores taps until the player exists, resumes when
        // paused, and otherwise pauses.
        viewBinding?.bottomInclude?.play?.setOnClickListener {
            when {
                isVideoDestroy() -> {
                    MiaoXiLog.d(label(), "还未初始化完成，忽略点击事件")
                }
                isVideoPause() -> {
                    resumeVideo()
                }
                else -> {
                    pauseVideo()
                }
            }
        }

        viewBinding?.run {
            explainCommodityUnfold.setOnClickListener {
                showExplainCommodityUI(true)
            }

            explainCommodityFold.setOnClickListener {
                showExplainCommodityUI(false)
            }
        }

        // Any emitted value counts as a successful follow; the value itself is never read.
        anchorVm.attentionStatus.observe(viewLifecycleOwner) {
            isAttention = true

            // 上报
            LiveHelp.reportEvent(LiveIMType.TYPE_DO_ATTENTION, liveId, "1")

            updateAttentionUI(true)

            // If live is still null, the anchor id is reported as 0.
            EventReport.get().liveInteractive("关注", live?.anchorId ?: 0, liveId)
        }

        // Messages are appended and the list is made visible only when the response holds at least
        // one; a null or empty list leaves the view unchanged.
        roomVm.liveLastChatMessage.observe(viewLifecycleOwner) { response ->
            val chatList = response?.lastCommentList
            if (!chatList.isNullOrEmpty()) {
                viewBinding?.chatRecyclerView?.visible()
                chatAdapter.addData(chatList)
            }
        }

        roomVm.allExplainCommodity.observe(viewLifecycleOwner) { response ->
            response?.itemList?.let { list ->
                setupExplainCommodity(list)
            }
        }

        // The explained commodity's itemTime is handed to seek, which drops values outside
        // 0..totalTime.
        roomVm.explainCommodityDuration.observe(viewLifecycleOwner) { response ->
            response?.liveItemRel?.run {
                seek(itemTime)
            }
        }

        initChatMessage()

        roomVm.queryLiveLastChatMessage(liveId)
        roomVm.queryAllExplainCommodity(liveId)
    }

    /**
     * Range check against the cached totalTime. Before the first progress event, totalTime is 0,
     * so only progress 0 passes. With totalTime 300, a request for 301 is silently dropped. The
     * seek is forwarded only when the control is a LivePlaybackControl.
     */
    fun seek(progress: Int) {
        if (progress < 0 || progress > totalTime) {
            return
        }

        control?.let { c ->
            if (c is LivePlaybackControl) {
                c.seek(progress)
            }
        }
    }

    override fun videoUrl(live: Live): String? {
        return live.playbackUrl
    }

    /**
     * A landscape video watched in portrait goes into smallVideo and shows the full-screen button
     * when allowed. Every other case uses the full video view and hides both. For example,
     * landscape with isPortrait false returns video.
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
        // The key joins liveId and the room name. If live is null, the template yields a key such
        // as "42:null".
        return LivePlaybackControl.get("$liveId:${live?.name}").apply { init(appContext) }
    }

    /**
     * Only a LivePlaybackControl accepts the VOD listener; other control types get no player
     * events here.
     */
    override fun addVideoListener(control: LiveVideoControl) {
        if (control is LivePlaybackControl) {
            control.setVodListener(playListener)
        }
    }

    /**
     * Passing null detaches playListener, so progress events stop reaching updatePlayerTime.
     */
    override fun removeVideoListener(control: LiveVideoControl) {
        if (control is LivePlaybackControl) {
            control.setVodListener(null)
        }
    }

    /**
     * isAttention and the background are applied first. Everything else runs only when both the
     * detail and the anchor info are present; otherwise the header and menus stay unwired.
     */
    override fun setupUI(data: LiveDetailResponse) {
        isAttention = data.isAttention
        if (null != live) {
            loadLiveBackground()
        }

        val roomDetail = data.detail
        val anchorInfo = data.anchorInfo
        if (roomDetail != null && anchorInfo != null) {
            isAnchor = UserManager.get().isOneself(roomDetail.anchorId)

            viewBinding?.headerInclude?.let { include ->
                val desc = App.config().app() + roomDetail.roomDesc()
                include.liveRoomId.text = desc

                // 初始化观众数
                updateWatchCount(roomDetail.maxViewCount)

                include.anchorAvatar.setOnClickListener {
                    AnchorDetailFragment.start(
                        childFragmentManager,
                        liveId,
                        roomDetail.anchorId
                    )
                }

                // The follow result comes back through the attentionStatus observer in
                // onViewCreated, which hides this button.
                include.attention.setOnClickListener {
                    // 关注
                    anchorVm.attentionAnchor(roomDetail.anchorId)
                }

                anchorInfo.anchorHeadImg.loadW200(include.anchorAvatar)
                include.anchorName.text = anchorInfo.anchorName.filterPhone()
                include.praiseOrCity.text = roomDetail.city()
            }

            viewBinding?.bottomInclude?.let { include ->
                include.shareMenu.setOnClickListener {
                    // action supplies the host activity used as the share context; "直播回放页" labels
                    // where the share came from.
                    action { act ->
                        ShareManager.share(
                            act,
                            ShareWithLive(act, roomDetail),
                            "直播回放页",
                            roomDetail.id.toString()
                        )
                    }
                }

                ImageLoader.loadGif(
                    include.commodityMenu.context,
                    include.commodityMenu,
                    R.drawable.gif_live_menu_commodity
                )

                // Choosing a commodity in the shelf calls setClearVideoWithOnStop(false), the same
                // step the explained list takes before opening CommodityActivity.
                include.commodityMenu.setOnClickListener {
                    LiveCommodityFragment.start(childFragmentManager,
                        roomDetail,
                        event = object : LiveCommodityEvent {
                            override fun onCommoditySizeChanged(size: Int) {
                                updateCommodityCount(size)
                            }

                            override fun onCommodityClick(commodity: LiveCommodity?) {
                                setClearVideoWithOnStop(false)
                            }

                            override fun onRecommendCommodityChanged(commodity: LiveCommodity?) {
                                // do nothing
                            }
                        })
                }
            }

            // The follow button is hidden for the anchor even when they have not followed.
            updateAttentionUI(isAttention || isAnchor)
            updateCommodityCount(roomDetail.commoditySize())
        }
    }

    /**
     * Values only ever rise. With lastWatchSize 0, a count of 120 is shown and copied into
     * live.maxViewCount; a later 100 is ignored. Calls made while the fragment is detached are
     * dropped.
     */
    private fun updateWatchCount(size: Long) {
        if (!isAdded) {
            return
        }

        if (size > lastWatchSize) {
            lastWatchSize = size
            live?.apply {
                maxViewCount = size
            }

            viewBinding?.headerInclude?.viewCount?.text = Live.watchDesc(size)
        }
    }

    private fun updateAttentionUI(isAttention: Boolean) {
        viewBinding?.headerInclude?.attention?.let {
            if (isAttention) {
                it.gone()
            } else {
                it.visible()
            }
        }
    }

    fun updateCommodityCount(size: Int) {
        // Any count of zero or below is shown as "0". For example, -1 becomes "0".
        viewBinding?.bottomInclude?.commodityCount?.text = if (size > 0) "$size" else "0"
    }

    override fun onPlayUrlEmpty() {
        toast("直播回放地址为空")
    }

    /**
     * The seek bar listener is attached only while the video runs, so drags before start do not
     * seek.
     */
    override fun onStartVideo() {
        changePlayerButtonStatus(true)

        viewBinding?.bottomInclude?.seekBar?.run {
            setOnSeekBarChangeListener(seekBarListener)
        }
    }

    /**
     * Detaching here means a drag after the video stops no longer calls seek.
     */
    override fun onStopVideo() {
        changePlayerButtonStatus(false)

        viewBinding?.bottomInclude?.seekBar?.run {
            setOnSeekBarChangeListener(null)
        }
    }

    override fun onResumeVideo() {
        changePlayerButtonStatus(true)
    }

    override fun onPauseVideo() {
        changePlayerButtonStatus(false)
    }

    /**
     * Both times are read from the control and truncated to Int. A change in length updates the
     * total label and the seek bar max. The position is updated only when the length is positive,
     * which also protects the percent division. For example, 90 of 300 logs 30.
     */
    private fun updatePlayerTime() {
        control?.let { c ->
            if (c is LivePlaybackControl) {
                val currentTime = c.getCurrentPlaybackTime().toInt()
                val totalTime = c.getTotalTime().toInt()

                if (totalTime != this.totalTime) {
                    this.totalTime = totalTime

                    viewBinding?.bottomInclude?.totalTime?.text = totalTime.formatSecond()
                    viewBinding?.bottomInclude?.seekBar?.run {
                        max = totalTime
                    }
                }

                if (currentTime != this.currentTime && totalTime > 0) {
                    this.currentTime = currentTime

                    viewBinding?.bottomInclude?.currentTime?.text = currentTime.formatSecond()
                    viewBinding?.bottomInclude?.seekBar?.run {
                        progress = currentTime
                    }

                    val percent = currentTime * 100 / totalTime
                    MiaoXiLog.e(label(), "当前播放时间：$currentTime / $totalTime , $percent")
                }
            }
        }
    }

    private fun changePlayerButtonStatus(isPlay: Boolean) {
        viewBinding?.bottomInclude?.play?.run {
            setImageResource(
                if (isPlay) R.drawable.mx_icon_live_playback_pause else R.drawable.mx_icon_live_playback_play
            )
        }
    }

    // 加载直播间背景
    private fun loadLiveBackground() {
        // The head image URL gets the "_800w.jpg" suffix through ImageLoader.gen and is loaded
        // blurred into the background view.
        viewBinding?.let {
            val url = ImageLoader.gen(live?.headImgUrl, "_800w.jpg")
            ImageLoader.loadBlur(appContext, it.background, url)
        }
    }

    override fun visibleLiveBackground(visible: Boolean) {
        viewBinding?.background?.let {
            if (visible) it.visible() else it.gone()
        }
    }

    override fun visibleProgress(visible: Boolean) {
        viewBinding?.progress?.let {
            if (visible) it.visible() else it.gone()
        }
    }

    /**
     * Seeks happen only when the finger lifts. The progress is already in player units because the
     * max was set to totalTime.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // do nothing
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            // do nothing
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.run {
                seek(progress)
            }
        }
    }

    /**
     * Event 2004 hides the progress view, 2007 shows it, and 2005 refreshes the time display while
     * the fragment is attached. All other events are ignored.
     */
    private val playListener = object : ITXVodPlayListener {
        override fun onPlayEvent(vodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
            when (event) {
                2004 -> {
                    visibleProgress(false)
                }
                2005 -> {
                    if (isAdded) {
                        updatePlayerTime()
                    }
                }
                2007 -> {
                    visibleProgress(true)
                }
            }
        }

        override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
            // do nothing
        }
    }

    /// 聊天消息 start
    private val chatAdapter by lazy { LiveChatMessageAdapter() }

    /**
     * stackFromEnd keeps the messages aligned to the bottom. The cast needs applyLinearConfig to
     * have installed a LinearLayoutManager.
     */
    private fun initChatMessage() {
        viewBinding?.chatRecyclerView?.run {
            applyLinearConfig(reverse = false, adapter = chatAdapter, disableDecoration = false)

            (layoutManager as LinearLayoutManager).run {
                stackFromEnd = true
            }
        }
    }

    /// 回放时讲商品
    private fun showExplainCommodityUI(visible: Boolean) {
        if (!isAdded) {
            return
        }

        viewBinding?.run {
            if (visible) {
                // 展开
                explainCommodityUnfold.gone()
                chatRecyclerView.gone()
                explainCommodityLayout.visible()
            } else {
                // 折叠
                explainCommodityUnfold.visible()
                chatRecyclerView.visible()
                explainCommodityLayout.gone()
            }
        }
    }

    /**
     * An empty list leaves the unfold button hidden. The first tap on an item selects it, scrolls
     * it to the leading edge, and queries its time, which reaches seek through the duration
     * observer. A second tap on the selected item opens its detail page. The layoutManager in the
     * click handler is the RecyclerView property read at tap time, so it finds the
     * WrapLinearLayoutManager installed below.
     */
    private fun setupExplainCommodity(list: List<LiveCommodity>) {
        if (!isAdded || list.isEmpty()) {
            return
        }

        existsExplainCommodity = true
        viewBinding?.explainCommodityUnfold?.visible()

        viewBinding?.explainCommodityRecyclerView?.run {

            val adapter = ExplainCommodityAdapter()
            adapter.setOnItemClickListener { _, _, position ->
                if (adapter.isSelectedPosition(position)) {
                    // 已经选择了，打开商品详情
                    setClearVideoWithOnStop(false)
                    CommodityActivity.start(requireActivity(), adapter.getItem(position).commodityId(), live)
                } else {
                    // 选择
                    adapter.onItemSelected(position)
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        position,
                        0
                    )

                    adapter.getItem(position).let { item ->
                        roomVm.queryExplainCommodityDuration(liveId, item.commodityId())
                    }
                }
            }

            adapter.setList(list)

            // A horizontal strip; it is built fresh with a new adapter on each call.
            val layoutManager = WrapLinearLayoutManager(context).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            applyLinearConfig(layoutManager, reverse = false, adapter = adapter, disableDecoration = false)
        }
    }
    /// 回放时讲商品

    /// 聊天消息 end

    override fun toggleLiveMenu(visible: Boolean) {
        // The base menu toggle runs first, then the playback-only menu follows the same
        // visibility.
        super.toggleLiveMenu(visible)
        viewBinding?.livePlaybackMenu?.let {
            if (visible) it.visible() else it.gone()
        }
    }

    /**
     * From landscape full screen, the first press only rotates back to portrait, and a second
     * press stops the video and finishes the activity. In any other state, a single press does
     * both.
     */
    fun onClose() {
        // 关闭页面
        if (canFullScreen && Live.DIRECTION_LANDSCAPE == videoDirection && !isPortrait) {
            // 竖屏
            changeScreenOrientation(true)
        } else {
            stopVideo()
            requireActivity().finish()
        }
    }
}
