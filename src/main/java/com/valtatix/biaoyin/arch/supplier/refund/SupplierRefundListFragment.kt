/*
 * Lists refunds of one status as a paged list and opens a refund's detail on tap. The status comes
 * from the arguments set by newInstance. Each load asks the view model for the current page with
 * that status. refundList then fills the adapter, and each change of its state calls loadEnd.
 */
package com.valtatix.biaoyin.arch.supplier.refund

import android.os.Bundle
import android.view.View

import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.extension.addIntArgument
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.ui.mine.refund.RefundAdapter
import com.valtatix.biaoyin.ui.supplier.refund.SupplierRefundDetailActivity

class SupplierRefundListFragment : AppListFragment() {

    /**
     * Filled by onObtainParams from the argument under KEY_STATUS; the tab adapter passes 0, 1 or
     * 2.
     */
    private var status: Int = 0
    private val vm: SupplierRefundListViewModel by lazy { SupplierRefundListViewModel() }
    private val targetAdapter: RefundAdapter by lazy { RefundAdapter(true) }

    override fun onObtainParams() {
        status = getIntArgument(KEY_STATUS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looks up the tapped refund by position in the adapter and passes it to the detail
        // screen.
        targetAdapter.setOnItemClickListener { _, v, position ->
            SupplierRefundDetailActivity.start(v.context, targetAdapter.getItem(position))
        }
        targetRecyclerView()?.applyLinearConfig(adapter = targetAdapter)

        // A null page passes null on to setupDataWithRefresh.
        vm.refundList.observe(viewLifecycleOwner) { data ->
            setupDataWithRefresh(data?.list, targetAdapter)
        }
        // Calls loadEnd for every state value, without checking it.
        vm.refundList.state.observe(viewLifecycleOwner) { loadEnd() }
    }

    override fun onLoadData(refresh: Boolean) {
        // The same status goes with every page, so paging stays inside one tab's filter.
        vm.queryRefundList(pageIndex, status)
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    companion object {

        private const val KEY_STATUS = "status"

        fun newInstance(status: Int): SupplierRefundListFragment {
            val fragment = SupplierRefundListFragment()
            fragment.addIntArgument(KEY_STATUS, status)
            return fragment
        }
    }
}
