/*
 * Shows an anchor's home page, made up of a profile header, a follow toggle and a list of lives.
 * The Attention passed in the Intent fills the header at once. Each refresh then queries the
 * anchor detail (header, follow state, in-progress and not-started lives) alongside the first
 * playback page. Both responses rebuild the adapter through refreshAdapter in a fixed order, while
 * load-more pages only append playback items. refreshAdapter also records the adapter positions of
 * reserved not-started lives. A Timer that runs only between onStart and onStop rebinds those rows
 * on the UI thread about once a second.
 */
package com.valtatix.biaoyin.ui.live.anchor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.QueryAnchorHomeDetailResponse
import com.valtatix.biaoyin.data.source.remote.QueryAnchorHomeLiveListResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Timer
import java.util.TimerTask

/**
 * 主播个人主页 Activity
 *
 * 展示主播的基础信息和直播列表，支持关注功能，并定时刷新预约直播项
 *
 * @see CommonListActivity
 */
class AnchorHomeActivity : CommonListActivity() {

    /**
     * Intent extra keys shared by start and onInitViewBefore, so the writer and the reader always
     * use the same names.
     */
    companion object {

        /** 主播ID参数 */
        private const val KEY_ANCHOR_ID = "anchorId"

        /** 主播信息参数 - 用于快速显示传入的基本信息 */
        private const val KEY_ANCHOR = "anchor"

        /**
         * 启动主播主页页面
         *
         * @param context 上下文对象
         * @param anchorId 主播ID
         * @param anchor 可选的主播基础信息，用于快速展示
         */
        fun start(context: Context, anchorId: Long, anchor: Attention? = null) {
            val intent = Intent(context, AnchorHomeActivity::class.java)
            intent.putExtra(KEY_ANCHOR_ID, anchorId)
            // The Attention extra is optional; without it the header stays blank until the detail
            // query returns.
            if (anchor != null) {
                intent.putExtra(KEY_ANCHOR, anchor)
            }
            context.startActivity(intent)
        }
    }

    // ========== 数据字段 ==========
    
    /** 主播ID - 核心标识符 */
    private var anchorId: Long = 0

    /** 主播基础信息 - 用于快速显示传入的数据 */
    private var anchor: Attention? = null

    /** 是否已关注当前主播 - 控制关注按钮UI状态 */
    private var isAttentionAnchor = false

    /** 间隔任务触发延迟（仅定时器首次执行前的延迟，>= 0） */
    private var delay = 0L
    
    /** 间隔任务触发频率（1000 ms） */
    private val period = 1000L
    
    /** 用于间隔触发任务的定时器 */
    private var timer: Timer? = null

    /** 预约直播在列表中的位置索引，供间隔任务刷新 */
    private val trailerIndexList = mutableListOf<Int>()

    // ========== UI组件 ==========
    
    /** RecyclerView 适配器 - 展示主播的直播列表 */
    private val targetAdapter: AnchorHomeLiveAdapter by lazy { AnchorHomeLiveAdapter() }

    // ========== 数据分离策略 ==========
    
    /**
     * 直播数据列表 - 按状态分离存储
     * 
     * 拼装顺序：
     * 1. 正在直播（startingLiveList）
     * 2. 未开始直播（notStartLiveList）
     * 3. 直播回放（playbackLiveList）
     */
    private val startingLiveList = mutableListOf<Live>()
    private val notStartLiveList = mutableListOf<Live>()

    /** 直播回放列表，由分页接口加载 */
    internal val playbackLiveList = mutableListOf<Live>()

    override fun targetRefreshLayout(): SmartRefreshLayout = findViewById(R.id.anchor_home_refresh_layout)

    override fun targetRecyclerView(): RecyclerView = findViewById(R.id.anchor_home_live_list)

