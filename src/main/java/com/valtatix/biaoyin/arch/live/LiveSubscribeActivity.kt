/*
 * Shows the page for a scheduled live broadcast before it starts: the user can book it, follow its
 * anchor, share it, browse its commodities and watch a countdown. It reads a live id from the
 * launching intent and asks LiveViewModel for the room details, then fills the views when that
 * LiveData emits. Failures arrive through each LiveData's state and are shown as toasts. Booking
 * and following go through LiveViewModel and AnchorViewModel, and each success swaps the button
 * image and drops its click listener. The countdown is driven by LiveSubscribeViewModel, which is
 * started from the start time and stopped in onStop.
 */
package com.valtatix.biaoyin.arch.live

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.viewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.data.manager.BitmapLoadListener
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW1080
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.databinding.ActivityLiveSubscribeBinding
import com.valtatix.biaoyin.extension.TimeModel
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.applyStaggeredGridConfig
import com.valtatix.biaoyin.extension.fillZero
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.LiveCommodityStaggeredGridAdapter
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive

class LiveSubscribeActivity : AppViewBindingActivity<ActivityLiveSubscribeBinding>() {

    /**
     * 0 means no id was passed, and onCreate closes the page in that case.
     */
    private var liveId = 0L

    private val liveVm: LiveViewModel by viewModels()
    private val anchorVm: AnchorViewModel by viewModels()
    private val vm: LiveSubscribeViewModel by viewModels()

    companion object {
        private const val KEY_LIVE_ID = "liveId"

        // The id stored here is what onObtainParams reads back under KEY_LIVE_ID.
        fun start(context: Activity, liveId: Long) {
            val intent = Intent(context, LiveSubscribeActivity::class.java)
            intent.putExtra(KEY_LIVE_ID, liveId)
            context.startActivity(intent)
        }
    }

    override fun createViewBinding() {
        setViewBinding(ActivityLiveSubscribeBinding.inflate(layoutInflater))
    }

