/*
 * Shows a pageable list of live rooms in a ViewPager2, one fragment per room, fetched page by page
 * for the room id passed in the launch intent. Pull-to-refresh sets the page counter to 1 and
 * replaces the adapter contents, while load-more increments it and appends. Results and errors
 * arrive through two view model observers, which roll the counter back on failure and close the
 * refresh header or footer. Leaving through finish or back first tears down the watch and playback
 * controls and detaches the pager.
 */
package com.valtatix.biaoyin.arch.live.slidable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.core.view.GestureDetectorCompat
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.arch.live.control.LivePlaybackControl
import com.valtatix.biaoyin.arch.live.control.LiveWatchControl
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.databinding.ActivitySlidableLiveBinding
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.ui.live.temp.LivePlayFloatViewManager
import com.valtatix.biaoyin.util.MiaoXiLog

/**
 * 可滑动的直播页面
 */
class SlidableLiveActivity() : AppViewBindingActivity<ActivitySlidableLiveBinding>() {

    companion object {
        private const val KEY_LIVE_ID = "liveId"

        /**
         * 跳转到可滑动的直播页面
         */
        fun start(activity: Activity, liveId: Long) {
            // The room id travels as a long extra under KEY_LIVE_ID and is read back in
            // onObtainParams.
            val intent = Intent(activity, SlidableLiveActivity::class.java).apply {
                putExtra(KEY_LIVE_ID, liveId)
            }
            activity.startActivity(intent)
        }
    }

    private val vm: SlidableLiveViewModel by viewModels()
    /** 当前页码，从 1 开始 */
    private var pageIndex: Int = 1

    /** 直播间ID */
    private var liveId: Long = 0L
    /**
     * Built in onCreate from gestureListener, whose callbacks only log and return false.
     */
    private var detector: GestureDetectorCompat? = null
    private var targetAdapter: SlidableLiveAdapter? = null

    override fun createViewBinding() {
        setViewBinding(ActivitySlidableLiveBinding.inflate(layoutInflater))
    }

    override fun onObtainParams() {
        // Without the extra, liveId keeps its default of 0, which onCreate treats as a missing id.
        if (intent.hasExtra(KEY_LIVE_ID)) {
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A zero or negative id ends the activity before any view, adapter or observer is set up,
        // so clear() runs with targetAdapter still null.
        if (liveId <= 0L) {
            // 不带直播ID启动本活动，则直接结束当前活动。
            finish()
            return
        }
        detector = GestureDetectorCompat(this, gestureListener)
        // 设置当前界面。
        LivePlayFloatViewManager.get().setTopLiveActivity(javaClass)
        viewBinding?.refreshLayout?.apply {
            // 设置刷新回调
            setEnableRefresh(true)
            setOnRefreshListener { onPullRefresh() }
            // 设置加载更多回调
            setEnableAutoLoadMore(true)
            setOnLoadMoreListener { onLoadMore() }
        }
        // Handles responses for both refresh and load-more; pageIndex still holds the page that
        // was requested.
        vm.live.observe(this) {
            if (it?.liveBroadList != null) {
                setupData(it.liveBroadList)
            } else {
                toast("查询直播列表失败")
                // Rollback example: load-more moves pageIndex from 2 to 3, the query fails, and it
                // goes back to 2, so the next load-more asks for page 3 again. Page 1 is never
                // decremented.
                if (pageIndex > 1) pageIndex -= 1
            }
            loadEnd()
        }
        // Error path: shows the error message, applies the same rollback, and closes the loading
        // indicator.
        vm.live.state.observe(this) {
            toast("查询直播列表失败：${it.message}")
            if (pageIndex > 1) pageIndex -= 1
            loadEnd()
        }
        val adapter = SlidableLiveAdapter(this)
        targetAdapter = adapter
        // The adapter is attached before onPullRefresh, so the first results have a target.
        viewBinding?.viewPager?.adapter = adapter
        viewBinding?.viewPager?.registerOnPageChangeCallback(pagerChangeCallback)
        onPullRefresh()

        // 第一次进入时，显示引导页面。
        async { Xml.get().isFirstOpenSlidableLive }.ui {
            // The first-open flag is read by async and checked in ui. It is cleared right after
            // the guide is shown, so the guide appears only once.
            if (it) {
                SlidableLiveGuideFragment().show(
                    fm(),
                    SlidableLiveGuideFragment::class.java.simpleName
                )
                Xml.get().isFirstOpenSlidableLive = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态，故意不调用 super。
    }

    override fun finish() {
        // Stops playback and detaches the pager before the activity actually finishes.
        clear()
        super.finish()
    }

    override fun onBackPressed() {
        clear()
        super.onBackPressed()
    }

    private fun clear() {
        // 停止观看直播。
        LiveWatchControl.destroy()
        // 停止回看直播。
        LivePlaybackControl.destroy()
        viewBinding?.viewPager?.unregisterOnPageChangeCallback(pagerChangeCallback) // 解绑。
        viewBinding?.viewPager?.adapter = null // 解绑。
        targetAdapter = null
    }

    /**
     * 下拉刷新
     */
    private fun onPullRefresh() {
        // Resetting to 1 makes setupData replace the list instead of appending.
        pageIndex = 1
        vm.queryScrollLiveList(liveId, pageIndex)
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // Example: if pages 1 and 2 are loaded, this requests page 3, and setupData appends it.
        pageIndex += 1
        vm.queryScrollLiveList(liveId, pageIndex)
    }

    /**
     * 设置数据。
     */
    private fun setupData(list: List<Live>) {
        // Branches on pageIndex as it was set before the request, since both observers run after
        // the query.
        if (pageIndex == 1) {
            // 下拉刷新
            targetAdapter?.replace(list)
        } else {
            // 加载更多
            targetAdapter?.addAll(list)
        }
    }

    /**
     * 结束加载
     */
    private fun loadEnd() {
        // Called after every response, success or failure, so the header or footer never stays
        // open.
        viewBinding?.refreshLayout?.closeHeaderOrFooter()
    }

    private fun log(content: String) {
        MiaoXiLog.e("SlidableLive:$content")
    }

    /**
     * ViewPager 页面切换
     */
    private val pagerChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // Forwards the position so the adapter can record the selected room's id in its companion
        // field.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            log("onPageSelected:$position")
            //  页面切换时，记录当前页直播ID的值。
            targetAdapter?.onPageSelected(position)
        }
    }

    /**
     * 全局手势监听 GestureDetector 。
     */
    private val gestureListener = object : GestureDetector.OnGestureListener {

        override fun onShowPress(e: MotionEvent?) {
            log("onShowPress: ${e?.action}")
        }

        /**
         * MotionEvent.ACTION_UP
         */
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            log("onSingleTapUp: ${e?.action}")
            return false
        }

        /**
         * MotionEvent.ACTION_DOWN
         */
        override fun onDown(e: MotionEvent?): Boolean {
            log("onDown: ${e?.action}")
            return false
        }

        /**
         * 两个事件一起执行
         * MotionEvent.ACTION_MOVE
         * MotionEvent.ACTION_UP
         */
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            log("onFling: velocityX=$velocityX, velocityY=$velocityY")
            return false
        }

        /**
         * MotionEvent.ACTION_MOVE
         */
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            log("onScroll: distanceX=$distanceX, distanceY=$distanceY")
            return false
        }

        override fun onLongPress(e: MotionEvent?) {
            log("onLongPress: ${e?.action}")
        }
    }
}
