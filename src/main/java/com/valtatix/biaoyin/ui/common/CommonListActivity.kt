/*
 * Base activity for paged lists in a SmartRefreshLayout. Pull-to-refresh resets pageIndex to 1 and
 * calls onLoadData(true); load-more increments it and calls onLoadData(false). The subclass then
 * passes the page to setupDataWithRefresh and calls loadEnd to close the header or footer.
 * autoRefresh picks whether the first load runs once in initView or on every onResume.
 */
package com.valtatix.biaoyin.ui.common

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Description: 通用带刷新Activity
 */
abstract class CommonListActivity : AppBaseActivity() {

    // 页码
    open var pageIndex = 1

    /**
     * The property already produces a JVM getter named getPageIndex, so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("currentPageIndex")
    fun getPageIndex() = pageIndex

    // 刷新目标
    open fun targetRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.common_refresh_layout)
    }

    // RecyclerView目标
    open fun targetRecyclerView(): RecyclerView {
        return findViewById(R.id.common_recycler_view)
    }

    // 初始化视图
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (enableTitleBottomLine()) {
            findViewById<View>(R.id.common_list_line)?.visible()
        }
        targetRefreshLayout().apply {
            setEnableAutoLoadMore(true)
            setOnRefreshListener { onRefresh() }
            if (enableLoadMore()) {
                setOnLoadMoreListener { onLoadMore() }
            } else {
                // Without load-more support the footer is switched off entirely.
                enableLoadMore(false)
            }
            // When autoRefresh is on, onResume does the loading instead.
            if (!this@CommonListActivity.autoRefresh()) {
                onRefresh()
            }
        }
    }

    // 设置数据
    fun <T> setupDataWithRefresh(
        refresh: Boolean,
        list: List<T>?,
        adapter: BaseQuickAdapter<T, BaseViewHolder>
    ) {
        if (isDestroy()) {
            return
        }
        if (refresh) {
            // Clearing first means a refresh that returns null leaves the list empty rather than
            // showing old rows.
            adapter.setList(null)
        }
        if (list == null) {
            if (!refresh) {
                // A null page during load-more is taken as the end and stops further load-more.
                enableLoadMore(false)
            }
        } else {
            if (refresh) {
                adapter.setList(list)
            } else {
                adapter.addData(list)
            }
        }
    }

    // 自动刷新
    override fun onResume() {
        super.onResume()
        if (autoRefresh()) {
            onRefresh()
        }
    }

    // 下拉刷新开始
    @CallSuper
    open fun onRefresh() {
        pageIndex = 1
        onLoadData(true)
    }

    // 上拉加载更多
    @CallSuper
    open fun onLoadMore() {
        // The page number advances before loading, e.g. after a refresh to page 1 the first
        // load-more requests page 2.
        pageIndex += 1
        onLoadData(false)
    }

    // 完成刷新
    open fun finishRefreshLayout() {
        if (!isFinishing) {
            targetRefreshLayout().closeHeaderOrFooter()
        }
    }

    // 完成加载更多
    open fun finishLoadMore() {
        if (!isFinishing) {
            targetRefreshLayout().finishLoadMore()
        }
    }

    // 是否可以加载更多
    open fun enableLoadMore(enable: Boolean) {
        if (!isFinishing) {
            targetRefreshLayout().setEnableLoadMore(enable)
        }
    }

    // 没有更多
    open fun setupNoMoreData() {
        if (!isFinishing) {
            targetRefreshLayout().finishLoadMoreWithNoMoreData()
        }
    }

    // 当前加载结束
    fun loadEnd(refresh: Boolean) {
        if (refresh) {
            // A refresh turns load-more back on, undoing a stop from an earlier null page, but
            // only for lists that support it.
            if (enableLoadMore()) {
                enableLoadMore(true)
            }
        }
        finishRefreshLayout()
    }

    // 是否自动刷新
    open fun autoRefresh() = false

    // 是否定义了加载更多
    open fun enableLoadMore() = true

    // 标题栏是否显示底部线条
    open fun enableTitleBottomLine() = false

    // 布局
    override fun layout() = R.layout.mx_activity_common_list

    // 加载数据配置
    abstract fun onLoadData(refresh: Boolean)

}
