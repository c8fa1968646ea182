/*
 * Shows a bottom-sheet-style dialog with an anchor's profile and other lives, built from the two
 * ids that start puts into the fragment arguments. onViewCreated reads those ids back and, when
 * both are valid, makes a single queryAnchorLiveList request. Its success callback fills the
 * profile views and the horizontal live list separately, and each part is skipped if the response
 * lacks it. The profile buttons for chat, shop and home, and each tap on a live item, open another
 * screen and then dismiss the dialog.
 */
package com.valtatix.biaoyin.ui.live.menu

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.QueryAnchorLiveListResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.live.anchor.AnchorHomeActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 主播详情
 */
class AnchorDetailFragment : AppDialogFragment() {

    companion object {
        private const val KEY_LIVE_ID = "liveId"
        private const val KEY_ANCHOR_ID = "anchorId"

        /**
         * The ids go into arguments rather than fields, so they survive the system recreating the
         * fragment; the dialog is tagged with the class's simple name.
         */
        fun start(fm: FragmentManager, liveId: Long, anchorId: Long) {
            AnchorDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_LIVE_ID, liveId)
                    putLong(KEY_ANCHOR_ID, anchorId)
                }
            }.run { show(fm, javaClass.simpleName) }
        }
    }

    private var liveId: Long = 0L
    private var anchorId: Long = 0L

    override fun layout() = R.layout.mx_dialog_anchor_detail

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Only the height is fixed, at 320 dp converted to pixels; the other window settings come
        // from the base class.
        params.height = appContext.dp2px(320f).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveId = getLongArgument(KEY_LIVE_ID)
        anchorId = getLongArgument(KEY_ANCHOR_ID)
        // A missing argument reads back as 0 here, so a zero or negative id closes the dialog
        // without any request.
        if (liveId > 0L && anchorId > 0L) {
            queryAnchorInfo()
        } else {
            dismiss()
        }
    }

    private fun queryAnchorInfo() {
        LiveApi.get()
            .queryAnchorLiveList(anchorId, 1, object : ApiCallback<QueryAnchorLiveListResponse>() {
                // Only success is handled; a null response, or a null anchorInfo or list within
                // it, leaves those views untouched.
                override fun onSuccess(t: QueryAnchorLiveListResponse?) {
                    super.onSuccess(t)
                    t?.anchorInfo?.run {
                        setupAnchorInfo(this)
                    }
                    t?.liveBroadcastVOList?.run {
                        setupLiveList(this)
                    }
                }
            })
    }

    private fun setupAnchorInfo(anchorInfo: Attention) {
        // The response can arrive after the dialog is gone, and requireView would then throw, so
        // both setup methods stop here once the fragment is detached.
        if (!isAdded) return
        anchorInfo.anchorHeadImg.loadW200(
            requireView().findViewById<ImageView>(R.id.anchor_detail_image), appContext
        )
        requireView().findViewById<TextView>(R.id.anchor_detail_name).text = anchorInfo.anchorName
        requireView().findViewById<TextView>(R.id.anchor_detail_fans_number).text =
            anchorInfo.attentionCount.toString()
        requireView().findViewById<TextView>(R.id.anchor_detail_chat).setOnClickListener {
            ChatActivity.start(it.context, anchorInfo.anchorId.toString(), anchorInfo.anchorName)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.anchor_detail_shop).apply {
            // The shop button is clickable only when storeUse is true; otherwise it is disabled
            // and greyed out with no click listener.
            if (anchorInfo.storeUse) {
                enable()
                setTextColor(appContext.color(R.color.black))
                setOnClickListener {
                    ShopActivity.start(it.context, anchorInfo.anchorId)
                    dismiss()
                }
            } else {
                disable()
                setTextColor(appContext.color(R.color.secondary_text))
            }
        }

        requireView().findViewById<TextView>(R.id.anchor_detail_home)
            .setOnClickListener {
                AnchorHomeActivity.start(it.context, anchorInfo.anchorId, anchorInfo)
                dismiss()
            }
    }

    private fun setupLiveList(list: List<Live>) {
        if (!isAdded) return

        // Builds a Live from the current ids so remove can drop the live already being watched;
        // this depends on Live's equality matching a list entry, and the log records whether
        // anything was removed.
        val live = Live.create(liveId, anchorId)
        val resetList = list.toMutableList().apply {
            val remove = remove(live)
            MiaoXiLog.e("移除直播：$remove, $live")
        }
        val adapter = LiveAdapter()
        // Tapping an item runs inside action: it starts the chosen live, closes this dialog and
        // then finishes the object action supplies.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            action {
                Live.start(it, item)
                dismiss()
                it.finish()
            }
        }
        adapter.addData(resetList)
        requireView().findViewById<RecyclerView>(R.id.anchor_detail_live_list).run {
            applyLinearConfig(
                WrapLinearLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL },
                adapter = adapter,
                scrollAnimateEnable = false
            )
        }
    }

    private class LiveAdapter : BaseQuickAdapter<Live, BaseViewHolder>(
        R.layout.mx_anchor_detail_live_item
    ) {
        /**
         * At most one status badge is shown. For example, STATUS_NOT_START with reservation true
         * shows the trailer badge, while STATUS_NOT_START without a reservation shows none.
         * STATUS_END shows the playback badge, and STATUS_START shows the started badge.
         */
        override fun convert(holder: BaseViewHolder, item: Live) {
            val iv = holder.getView<ImageView>(R.id.live_item_cover)
            item.headImgUrl.loadW200(iv, iv.context)
            holder.setGone(
                R.id.live_item_trailer,
                item.liveStatus != Live.STATUS_NOT_START || !item.reservation
            )
                .setGone(R.id.live_item_playback, item.liveStatus != Live.STATUS_END)
                .setGone(R.id.live_item_started, item.liveStatus != Live.STATUS_START)
        }

    }
}
