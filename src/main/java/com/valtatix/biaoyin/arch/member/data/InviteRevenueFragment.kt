/*
 * Shows a paged list of invite revenue records. onLoadData asks the activity-scoped view model for
 * the page at pageIndex. The list from each page posted to inviteRevenue goes to
 * setupDataWithRefresh with the adapter. A second observer on the LiveData's state calls loadEnd.
 * Pull-to-refresh is switched off, while autoRefresh returns true.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.data.model.InviteRevenueDetail
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 邀请收益明细
 */
class InviteRevenueFragment : AppListFragment() {

    private val vm: InviteRevenueViewModel by activityViewModels()
    private val targetAdapter: InviteRevenueAdapter by lazy { InviteRevenueAdapter() }

    override fun enableRefresh(): Boolean {
        return false
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    override fun onLoadData(refresh: Boolean) {
        // The refresh flag is not used, so a first load and a later page both send pageIndex from
        // the base class to the same request.
        vm.queryInviteRevenue(pageIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetRecyclerView()?.applyLinearConfig(
            adapter = targetAdapter,
            divider = divider(appContext)
        )
        // The page itself may be null; page?.list then passes null to setupDataWithRefresh.
        vm.inviteRevenue.observe(viewLifecycleOwner) { page ->
            setupDataWithRefresh(page?.list, targetAdapter)
        }
        // loadEnd runs for every value posted to the state LiveData, apart from the data observer
        // above.
        vm.inviteRevenue.state.observe(viewLifecycleOwner) {
            loadEnd()
        }
    }

    private class InviteRevenueAdapter : BaseQuickAdapter<InviteRevenueDetail, BaseViewHolder>(
        R.layout.mx_member_revenue_detail_item,
        null
    ) {
        override fun convert(holder: BaseViewHolder, item: InviteRevenueDetail) {
            // Binds title, the text from timeWithStatus, and totalCommission formatted by toPrice.
            holder.setText(R.id.item_revenue_detail_title, item.title)
                .setText(R.id.item_revenue_detail_content, item.timeWithStatus())
                .setText(R.id.item_revenue_detail_money, item.totalCommission.toPrice())
        }
    }
}
