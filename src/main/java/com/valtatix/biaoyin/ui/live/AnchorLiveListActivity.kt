/*
 * Shows one anchor's lives as a paged list that refreshes on its own. The companion start puts the
 * anchor id and name into the intent, and onInitViewBefore reads them back before the view is
 * built, so title() and initView can use them. initView closes the screen when the id is not
 * positive. Each onLoadData call asks LiveApi for the current pageIndex of that anchor, passes the
 * page's list to setupDataWithRefresh, and runs loadEnd from end(). LiveAdapter draws the rows,
 * and tapping a row opens that live through Live.start.
 */
package com.valtatix.biaoyin.ui.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @desc 直播-主播的直播列表界面
 */
class AnchorLiveListActivity : CommonListActivity() {

    companion object {
        /**
         * 启动这个activity的key，主播Id
         */
        private const val KEY_ANCHOR_ID = "anchorId"

        /**
         * 启动这个activity的key，主播名称
         */
        private const val KEY_ANCHOR_NAME = "anchorName"

        /**
         * 启动这个activity
         */
        fun start(context: Context,  anchorId: Long, anchorName: String) {
            // The extra keys here must match the ones read back in onInitViewBefore; the id goes
            // in as a Long, so it has to be read with getLongExtra.
            val intent = Intent(context, AnchorLiveListActivity::class.java)
            intent.putExtra(KEY_ANCHOR_ID, anchorId)
            intent.putExtra(KEY_ANCHOR_NAME, anchorName)
            context.startActivity(intent)
        }
    }

    /**
     * 主播数据ID
     */
    private var anchorId: Long = 0

    /**
     * 主播名称
     */
    private var anchorName: String = ""

    /**
     * 返回本界面的标题
     */
    override fun title(): String = "${anchorName}的直播"

    override fun onInitViewBefore() {
        // Extras are read only when present, so a missing id leaves anchorId at 0, which initView
        // treats as invalid, and a missing or null name leaves an empty string, giving the title
        // 的直播.
        if (intent.hasExtra(KEY_ANCHOR_ID)) anchorId = intent.getLongExtra(KEY_ANCHOR_ID, 0)
        if (intent.hasExtra(KEY_ANCHOR_NAME)) anchorName = intent.getStringExtra(KEY_ANCHOR_NAME) ?: ""
    }

    /**
     * 列表adapter
     */
    private val targetAdapter by lazy { LiveAdapter() }

    /**
     * 初始化界面
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The id check comes after super and returns before the click listener and adapter are
        // bound, so with anchorId 0 the list is never wired before the screen closes.
        super.initView(savedInstanceState)
        // 避免数据错误
        if (anchorId <= 0) {
            finish()
            return
        }
        // 监听
        targetAdapter.setOnItemClickListener { _, _, position ->
            val data = targetAdapter.getItem(position)
            // 点击跳转到直播界面
            Live.start(this@AnchorLiveListActivity, data)
        }
        // 绑定RecyclerView
        targetRecyclerView().applyLinearConfig(divider = divider(), adapter = targetAdapter)
    }

    override fun autoRefresh(): Boolean = true

    override fun onLoadData(refresh: Boolean) {
        // pageIndex comes from the base class; refresh is passed on unchanged to
        // setupDataWithRefresh and loadEnd, and a null page reaches the adapter setup as a null
        // list.
        LiveApi.get().anchorLiveList(pageIndex, anchorId, object : ApiCallback<Page<Live>>(){
            override fun onSuccess(t: Page<Live>?) {
                super.onSuccess(t)
                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }
            // loadEnd sits in end rather than in onSuccess, so ending the load is not tied to
            // receiving a page.
            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    /**
     * 主播的直播列表的adapter
     */
    private inner class LiveAdapter : BaseQuickAdapter<Live, BaseViewHolder>(
        R.layout.mx_mine_live_item, null) {
        override fun convert(holder: BaseViewHolder, item: Live) {
            // The row layout is shared, so the status text and its background drawable are both
            // taken from the same Live item to keep them in step.
            holder.setText(R.id.mine_live_status, item.statusDesc())
                .setText(R.id.mine_live_title, item.name)
                .setText(R.id.mine_live_time, item.startTime.format())
                .getView<ImageView>(R.id.mine_live_cover).apply {
                    // 封面
                    item.headImgUrl.loadW200(this, context)
                }
            // 状态的背景
            holder.getView<TextView>(R.id.mine_live_status).setBackgroundResource(item.statusDrawable())
            // 主播不需要删除按钮
            holder.getView<View>(R.id.mine_live_delete).gone()
        }
    }
}
