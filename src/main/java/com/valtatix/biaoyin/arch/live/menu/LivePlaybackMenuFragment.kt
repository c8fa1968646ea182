/*
 * Shows the overlay for a replayed live stream: a header with room, viewer and anchor details and
 * a follow button, a list of recent chat comments, and a horizontal list of explained commodities
 * that takes the chat's place when unfolded. setupLiveUI fills the header, wires clicks, registers
 * observers on activity-scoped view models and then starts two queries, whose results come back
 * through those observers into setupChatMessage and setupExplainCommodity. existsExplainCommodity
 * links setupExplainCommodity to onScreenOrientationChanged, so returning to portrait shows the
 * unfold button only when a non-empty commodity list has arrived.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.arch.live.control.LiveUIControl
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.LiveRoomViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.ExplainDuration
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.databinding.FragmentLivePlaybackBinding
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.filterPhone
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.live.menu.AnchorDetailFragment
import com.valtatix.biaoyin.ui.user.UserManager

class LivePlaybackMenuFragment : AppViewBindingFragment<FragmentLivePlaybackBinding>(), LiveUIControl {

    /**
     * Both view models are scoped to the host activity, so their state and LiveData are shared
     * with the activity and any sibling fragments using the same types.
     */
    private val anchorVm: AnchorViewModel by activityViewModels()
    private val roomVm: LiveRoomViewModel by activityViewModels()

    /**
     * Kept so the commodity click handler can pass the current live to the detail screen.
     */
    private var live: Live? = null
    /**
     * Set once a non-empty commodity list is shown, and read on rotation to decide whether the
     * unfold button comes back in portrait.
     */
    private var existsExplainCommodity: Boolean = false

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) {
        setViewBinding(FragmentLivePlaybackBinding.inflate(inflater, container, false))
    }

    override fun setupLiveUI(live: Live, anchor: Attention, isAttention: Boolean) {
        // Skips all setup when the fragment is not attached, because the observers below need
        // viewLifecycleOwner and the clicks need an activity.
        if (!isAdded) {
            return
        }
        this.live = live

        viewBinding?.header?.apply {
            liveRoomId.text = "${App.config().app()}${live.roomDesc()}"
            viewCount.text = Live.watchDesc(live.maxViewCount)

            // The follow button is hidden if the anchor is already followed or is the signed-in
            // user, for example someone watching their own replay.
            updateAttentionUI(isAttention || UserManager.get().isOneself(live.anchorId))
            attention.setOnClickListener {
                anchorVm.attentionAnchor(live.anchorId)
            }

            anchor.anchorHeadImg.loadW200(anchorAvatar)
            anchorAvatar.setOnClickListener {
                AnchorDetailFragment.start(childFragmentManager, live.id, live.anchorId)
            }
            anchorName.text = anchor.anchorName.filterPhone()
            praiseOrCity.text = live.city() // city
            menuReport.setOnClickListener {
                WebActivity.report(requireActivity())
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

        // Any value emitted here is treated as a successful follow: the emitted value is ignored,
        // the button is hidden, and the event is reported with "1". Each call to setupLiveUI adds
        // another observer.
        anchorVm.attentionStatus.observe(viewLifecycleOwner) {
            updateAttentionUI(true)
            LiveHelp.reportEvent(LiveIMType.TYPE_DO_ATTENTION, live.id, "1")
            EventReport.get().liveInteractive("关注", live.anchorId, live.id)
        }

        roomVm.liveLastChatMessage.observe(viewLifecycleOwner) {
            // A null or empty comment list is ignored, so any chat already shown stays in place.
            if (it?.lastCommentList.isNullOrEmpty()) {
                return@observe
            }
            setupChatMessage(it!!.lastCommentList.orEmpty())
        }

        roomVm.allExplainCommodity.observe(viewLifecycleOwner) {
            // Only a null item list is filtered here; an empty list reaches setupExplainCommodity,
            // which ignores it.
            if (it?.itemList == null) {
                return@observe
            }
            setupExplainCommodity(it.itemList)
        }

        roomVm.explainCommodityDuration.observe(viewLifecycleOwner) {
            if (it?.liveItemRel == null) {
                return@observe
            }
            skipToDuration(it.liveItemRel)
        }

        // The queries are started after the observers are registered, so their results reach the
        // handlers above.
        roomVm.queryLiveLastChatMessage(live.id)
        roomVm.queryAllExplainCommodity(live.id)
    }

    override fun clearLiveUI() {

    }

    override fun onLiveStart(liveId: Long, groupId: String?) {
    }

    override fun onLiveEnd() {
    }

    private fun updateAttentionUI(isAttention: Boolean) {
        viewBinding?.header?.apply {
            if (isAttention) {
                this.attention?.gone()
            } else {
                this.attention?.visible()
            }
        }
    }

    /**
     * Landscape hides the chat, the unfold button and the commodity panel. The chat height becomes
     * 200 dp in portrait and 120 dp in landscape, so rotating to landscape and back first sets 120
     * and then 200.
     */
    fun onScreenOrientationChanged(isPortrait: Boolean) {
        viewBinding?.let {
            if (isPortrait) {
                it.chatRecyclerView.visible()
                if (existsExplainCommodity) {
                    it.explainCommodityUnfold.visible()
                }
            } else {
                it.explainCommodityUnfold.gone()
                it.chatRecyclerView.gone()
                it.explainCommodityLayout.gone()
            }
            it.chatRecyclerView.applyHeight((if (isPortrait) 200 else 120).dp)
        }
    }

    /**
     * Switches between two exclusive states: with the panel open, both the chat and the unfold
     * button are hidden; when it is closed, they return and the panel is hidden.
     */
    private fun showExplainCommodityUI(visiable: Boolean) {
        if (!isAdded) {
            return
        }
        viewBinding?.run {
            if (visiable) {
                explainCommodityUnfold.gone()
                chatRecyclerView.gone()
                explainCommodityLayout.visible()
            } else {
                explainCommodityUnfold.visible()
                chatRecyclerView.visible()
                explainCommodityLayout.gone()
            }
        }
    }

    /**
     * An empty list returns before the flag is set, so the unfold button stays in its current
     * state.
     */
    private fun setupExplainCommodity(list: List<LiveCommodity>) {
        if (!isAdded) {
            return
        }
        if (list.isEmpty()) {
            return
        }
        existsExplainCommodity = true
        viewBinding?.explainCommodityUnfold?.visible()
        viewBinding?.explainCommodityRecyclerView?.run {
            val adapter = ExplainCommodityAdapter()
            adapter.setOnItemClickListener { _, _, position ->
                if (adapter.isSelectedPosition(position)) {
                    // 跳转到详情页面
                    CommodityActivity.start(requireActivity(), adapter.getItem(position).commodityId(), live)
                } else {
                    // 进入当前时间点
                    adapter.onItemSelected(position)
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)

                    // On the first tap an item is selected, scrolled to the left edge and its
                    // explain duration is requested. The result returns through the
                    // explainCommodityDuration observer into skipToDuration. A second tap on the
                    // same item opens its detail page.
                    val commodity = adapter.getItem(position)
                    roomVm.queryExplainCommodityDuration(commodity.liveId, commodity.commodityId())
                }
            }
            adapter.setList(list)
            // A horizontal wrapping layout manager is applied, with nested scrolling turned off so
            // the strip scrolls on its own.
            viewBinding?.explainCommodityRecyclerView?.let { recyclerView ->
                val manager = WrapLinearLayoutManager(recyclerView.context)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.applyLinearConfig(
                    manager,
                    false,
                    adapter = adapter,
                    nestedScrollingEnabled = false,
                )
            }
        }
    }

    private fun skipToDuration(info: ExplainDuration) {
        if (!isAdded) {
            return
        }
    }

    /**
     * A new adapter replaces the old one on each call, so a later comment list replaces the chat
     * instead of adding to it.
     */
    private fun setupChatMessage(list: List<LiveChatMessage>) {
        if (!isAdded) {
            return
        }
        viewBinding?.chatRecyclerView?.run {
            val adapter = LiveChatMessageAdapter()
            // The cast relies on applyLinearConfig installing a LinearLayoutManager. stackFromEnd
            // fills rows from the bottom, so short lists sit just above the controls.
            applyLinearConfig(hasFixedSize = false, adapter = adapter, nestedScrollingEnabled = false)
            (layoutManager as LinearLayoutManager).stackFromEnd = true
            adapter.addData(list)
        }
    }
}
