/*
 * Drives the viewer-side bottom bar of a live room. `apply` binds a `Live` to the included bottom
 * layout and wires clicks for the commodity shelf, chat input, more-menu popup, share and praise.
 * The shelf callbacks and the recommendation methods keep `recommendCommodityId` and
 * `isShowCommodityDetail` up to date for the owner to read. Praise taps bump the shown count at
 * once but are batched in `localPraiseTotalCount` and sent through `reportPraiseEvent` at most
 * once per `clickPraiseOffset` window. The popup and input dialog are created on first use and
 * reused after that.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.arch.live.input.LiveChatInputDialog
import com.valtatix.biaoyin.arch.live.input.LiveChatInputListener
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.databinding.ContentLiveRecommendCommodityBinding
import com.valtatix.biaoyin.databinding.FragmentSlidableLiveWatchBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.live.report.ReportLiveActivity
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityEvent
import com.valtatix.biaoyin.ui.live.shelf.LiveCommodityFragment
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLive
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report

/**
 * Every view access goes through safe calls, so with a null `rootBinding` the view updates do
 * nothing while the id and praise state is still kept.
 */
class LiveRoomUserBottomUI(
    private val fm: FragmentManager,
    private val rootBinding: FragmentSlidableLiveWatchBinding?,
    private val chatInputListener: LiveChatInputListener
) {

    /**
     * Set to true when the user opens a commodity from the shelf or the recommended cover. Nothing
     * here sets it back to false, so the owner has to reset it.
     */
    var isShowCommodityDetail = false

    /**
     * A value of 0 means there is no recommended commodity. The current value is passed to the
     * shelf fragment and to the commodity detail screen.
     */
    var recommendCommodityId = 0L

    private val binding = rootBinding?.bottomInclude

    private var liveId = 0L
    private var anchorId = 0L

    /**
     * Highest praise count shown so far. Server counts below it are ignored, so local taps are not
     * rolled back by an older total.
     */
    private var lastUpdatePraiseSize = 0L
    /**
     * Starts at 0, so the first tap in a session always passes the throttle check and is reported
     * at once.
     */
    private var lastPraiseTime = 0L
    // Praise events are reported at most once within this many milliseconds
    private var clickPraiseOffset = 5000L
    /**
     * Taps not yet sent to the server; `reportPraiseEvent` sends them and sets this back to 0.
     */
    private var localPraiseTotalCount = 0

    private var inputDialog: LiveChatInputDialog? = null

    private var moreMenu: UserMoreMenuPopup? = null
    /**
     * Looks up the current top activity when the item is tapped; if there is none, the tap does
     * nothing.
     */
    private val moreMenuListener = object : UserMoreMenuListener {
        override fun onReportClick() {
            ActivityStack.get().topActivity?.let { activity ->
                ReportLiveActivity.start(activity, liveId)
            }
        }
    }

    private var isClearScreenEnable: Boolean = false

    /**
     * Must run before any praise or report action, because `liveId` and `anchorId` used by those
     * calls are set only here.
     */
    fun apply(live: Live, rc: ContentLiveRecommendCommodityBinding?) {
        liveId = live.id
        anchorId = live.anchorId
        binding?.apply {
            beautyMenu.gone()
            praiseLayout.visible()
            rootBinding?.praiseAnimView?.visible()
            ImageLoader.loadGif(
                commodityMenu.context,
                commodityMenu,
                R.drawable.gif_live_menu_commodity
            )

            commodityMenu.setOnClickListener {
                // These callbacks keep the badge count, the recommended id and the detail flag in
                // step with changes made inside the shelf.
                LiveCommodityFragment.start(fm, live, recommendCommodityId, object : LiveCommodityEvent {
                    override fun onCommoditySizeChanged(size: Int) {
                        updateCommodityCount(size)
                    }

                    override fun onRecommendCommodityChanged(commodity: LiveCommodity?) {
                        recommendCommodityId = commodity?.commodityId() ?: 0L
                    }

                    override fun onCommodityClick(commodity: LiveCommodity?) {
                        isShowCommodityDetail = true
                    }

                })
            }

            inputMenu.setOnClickListener {
                showInputDialog()
            }

            moreMenu.setOnClickListener {
                showMoreMenu(it)
            }

            shareMenu.setOnClickListener {
                (it.context as? AppCompatActivity)?.let { activity ->
                    ShareManager.share(
                        activity,
                        ShareWithLive(activity, live),
                        "直播推流页",
                        live.id.toString()
                    )
                }
            }

            praiseMenu.setOnClickListener {
                startPraiseAnim()
                onPraiseClick()
            }

            // Opens whatever commodity is recommended at tap time, not the one that was
            // recommended when this listener was set.
            rc?.commodityCover?.setOnClickListener {
                isShowCommodityDetail = true
                CommodityActivity.start(it.context, recommendCommodityId, live)
            }

            // Seeds the commodity badge and the praise count from the room data, then shows the
            // bar.
            updateCommodityCount(live.commoditySize())
            updateBottomPraiseCount(live.likeCount)
            visibleBottomMenu(true)
        }
    }

    private fun showMoreMenu(view: View) {
        if (moreMenu == null) {
            // The popup is built with the context of the first view that opens it and is reused on
            // later clicks.
            moreMenu = UserMoreMenuPopup(view.context).apply {
                listener = moreMenuListener
            }
        }
        moreMenu?.show(view)
    }

    private fun hideMoreMenu() {
        moreMenu?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    fun hideAllMenu() {
        // Any exception while dismissing is passed to `Report.error` instead of being thrown, so
        // callers such as teardown code keep running.
        try {
            hideMoreMenu()
            hideInputDialog()
        } catch (e: Exception) {
            Report.error(e.message ?: "", e)
        }
    }

    fun updateRecommendCommodity(
        binding: ContentLiveRecommendCommodityBinding?,
        item: LiveCommodity
    ) {
        // The id is updated even when `binding` is null, so a later cover click still targets this
        // item.
        recommendCommodityId = item.commodityId()
        binding?.apply {
            recommendCommodityLayout.visible()
            loadW200(item.picUrl, commodityCover)
            ImageLoader.loadGif(
                commodityCover.context,
                statusAnim,
                R.drawable.gif_home_live
            )
        }
    }

    fun cancelRecommendCommodity(binding: ContentLiveRecommendCommodityBinding?) {
        recommendCommodityId = 0L
        binding?.apply {
            recommendCommodityLayout.gone()
            // Drawables are cleared so no old cover or animation shows when the layout becomes
            // visible again.
            commodityCover.setImageDrawable(null)
            statusAnim.setImageDrawable(null)
        }
    }

    fun visibleBottomMenu(visible: Boolean) {
        binding?.apply {
            bottomMenuLayout?.let {
                if (visible) {
                    it.visible()
                } else {
                    it.gone()
                }
            }
        }
    }

    fun visibleInputHintView(visible: Boolean) {
        binding?.apply {
            inputMenu?.let {
                if (visible) {
                    it.visible()
                } else {
                    // Uses invisible rather than gone, so the bar keeps the input's space and its
                    // layout does not shift.
                    it.invisible()
                }
            }
        }
    }

    fun updateForbiddenUI(msg: LiveChatMessage? = null) {
        // A null message means the current user is muted. Otherwise the UI changes only if the
        // message targets this user, and removing the listener stops the input dialog from
        // opening.
        if (msg == null || UserManager.get().isOneself(msg.executedUserId)) {
            binding?.apply {
                inputMenu?.text = "您已被主播禁言"
                inputMenu?.setOnClickListener(null)
            }
        }
    }

    private fun onPraiseClick() {
        localPraiseTotalCount++
        updateBottomPraiseCount(autoIncrement = true)
        // For example, a first tap at time T reports 1. Three more taps before T+5000 only raise
        // the local count, and the next tap after T+5000 reports 4.
        if (System.currentTimeMillis() - lastPraiseTime > clickPraiseOffset) {
            lastPraiseTime = System.currentTimeMillis()
            reportPraiseEvent()
        } else {
            MiaoXiLog.e(clickPraiseOffset.toString() + " ms内只上报一次点赞事件")
        }
        // The analytics event is sent on every tap, whether or not the throttle allowed a server
        // report.
        EventReport.get()
            .liveInteractive(
                "点赞",
                anchorId = anchorId,
                liveId = liveId
            )
    }

    fun reportPraiseEvent() {
        if (localPraiseTotalCount > 0) {
            LiveHelp.reportEvent(
                LiveIMType.TYPE_DO_LIKE,
                liveId,
                localPraiseTotalCount.toString()
            )
            // The count is reset right after the send, so each tap is reported only once.
            localPraiseTotalCount = 0
        }
    }

    fun updateBottomPraiseCount(
        size: Long = 0L,
        autoIncrement: Boolean = false
    ) {
        binding?.apply {
            praiseCount?.let {
                // For example, if local taps show 120, a server count of 118 is ignored and 130
                // replaces it. Taps use the default size of 0, so they skip this branch and add 1.
                if (size > lastUpdatePraiseSize) {
                    lastUpdatePraiseSize = size
                    it.text = Live.format(size)
                }
                if (autoIncrement) {
                    ++lastUpdatePraiseSize
                    it.text = Live.format(lastUpdatePraiseSize)
                }
            }
        }
    }

    fun startPraiseAnim() {
        rootBinding?.praiseAnimView?.addHeart()
    }

    private fun showInputDialog() {
        // If there is no top activity, the dialog stays null and nothing is shown; the next click
        // tries to create it again.
        if (inputDialog == null) {
            ActivityStack.get().topActivity?.let { activity ->
                inputDialog = LiveChatInputDialog(activity)
            }
            inputDialog?.setListener(chatInputListener)
        }
        inputDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private fun hideInputDialog() {
        inputDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    internal fun updateCommodityCount(size: Int) {
        val view = this@LiveRoomUserBottomUI.binding?.commodityCount
        // Zero and negative sizes are both shown as "0".
        view?.text = if (size > 0) size.toString() else "0"
    }

}