    /**
     * 初始化前置处理
     * 先从 Intent 中提取传递的数据，为后续初始化做准备
     */
    override fun onInitViewBefore() {
        // A missing id reads as 0, which initView treats as invalid and closes the page.
        anchorId = intent.getLongExtra(KEY_ANCHOR_ID, 0L)
        if (intent.hasExtra(KEY_ANCHOR)) {
            // The extra is only read when present, so anchor stays null rather than being
            // overwritten.
            anchor = intent.getSerializableExtra(KEY_ANCHOR) as Attention?
        }
    }

    /**
     * 视图初始化
     * 设置返回按钮、主播信息、列表和事件监听器
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Any id of 0 or below ends the page before listeners and the list are set up, so no query
        // is ever sent for it.
        if (anchorId <= 0) {
            finish()
            return
        }

        val that = this

        findViewById<ImageView>(R.id.anchor_home_header_back).setOnClickListener {
            finish()
        }

        // Passing no follow flag makes the button show the not-followed state until the detail
        // response supplies the real value.
        setupAnchorUI(anchor)
        // Opens the Live at the clicked adapter position, whichever section it belongs to.
        targetAdapter.setOnItemClickListener { _, _, position ->
            Live.start(that, targetAdapter.getItem(position))
        }
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    /**
     * 加载直播回放列表，刷新时同时加载主播详情
     *
     * @param refresh 是否来自刷新操作
     */
    override fun onLoadData(refresh: Boolean) {
        // The in-progress and not-started sections are only reloaded on refresh; load-more leaves
        // them untouched.
        if (refresh) {
            queryAnchorHomeDetail()
        }
        // pageIndex comes from the base list activity, which advances it between pages.
        LiveApi.get().queryAnchorHomeLiveList(anchorId, pageIndex, object : ApiCallback<QueryAnchorHomeLiveListResponse>() {
            public override fun onSuccess(t: QueryAnchorHomeLiveListResponse?) {
                super.onSuccess(t)
                val datas = t?.liveBroadcastVOList
                // On refresh, a null page leaves the current list as it is; on load-more it stops
                // further paging.
                if (datas != null) {
                    // A refresh replaces the playback list and rebuilds everything. Load-more keeps
                    // the new page in the playback list and appends it to the adapter.
                    if (refresh) {
                        playbackLiveList.clear()
                        playbackLiveList.addAll(datas)
                        refreshAdapter()
                    }
                    else {
                        playbackLiveList.addAll(datas)
                        // New pages go to the end of the adapter, after all existing playback
                        // items, so the stored trailer positions stay valid.
                        targetAdapter.addData(datas)
                    }
                }
                else {
                    MiaoXiLog.e(label(), "Data is null.")
                    if (!refresh) {
                        enableLoadMore(false)
                    }
                }
            }

            // end hands the refresh flag to loadEnd so the matching refresh or load-more indicator
            // is closed.
            public override fun end() {
                loadEnd(refresh)
            }
        })
    }

    /**
     * 加载主播详细信息和直播记录
     */
    private fun queryAnchorHomeDetail() {
        // This request runs alongside the playback page request, and each success calls
        // refreshAdapter. Whichever response arrives second rebuilds the list with both sets of
        // data. No failure handler is overridden here.
        LiveApi.get().queryAnchorHomeDetail(anchorId, object : ApiCallback<QueryAnchorHomeDetailResponse>() {
            override fun onSuccess(t: QueryAnchorHomeDetailResponse?) {
                super.onSuccess(t)

                // The lists are cleared before the null check, so a null response empties the
                // in-progress and not-started sections.
                startingLiveList.clear()
                notStartLiveList.clear()

                // Both the header and the follow icon are updated from the same response.
                t?.let {
                    setupAnchorUI(t.anchorInfo, t.isAttention)
                }

                val liveingList: List<Live>? = t?.progressLiveBroadCastList
                if (liveingList != null && liveingList.isNotEmpty()) {
                    startingLiveList.addAll(liveingList)
                }
                val willStartList: List<Live>? = t?.notStartLiveBroadCastList
                if (willStartList != null && willStartList.isNotEmpty()) {
                    notStartLiveList.addAll(willStartList)
                }
                refreshAdapter()
            }

        })
    }

