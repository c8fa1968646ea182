/*
 * Shows a two-pane category screen: a left index list and a right list of groups, each group
 * drawing its children in a three-column grid. One CommodityApi.queryCategory call supplies the
 * data. Groups without children are dropped, and the same filtered list feeds both adapters, so
 * index row i and group i are the same category. A tap on the left scrolls the right list to that
 * group, and when the right list comes to rest the left row for its first visible group is
 * highlighted. An optional banner header on the right shifts every group down one row, and
 * hasBanner corrects for that in both directions.
 */
package com.valtatix.biaoyin.ui.commodity.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.home.HomeBannerAdapter
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.CommodityCategory
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.QueryCategoryResponse
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.util.Report
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.indicator.CircleIndicator

/**
 * 商品分类界面
 */
class CommodityCategoryActivity : AppBaseActivity() {

    companion object {

        /**
         * Launches the screen with a bare intent and no extras; everything it shows comes from the
         * query started in initView.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CommodityCategoryActivity::class.java))
        }
    }

    // 左侧适配器
    private val indexAdapter by lazy { CategoryIndexAdapter() }

    // 分类适配器
    private val groupAdapter by lazy { CategoryAdapter() }

    // 右侧是否包含Banner
    private var hasBanner = false

    override fun layout(): Int = R.layout.mx_activity_commodity_category

    override fun title(): String = "商品分类"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 初始化左侧列表
        findViewById<RecyclerView>(R.id.commodity_category_left).let { rvLeft ->
            indexAdapter.setOnItemClickListener { _, _, position ->
                indexAdapter.onPositionSelected(position)
                // The highlight is set here directly, and scrollCategoryGroup detaches the right
                // list's scroll listener while it jumps, so this tap decides the selection.
                scrollCategoryGroup(position)
            }
            rvLeft.applyLinearConfig(adapter = indexAdapter, nestedScrollingEnabled = false)
        }

        // 初始化右侧列表
        findViewById<RecyclerView>(R.id.commodity_category_right).let { rvRight ->
            rvRight.applyLinearConfig(adapter = groupAdapter)
        }

        // 请求分类数据
        queryCategory()
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached only while the screen is resumed and is removed in onPause;
        // scrollCategoryGroup removes it before adding it back, so it is never registered twice.
        findViewById<RecyclerView>(R.id.commodity_category_right).addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        findViewById<RecyclerView>(R.id.commodity_category_right).removeOnScrollListener(scrollListener)
    }

    /** 滚动监听 */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // 滑动停止后，高亮对应的分类
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Banner头部占据第一个位置，需要减去
                val position = layoutManager.findFirstVisibleItemPosition().let { if (hasBanner && it > 0) it - 1 else it }
                indexAdapter.onPositionSelected(position)
            }
        }
    }

    /**
     * Group列表滑动到指定位置
     */
    private fun scrollCategoryGroup(position: Int) {
        // Clicks can arrive while the activity is closing; in that case the jump is skipped.
        if (isFinishing) return

        try {
            findViewById<RecyclerView>(R.id.commodity_category_right).let { recyclerView ->

                // 在滑动期间移除滚动监听，避免与左边栏联动的逻辑冲突
                recyclerView.removeOnScrollListener(scrollListener)

                // This is the reverse of the listener's mapping: with a banner, index 2 becomes
                // adapter position 3.
                val target = if (hasBanner) position + 1 else position

                // 移动到该Item序位
                recyclerView.scrollToPosition(target)

                // 移动该Item的位置，置顶
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // scrollToPosition alone only brings the row into view, possibly at the bottom; an
                // offset of 0 pins the group title to the top of the list.
                layoutManager.scrollToPositionWithOffset(target, 0)

                // 添加滚动监听
                recyclerView.addOnScrollListener(scrollListener)
            }
        } catch (e: Exception) {
            // Failures are reported and swallowed, so a bad jump never crashes the screen.
            Report.error("商品分类Group滑动异常：${e.message}", e)
        }
    }

    // region 数据请求

    /** 查询分类 */
    private fun queryCategory() {
        CommodityApi.get().queryCategory(object : ApiCallback<QueryCategoryResponse>() {

            override fun onSuccess(t: QueryCategoryResponse?) {
                super.onSuccess(t)

                // The response can arrive after the user has left; it is ignored then.
                if (isFinishing) return

                // If filtering leaves nothing, neither adapter is touched, so both lists stay as
                // they were.
                t?.itemCategoryTreeVOList
                    ?.filter { !it.children.isNullOrEmpty() }  // 过滤掉没有children的空项目
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        indexAdapter.setList(it)   // 设置左侧分类列表
                        groupAdapter.setList(it)   // 设置右侧分类列表
                    }


                // A null config list leaves hasBanner unchanged, while an empty one sets it to
                // false. It must be set whenever a header is added, or every position mapping
                // above is off by one.
                t?.itCategoryCustomConfigContentVOS?.let { list ->
                    hasBanner = list.isNotEmpty()
                    setupBanner(list)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询商品分类失败：${msg}")
            }
        })
    }

    // endregion

    // region 初始化

    /** 初始化Banner */
    private fun setupBanner(items: List<Banner>? = null) {
        // Null and empty lists add no header, which keeps the header's presence consistent with
        // hasBanner.
        if (items.isNullOrEmpty()) return

        val inflater = layoutInflater.inflate(R.layout.mx_commodity_category_banner, null)

        inflater.findViewById<com.youth.banner.Banner<Banner, HomeBannerAdapter>>(R.id.commodity_category_banner).apply {
            visible()
            setAdapter(HomeBannerAdapter(items))
            setBannerRound2(getAppContext().dp2px(4f))
            setIndicator(CircleIndicator(this@CommodityCategoryActivity))
            setIndicatorGravity(2)
            // Only Banner items navigate, using their skip type and value.
            setOnBannerListener { data, _ ->
                // 跳转操作
                if (data is Banner) {
                    Banner.start(this@CommodityCategoryActivity, data.skipType, data.skipValue)
                }
            }
        }

        // The header occupies adapter position 0, ahead of every group; this is the offset both
        // mapping sites account for.
        groupAdapter.addHeaderView(inflater)
    }

    // endregion

    /** 分类适配器 */
    private class CategoryAdapter : BaseQuickAdapter<CommodityCategory, BaseViewHolder>(
        R.layout.mx_commodity_category_group_item,
        null
    ) {
        /**
         * Each bind builds a fresh child adapter for this group's grid, so recycled holders never
         * show another group's children.
         */
        override fun convert(holder: BaseViewHolder, item: CommodityCategory) {
            holder.setText(R.id.commodity_category_group_title, item.name)

            item.children?.takeIf { it.isNotEmpty() }?.let { list ->

                // 创建一个子目录适配器
                val groupChildAdapter = CategoryChildAdapter()
                groupChildAdapter.setOnItemClickListener { _, _, position ->
                    groupChildAdapter.getItem(position)
                    // The detail screen receives the parent category and the tapped child's index
                    // within it.
                    CommodityCategoryDetailActivity.start(holder.itemView.context, item, position)
                }
                groupChildAdapter.setList(list)

                // 设置适配器到子目录中
                holder.getView<RecyclerView>(R.id.commodity_category_group_list)
                    .applyGridConfig(3, adapter = groupChildAdapter, nestedScrollingEnabled = false)
            }
        }
    }

    /** 子目录适配器 */
    private class CategoryChildAdapter : BaseQuickAdapter<CommodityCategory, BaseViewHolder>(R.layout.mx_commodity_category_child_item, null) {
        override fun convert(holder: BaseViewHolder, item: CommodityCategory) {
            holder.getView<ImageView>(R.id.commodity_category_child_cover).also {
                item.picUrl.loadW200(it, it.context)
            }
            holder.setText(R.id.commodity_category_child_title, item.name)
        }
    }

    /** 分类索引适配器 */
    private class CategoryIndexAdapter : BaseQuickAdapter<CommodityCategory, BaseViewHolder>(R.layout.mx_commodity_category_index_item, null) {

        /**
         * Starts at 0, so the first category is highlighted before any tap or scroll.
         */
        private var targetPosition = 0

        /**
         * Repeated selections are ignored. A change rebinds every row, because both the old and
         * the new rows must be redrawn.
         */
        fun onPositionSelected(newPosition: Int) {
            if (newPosition == targetPosition) return
            targetPosition = newPosition
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: CommodityCategory) {
            // The index list has no header, so the adapter position equals the data index used by
            // the tap and scroll handlers.
            val selected = targetPosition == holder.adapterPosition
            holder.setText(R.id.commodity_category_index_title, item.name)
                .setTextColorRes(R.id.commodity_category_index_title, if (selected) R.color.colorAccent else R.color.black)
                .setGone(R.id.commodity_category_index_target, !selected)

            if (selected) {
                holder.getView<View>(R.id.commodity_category_index_layout).setBackgroundResource(R.color.background)
            } else {
                holder.getView<View>(R.id.commodity_category_index_layout).background = null
            }
        }
    }
}
