/*
 * Fragment counterpart of the paged list base: refresh resets pageIndex to 1 and load-more
 * increments it, each calling onLoadData with the matching flag, while setupDataWithRefresh and
 * loadEnd apply the result. Views are looked up from the fragment's root view, and most methods
 * skip their work when the fragment is not added. autoRefresh chooses between one load in initView
 * and a load on every onResume.
 */
package com.valtatix.biaoyin.ui.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppBaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Description: 通用带刷新Fragment
 */
abstract class CommonListFragment : AppBaseFragment() {

    // 页码
    open var pageIndex = 1

    /**
     * Renamed on the JVM because the pageIndex property already generates getPageIndex.
     */
    @JvmName("currentPageIndex")
    fun getPageIndex() = pageIndex

    // 刷新目标
    open fun targetRefreshLayout(): SmartRefreshLayout {
        // The non-null assertion throws if the fragment has no view, so call this only between
        // view creation and destruction.
        return view?.findViewById<SmartRefreshLayout>(R.id.common_refresh_layout)!!
    }

    // RecyclerView目标
    open fun targetRecyclerView(): RecyclerView {
        return view?.findViewById<RecyclerView>(R.id.common_recycler_view)!!
    }

    // 初始化视图
    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRefreshLayout().apply {
            setEnableAutoLoadMore(true)
            setOnRefreshListener { onRefresh() }
            if (enableLoadMore()) {
                setOnLoadMoreListener { onLoadMore() }
            } else {
                enableLoadMore(false)
            }
            // With autoRefresh on, onResume loads instead.
            if (!this@CommonListFragment.autoRefresh()) {
                onRefresh()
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

    // 设置刷新背景颜色
    fun setRefreshLayoutBackground(colorResId: Int) {
        targetRefreshLayout().setBackgroundResource(colorResId)
    }

    // 设置数据
    fun <T> setupDataWithRefresh(
        refresh: Boolean,
        list: List<T>?,
        adapter: BaseQuickAdapter<T, BaseViewHolder>
    ) {
        // A result arriving after the fragment is detached is dropped.
        if (!isAdded) {
            return
        }
        if (refresh) {
            // Clearing first makes a null refresh result show an empty list.
            adapter.setList(null)
        }
        if (list == null) {
            if (!refresh) {
                // A null load-more page ends paging by disabling load-more.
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

    // 下拉刷新开始
    open fun onRefresh() {
        pageIndex = 1
        onLoadData(true)
    }

    // 上拉加载更多
    open fun onLoadMore() {
        // For example, after a refresh to page 1 the next load-more asks for page 2.
        pageIndex += 1
        onLoadData(false)
    }

    // 完成刷新
    open fun finishRefreshLayout() {
        if (isAdded) {
            targetRefreshLayout().closeHeaderOrFooter()
        }
    }

    // 是否可以加载更多
    open fun enableLoadMore(enable: Boolean) {
        // A page that ends while the view is destroyed reaches here from setupDataWithRefresh.
        if (isAdded && view != null) {
            targetRefreshLayout().setEnableLoadMore(enable)
        }
    }

    // 没有更多
    open fun setupNoMoreData() {
        if (isAdded) {
            targetRefreshLayout().finishLoadMoreWithNoMoreData()
        }
    }

    // 当前加载结束
    fun loadEnd(refresh: Boolean) {
        // Returns early while detached or without a view, since targetRefreshLayout would throw then.
        if (!isAdded || view == null) {
            return
        }
        if (refresh) {
            // Re-enables load-more after a refresh only for lists that support it, undoing an
            // earlier end of paging.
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

    // 布局
    override fun layout() = R.layout.mx_common_refresh_list

    // 加载数据配置
    abstract fun onLoadData(refresh: Boolean)

}