    /**
     * 添加列表到 RecyclerView 并更新 Trailer 分布
     */
    internal fun refreshAdapter() {
        // Clears the adapter and refills it section by section. For example, 1 in-progress, 2
        // not-started and 3 playback items land at positions 0, 1–2 and 3–5.
        targetAdapter.setList(null)
        if (startingLiveList.isNotEmpty()) {
            targetAdapter.addData(startingLiveList)
        }
        if (notStartLiveList.isNotEmpty()) {
            targetAdapter.addData(notStartLiveList)
        }
        if (playbackLiveList.isNotEmpty()) {
            targetAdapter.addData(playbackLiveList)
        }

        // Trailer positions can only be resolved after the adapter holds the rebuilt data, which
        // is why this runs last.
        findTrailerIndex(notStartLiveList)
    }

    /**
     * onStart and onStop pair up so the timer thread only exists while the page is visible.
     */
    override fun onStart() {
        super.onStart()
        // 页面可见时运行间隔任务
        startIntervalTask()
    }

    override fun onStop() {
        super.onStop()
        stopIntervalTask()   // 页面离开前台，终止任务
    }

    /**
     * Empties all three sources of adapter data before the base class tears the page down.
     */
    override fun onDestroy() {
        startingLiveList.clear()
        notStartLiveList.clear()
        playbackLiveList.clear()
        super.onDestroy()
    }

    /**
     * 设置主播UI信息显示
     * 通过函数参数接收主播数据，更新头像、名称、粉丝数等基础信息
     *
     * @param attention 主播关注数据，为 null 时不更新主播信息
     * @param isAttention 是否已关注
     */
    private fun setupAnchorUI(attention: Attention?, isAttention: Boolean? = null) {
        // 如果传入了 attention 就用它初始化页面
        if (attention != null) {
            // 设置工具栏标题
            findViewById<Toolbar>(R.id.anchor_home_toolbar).title = attention.anchorName
            // 设置头部背景和头像
            val that = this
            // The same avatar URL drives both the blurred header background and the avatar image.
            ImageLoader.loadBlur(this,
                findViewById(R.id.anchor_home_header_background),
                attention.anchorHeadImg
            )
            attention.anchorHeadImg.loadW200(
                findViewById(R.id.anchor_home_header_avatar),
                this
            )
            // 主播名称
            findViewById<TextView>(R.id.anchor_home_header_name).text = attention.anchorName
            // 粉丝数量
            findViewById<TextView>(R.id.anchor_home_header_fans_number).text = "粉丝 ${Live.format(attention.attentionCount)}"
            // 主播ID
            findViewById<TextView>(R.id.anchor_home_header_id).text = "ID ${attention.anchorId}"
            // 关注按钮点击
            findViewById<ImageView>(R.id.anchor_home_header_attention).setOnClickListener {

                // The click reads isAttentionAnchor when tapped, so it follows the latest
                // confirmed state rather than the state at setup.
                if (isAttentionAnchor) {
                    cancelAttentionAnchor(attention.anchorId)
                }
                else {
                    attentionAnchor(attention.anchorId)
                }
            }
            // 进入商店按钮
            val shop = findViewById<TextView>(R.id.anchor_home_header_shop)
            // The shop entry is hidden unless storeUse is set, and its click opens the shop for
            // this anchor's id.
            if (attention.storeUse) {
                shop.visible()
                shop.setOnClickListener {
                    ShopActivity.start(that, attention.anchorId)
                }
            }
            else {
                shop.gone()
            }
        }

        // 改变关注状态按钮
        changeAttentionStatus(isAttention == true)
    }

    /**
     * Change attention status UI.
     *
     * @param isAttention the attention status.
     */
    private fun changeAttentionStatus(isAttention: Boolean) {
        // Network callbacks can land after the page is destroyed, so the view is left alone in
        // that case.
        if (isDestroy()) {
            return
        }
        // The field is the single source for the follow toggle and is only changed here.
        isAttentionAnchor = isAttention
        findViewById<ImageView>(R.id.anchor_home_header_attention).setImageResource(
            if (isAttention) R.drawable.ic_anchor_home_attention
            else R.drawable.ic_anchor_home_not_attention
        )
    }
    
