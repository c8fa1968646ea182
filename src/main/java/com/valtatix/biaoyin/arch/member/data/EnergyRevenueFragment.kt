/*
 * Shows the energy revenue records as a list. Each resume calls onRefresh, which asks the
 * activity-scoped view model to query the records. The observer registered in onViewCreated passes
 * the response's sumComMemAllowanceVOList to the adapter. The adapter binds one row per
 * EnergyRevenueDetail.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppSimpleListFragment
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.model.EnergyRevenueDetail
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 能量收益明细
 */
class EnergyRevenueFragment : AppSimpleListFragment(), RefreshInterface {

    private val vm: EnergyRevenueViewModel by activityViewModels()
    /**
     * Lazy, so the adapter is created on first use in onViewCreated and the fragment keeps the
     * same instance if its view is recreated.
     */
    private val targetAdapter: EnergyRevenueAdapter by lazy { EnergyRevenueAdapter() }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to this screen fetches the records again instead
        // of only showing what the view model already holds.
        onRefresh()
    }

    override fun onRefresh() {
        vm.queryEnergyRevenue()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetRecyclerView()?.applyLinearConfig(
            adapter = targetAdapter,
            divider = divider(appContext)
        )
        // Observes with viewLifecycleOwner so the observer is tied to this view rather than to the
        // fragment.
        vm.energyRevenue.observe(viewLifecycleOwner) {
            // A null response or a null list is handed straight to setList without any check.
            targetAdapter.setList(it?.sumComMemAllowanceVOList)
        }
    }

    private class EnergyRevenueAdapter : BaseQuickAdapter<EnergyRevenueDetail, BaseViewHolder>(
        R.layout.mx_member_energy_revenue_detail_item,
        null
    ) {
        override fun convert(holder: BaseViewHolder, item: EnergyRevenueDetail) {
            // sumAllowance is shown with plain toString, while monthIncome goes through toPrice;
            // the title and month text come from the item's own methods.
            holder.setText(R.id.item_energy_revenue_detail_title, item.energyTitle())
                .setText(R.id.item_energy_revenue_detail_value, item.sumAllowance.toString())
                .setText(R.id.item_energy_revenue_detail_content, item.formatMonth())
                .setText(R.id.item_energy_revenue_detail_money, item.monthIncome.toPrice())
        }
    }
}
