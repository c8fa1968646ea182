/*
 * Base Activity for a paged list that inflates a shared layout holding a SmartRefreshLayout around
 * a RecyclerView and leaves the actual fetch to onLoadData. A pull-to-refresh resets pageIndex to
 * 1, and a load-more increments it, before onLoadData runs. The subclass then passes its result to
 * setupDataWithRefresh, which replaces or appends adapter data by page and calls loadEnd to close
 * the header or footer. The first load runs once in onCreate, or on every onResume when
 * autoRefresh returns true.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.databinding.CommonRefreshListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 描述: 列表基类，Activity
 */
abstract class AppListActivity: AppViewBindingActivity<CommonRefreshListBinding>(), RefreshInterface {

    /**
     * Page 1 marks a refresh: isRefresh and setupDataWithRefresh choose between replacing and
     * appending from this value, not from the flag passed to onLoadData.
     */
    open var pageIndex = 1

    fun targetRefreshLayout(): SmartRefreshLayout? = viewBinding?.refreshLayout
    fun targetRecyclerView(): RecyclerView? = viewBinding?.recyclerView

    open fun enableRefresh(): Boolean = true
    open fun enableLoadMore(): Boolean = true

    abstract fun onLoadData(refresh: Boolean)

    override fun createViewBinding() {
        viewBinding = CommonRefreshListBinding.inflate(layoutInflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        targetRefreshLayout()?.let {refreshLayout->
            refreshLayout.setEnableRefresh(enableRefresh())
            if (enableRefresh()) {
                refreshLayout.setOnRefreshListener {
                    onPullRefresh()
                }
            }
            if (enableLoadMore()) {
                refreshLayout.setEnableAutoLoadMore(true)
                refreshLayout.setOnLoadMoreListener { onLoadMore() }
            } else {
                enableLoadMore(false)
            }
        }
        // Only one of onCreate and onResume starts loading: with autoRefresh false the list loads
        // once here, otherwise each resume reloads it.
        if(!autoRefresh()){
            onRefresh()
        }
    }

    open fun autoRefresh():Boolean{
        return false
    }

    override fun onResume() {
        super.onResume()
        if(autoRefresh()){
            onRefresh()
        }
    }

    override fun onDestroy() {
        // This runs before super.onDestroy because the base class clears viewBinding there, after
        // which targetRecyclerView would return null.
        targetRecyclerView()?.adapter = null
        super.onDestroy()
    }

    fun setRefreshLayoutBackground(resId:Int){
        targetRefreshLayout()?.setBackgroundResource(resId)
    }

    //region　刷新、分页参数
    fun isRefresh(): Boolean {
        return pageIndex == 1
    }

    fun <T> setupDataWithRefresh(list: List<T>?, adapter: BaseQuickAdapter<T, BaseViewHolder>?) {
        if (isDestroy()) return
        if (isRefresh()) {
            adapter?.setList(list)
        } else {
            // Example: after onLoadMore moved pageIndex to 2, a null or empty list marks the
            // footer as having no more data instead of appending anything.
            if (list.isNullOrEmpty()) {
                if (enableLoadMore()) {
                    setupNoMoreData()
                }
            } else {
                adapter?.addData(list)
            }
        }
        loadEnd()
    }

    override fun onRefresh() {
        onPullRefresh()
    }

    open fun onPullRefresh() {
        pageIndex = 1
        onLoadData(true)
    }

    open fun onLoadMore() {
        pageIndex++
        onLoadData(false)
    }

    open fun finishRefreshLayout() {
        if (enableRefresh() || enableLoadMore()) {
            targetRefreshLayout()?.closeHeaderOrFooter()
        }
    }

    open fun enableLoadMore(enable: Boolean) {
        targetRefreshLayout()?.setEnableLoadMore(enable)
    }

    open fun setupNoMoreData() {
        targetRefreshLayout()?.finishLoadMoreWithNoMoreData()
    }

    fun loadEnd() {
        if (isRefresh()) {
            // 刷新到第一页，可以刷新，说明可以再次加载更多
            if (enableLoadMore()) {
                enableLoadMore(true)
            }
        }
        finishRefreshLayout()
    }
    //endregion
}