    /**
     * Without the extra, liveId stays 0.
     */
    override fun onObtainParams() {
        if (intent.hasExtra(KEY_LIVE_ID)) {
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing here skips observer setup and the detail query, so nothing loads for a missing
        // id.
        if (liveId == 0L) {
            finish()
            return
        }
        viewBinding?.apply {
            liveCoverLayout.applyHeight(vm.liveCoverHeight(appContext))
            back.setOnClickListener {
                finish()
            }
        }
        // All observers are attached before the detail query below is issued.
        observeLiveInfo()
        observeLiveStatus()
        observeAttentionAnchorStatus()
        observeCountdownTime()
        liveVm.queryLiveInfo(liveId)
    }

    override fun onStart() {
        super.onStart()
        // Resumes the countdown when the page returns to the foreground. Before the details have
        // loaded, startTime is null and nothing starts here; setupUI starts the countdown once the
        // details arrive.
        val startTime = liveVm.live.value?.detail?.startTime
        if (startTime != null) {
            vm.startIntervalTask(startTime)
        }
    }

    override fun onStop() {
        super.onStop()
        // Halts the ticking while the page is hidden, and onStart restarts it.
        vm.stopIntervalTask()
    }

    private fun observeLiveInfo() {
        liveVm.live.observe(this) {
            if (it != null) {
                setupUI(it)
            }
        }
        liveVm.live.state.observe(this) {
            toast("查询直播间详情失败：${it.message}")
        }
    }

    private fun observeLiveStatus() {
        // Any emission is treated as a successful booking, and its value is not read.
        liveVm.subscribeLiveStatus.observe(this) {
            toast("预约成功")
            changeSubscribeStatus(true)
        }
        liveVm.subscribeLiveStatus.state.observe(this) {
            toast("预约失败：${it.message}")
        }
    }

    private fun observeAttentionAnchorStatus() {
        anchorVm.attentionStatus.observe(this) {
            toast("关注成功")
            changeAttentionStatus(true)
        }
        anchorVm.attentionStatus.state.observe(this) {
            toast("关注失败：${it.message}")
        }
    }

    private fun observeCountdownTime() {
        vm.countdown.observe(this) {
            setupCountdown(it)
        }
    }

    private fun shareLive(live: Live) {
        ShareManager.share(
            this,
            ShareWithLive(this, live),
            "预约直播详情页-用户端",
            live.id.toString()
        )
    }

    /**
     * Only the true case removes the listener, so an unbooked button keeps the listener set in
     * setupUI and stays clickable.
     */
    private fun changeSubscribeStatus(subscribe: Boolean) {
        viewBinding?.subscribe?.apply {
            setImageResource(if (subscribe) R.drawable.ic_live_subscribe else R.drawable.ic_live_not_subscribe)
            if (subscribe) {
                setOnClickListener(null)
            }
        }
    }

    private fun changeAttentionStatus(attention: Boolean) {
        viewBinding?.attention?.apply {
            setImageResource(if (attention) R.drawable.ic_live_subscribe_attention else R.drawable.ic_live_subscribe_not_attention)
            if (attention) {
                setOnClickListener(null)
            }
        }
    }

    private fun setupUI(t: LiveDetailResponse) {
        // Drops a result that arrives after the activity is destroyed.
        if (isDestroy()) return
        viewBinding?.apply {
            // For example, a reservationNum of 12 shows "12想看", while 0 hides the label.
            if (t.reservationNum > 0) {
                watch.visible()
                watch.text = "${t.reservationNum}想看"
            } else {
                watch.gone()
            }
            t.detail?.let { liveInfo ->
                title.text = liveInfo.name
                loadLiveCover(liveInfo.headImgUrl)
                attention.setOnClickListener {
                    anchorVm.attentionAnchor(liveInfo.anchorId)
                }
                subscribe.setOnClickListener {
                    liveVm.subscribeLive(liveInfo.id)
                }
                share.setOnClickListener {
                    shareLive(liveInfo)
                }
                // The countdown starts here when the details arrive, and onStart starts it again
                // from the same start time after a stop.
                vm.startIntervalTask(liveInfo.startTime)
            }
            t.anchorInfo?.let {
                it.anchorHeadImg.loadImage(anchorAvatars, this@LiveSubscribeActivity)
                anchorName.text = it.anchorName
            }
            t.roomItemRelList?.let {
                val adapter = LiveCommodityStaggeredGridAdapter()
                adapter.setList(it)
                // Opens the commodity page for the tapped item's commodityId.
                adapter.setOnItemClickListener { _, _, position ->
                    val item = adapter.getItem(position)
                    CommodityActivity.start(this@LiveSubscribeActivity, item.commodityId())
                }
                // Lays the commodities out in two staggered columns.
                recyclerView.applyStaggeredGridConfig(2, staggeredGridAdapter = adapter)
            }
        }
        // These run after the click listeners above are set, so a room already followed or booked
        // loses that listener at once.
        changeAttentionStatus(t.isAttention)
        changeSubscribeStatus(t.userReservation)
    }

    private fun loadLiveCover(url: String?) {
        // Loads the cover as a bitmap from the URL produced by genW1080, and skips the update if
        // the activity is already destroyed.
        ImageLoader.bitmap(this, genW1080(url), object : BitmapLoadListener {
            override fun onSuccess(bitmap: Bitmap) {
                if (isDestroy()) return
                viewBinding?.liveCover?.setImageBitmap(bitmap)
            }

            // On a load failure the cover is left as it was.
            override fun onFailure(t: Throwable) {

            }
        })
    }

    private fun setupCountdown(model: TimeModel) {
        viewBinding?.apply {
            // Each time unit from the TimeModel is passed through fillZero before it is shown.
            day.text = fillZero(model.day)
            hour.text = fillZero(model.hour)
            minute.text = fillZero(model.minute)
            second.text = fillZero(model.second)
        }
    }
}
