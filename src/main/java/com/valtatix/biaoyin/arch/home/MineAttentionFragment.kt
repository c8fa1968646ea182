/*
 * Shows the logged-in user's followed anchors as a two-column grid, with pull-to-refresh turned
 * off. Paging goes through onLoadData, which asks the activity-scoped AnchorViewModel for the
 * current pageIndex. The fragment observes the view model's LiveData to get the results. Each page
 * is handed to setupDataWithRefresh. Query failures show a toast and end loading. A successful
 * cancel-attention removes that entry from the adapter.
 */
package com.valtatix.biaoyin.arch.home

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.extension.applyGridConfig

/**
 * 我的关注
 */

class MineAttentionFragment : AppListFragment() {

    /**
     * Scoped to the hosting activity, so other fragments of that activity share this instance and
     * its LiveData.
     */
    private val vm: AnchorViewModel by activityViewModels()

    private var targetAdapter: MineAttentionAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetRefreshLayout()?.setEnableRefresh(false)
        targetAdapter = MineAttentionAdapter(true, vm)
        targetRecyclerView()?.applyGridConfig(2, adapter = targetAdapter)
        //我的关注列表
        vm.homeMineAttentionList.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.anchorInfoList, targetAdapter)
        }
        vm.homeMineAttentionList.state.observe(viewLifecycleOwner) {
            toast("查询我的关注失败：${it.message}")
            loadEnd()
        }

        vm.cancelAttentionStatus.observe(viewLifecycleOwner) {
            targetAdapter?.remove(it)
        }
        vm.cancelAttentionStatus.state.observe(viewLifecycleOwner) {
            toast("取消关注失败：${it.message}")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so the adapter is not held past the view's lifecycle.
        targetAdapter = null
    }

    override fun onLoadData(refresh: Boolean) {
        if (!isAdded) {
            return
        }
        // A logged-out user gets no query; loadEnd still closes the loading state.
        if (!vm.isLogin) {
            loadEnd()
            return
        }
        vm.queryHomeMineAttentionList(pageIndex)
    }

    override fun autoRefresh() = true
}