    /**
     * 查找预约直播在列表中的位置索引
     * 用于定时器任务中刷新特定位置的预约直播信息
     *
     * @param notStartLiveList 待查找的直播列表
     */
    private fun findTrailerIndex(notStartLiveList: List<Live>?) {
        // Stale positions from an earlier list are dropped before recomputing.
        trailerIndexList.clear()

        notStartLiveList?.forEach { live ->
            // 遍历预约节目取索引供定时任务控制
            if (live.reservation && Live.STATUS_NOT_START == live.liveStatus) {
                try {
                    // indexOf finds the first adapter item equal to this Live; an item missing
                    // from the adapter gives -1 and is skipped. With one in-progress item, the
                    // first reserved not-started item resolves to position 1.
                    val indexOfTrailer = targetAdapter.data.indexOf(live)
                    if (indexOfTrailer != -1) {
                        trailerIndexList.add(indexOfTrailer)
                    }
                    log("发现预约直播：${indexOfTrailer}  " + live.name)
                } catch (e: Exception) {
                    Report.error("查找预约直播异常。", e)
                }
            }
        }
    }

    /**
     * 关注主播
     */
    private fun attentionAnchor(anchorId: Long) {
        // The follow state only flips after the server confirms; on failure the icon and field
        // keep their old values.
        LiveApi.get().attentionAnchor(anchorId, object : ApiCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("关注成功")
                changeAttentionStatus(true)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("关注失败：" + msg)
            }
        })
    }

    /**
     * 取消关注主播
     */
    private fun cancelAttentionAnchor(anchorId : Long) {
        // Mirrors attentionAnchor: only a successful response switches the icon back to not
        // followed.
        LiveApi.get().cancelAttention(anchorId, object : ApiCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("取消关注成功")

                changeAttentionStatus(false)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("取消关注失败：" + msg)
            }
        })
    }

    /**
     * 启动间隔任务
     * 用于定期刷新预约直播项
     */
    private fun startIntervalTask() {
        // Cancelling any existing timer first keeps repeated onStart calls from leaving two timers
        // firing.
        stopIntervalTask()

        timer = Timer()
        // The first run comes after delay (0 by default), then one run every period of 1000 ms on
        // the Timer's own thread.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // 页面已销毁时停止任务，否则切回主线程刷新
                if (timer != null) {
                    if (isDestroy()) {
                        stopIntervalTask()
                        return
                    }

                    // Adapter notifications must happen on the main thread, so the work is posted
                    // there instead of being done on the Timer thread.
                    taskOnUI {
                        onIntervalTaskExecute()
                    }
                }
            }
        }, delay, period)
    }
    
    /**
     * 停止间隔任务
     * 清理定时器资源
     */
    private fun stopIntervalTask() {
        timer?.cancel()
        timer = null
    }
    
    /**
     * 间隔任务执行逻辑
     * 定期刷新预约直播项的状态
     */
    internal fun onIntervalTaskExecute() {
        // Runs on the UI thread through taskOnUI and only touches rows whose positions
        // findTrailerIndex recorded.
        log("间隔任务执行：" + trailerIndexList.toJson())

        if (trailerIndexList.isNotEmpty()) {
            trailerIndexList.forEach { index ->
                try {
                    // Only the recorded rows are rebound each tick. A failure on one index is
                    // reported together with the item count, and the loop moves on to the rest.
                    targetAdapter.notifyItemChanged(index)
                    log("间隔任务执行 - 刷新Item：$index")
                }
                catch (e: Exception) {
                    Report.error("刷新预约直播Item异常：" + index + "/" + targetAdapter.itemCount, e)
                }
            }
        }
    }

    override fun canBack(): Boolean {
        return false
    }

    /**
     * This layout must contain the refresh layout, list, header and toolbar ids looked up in this
     * class.
     */
    override fun layout(): Int {
        return R.layout.mx_activity_anchor_home
    }

}
