/*
 * Shows supplier order search results from the activity-scoped SupplierViewModel in a paged list.
 * onSearch builds fresh params for the chosen type and refreshes. onLoadData then stamps the
 * current page onto those params and asks the view model to search. Results reach the adapter
 * through setupDataWithRefresh, while any state emission clears the list and ends loading.
 */
package com.valtatix.biaoyin.arch.supplier.search

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.SupplierViewModel
import com.valtatix.biaoyin.data.source.api.SearchSupplierOrderParams
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderDetailActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderListFragment

class SupplierSearchOrderFragment : AppListFragment() {

    private val vm: SupplierViewModel by activityViewModels()
    val targetAdapter by lazy {
        SupplierOrderListFragment.SubOrderListAdapter()
    }
    /**
     * Replaced on each search, so fields from a previous type are dropped.
     */
    private var params = SearchSupplierOrderParams()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.searchOrderList.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.list, targetAdapter)
        }
        vm.searchOrderList.state.observe(viewLifecycleOwner) {
            targetAdapter.setList(null)
            loadEnd()
        }
        // Tapping a row opens the detail screen for that row's sub-order number.
        targetAdapter.setOnItemClickListener { _, _, i ->
            action {
                SupplierOrderDetailActivity.Companion.start(it, targetAdapter.getItem(i).subOrderNo)
            }
        }
        targetRecyclerView()?.applyLinearConfig(
            reverse = false,
            adapter = targetAdapter
        )
    }

    override fun onLoadData(refresh: Boolean) {
        // The page is copied onto the same params, so refresh and load-more keep the same
        // criteria.
        params.page = pageIndex
        vm.searchOrder(params)
    }

    fun onSearch(type: String, content: String) {
        // Empty input clears old results without querying.
        if (content.isEmpty()) {
            toast("请输入搜索内容")
            targetAdapter.setList(null)
            return
        }
        params = SearchSupplierOrderParams()
        // An unknown type leaves all criteria unset but still refreshes.
        when (type) {
            SearchOrderTypeListener.ORDER_NO -> {
                params.orderNo = content
            }
            SearchOrderTypeListener.PHONE -> {
                params.consigneeTele = content
            }
            SearchOrderTypeListener.NAME -> {
                params.consigneeName = content
            }
        }
        onRefresh()
    }
}
