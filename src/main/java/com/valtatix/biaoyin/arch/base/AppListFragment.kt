/*
 * Base Fragment for a paged list in a SmartRefreshLayout wrapped RecyclerView, where
 * pull-to-refresh resets pageIndex to 1, load-more increments it, and both delegate to the
 * subclass's onLoadData. Setup happens in onViewCreated, once the binding exists. Results go
 * through setupDataWithRefresh, which replaces data on page 1, appends on later pages and ends
 * with loadEnd. The result-handling and layout-updating methods first check isAdded, so a result
 * delivered after the fragment has left its activity changes nothing.
 */
package com.valtatix.biaoyin.arch.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.databinding.CommonRefreshListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 描述: 列表基类，Fragment
 */
abstract class AppListFragment: AppViewBindingFragment<CommonRefreshListBinding>(), RefreshInterface {

    open var pageIndex = 1

    fun targetRefreshLayout(): SmartRefreshLayout? = viewBinding?.refreshLayout
    fun targetRecyclerView(): RecyclerView? = viewBinding?.recyclerView

    open fun enableRefresh(): Boolean = true
    open fun enableLoadMore(): Boolean = true

    abstract fun onLoadData(refresh: Boolean)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = CommonRefreshListBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        // With autoRefresh false the first load runs here once per view creation; otherwise
        // onResume reloads on every resume.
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

    override fun onDestroyView() {
        super.onDestroyView()
        targetRecyclerView()?.adapter = null
    }

    fun setRefreshLayoutBackground(resId:Int){
        targetRefreshLayout()?.setBackgroundResource(resId)
    }

    //region　刷新、分页参数
    open fun isRefresh(): Boolean {
        return pageIndex == 1
    }

    fun <T> setupDataWithRefresh(list: List<T>?, adapter: BaseQuickAdapter<T, BaseViewHolder>?) {
        // A late result for a detached fragment is ignored entirely, so neither the adapter nor
        // the refresh layout is touched.
        if (!isAdded) return
        if (isRefresh()) {
            adapter?.setList(list)
        } else {
            // Example: a load-more at pageIndex 3 that returns null or an empty list shows the
            // no-more-data footer and leaves the existing rows as they are.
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
        // Returning before pageIndex is reset leaves the page state unchanged when the fragment is
        // not attached.
        if (!isAdded) return
        pageIndex = 1
        onLoadData(true)
    }

    open fun onLoadMore() {
        pageIndex++
        onLoadData(false)
    }

    open fun finishRefreshLayout() {
        if (isAdded) {
            targetRefreshLayout()?.closeHeaderOrFooter()
        }
    }

    open fun enableLoadMore(enable: Boolean) {
        if (isAdded) {
            targetRefreshLayout()?.setEnableLoadMore(enable)
        }
    }

    open fun setupNoMoreData() {
        if (isAdded) {
            targetRefreshLayout()?.finishLoadMoreWithNoMoreData()
        }
    }

    fun loadEnd() {
        if (!isAdded) return
        // Only a first-page result turns load-more back on, and only when the subclass allows it,
        // so a later load-more can run again.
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
