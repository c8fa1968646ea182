/*
 * Shows a list of order revenue records. onLoadData asks the activity-scoped OrderRevenueViewModel
 * for the page at pageIndex. The resulting Page reaches the orderRevenue observer, which hands its
 * list to setupDataWithRefresh together with the adapter, and the adapter binds each record to a
 * row. A separate observer on orderRevenue.state calls loadEnd, so ending the load follows that
 * state signal and not the data itself.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.data.model.OrderRevenueDetail
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 订单收益
 */
class OrderRevenueFragment : AppListFragment() {

  /**
   * activityViewModels scopes the view model to the host activity, so the same instance outlives
   * this fragment's view.
   */
  private val vm by activityViewModels<OrderRevenueViewModel>()
  private val targetAdapter by lazy { OrderRevenueAdapter() }

  override fun enableRefresh() = false
  override fun autoRefresh() = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    targetRecyclerView()?.applyLinearConfig(
      divider = divider(appContext),
      adapter = targetAdapter
    )
    vm.orderRevenue.observe(viewLifecycleOwner) {
      // The observed Page may be null, and then a null list is passed on.
      setupDataWithRefresh(it?.list, targetAdapter)
    }
    vm.orderRevenue.state.observe(viewLifecycleOwner) { loadEnd() }
  }

  override fun onLoadData(refresh: Boolean) {
    // Only the current pageIndex is sent. Results come back through the observers set up in
    // onViewCreated, not as a return value.
    vm.queryOrderRevenue(pageIndex)
  }

  private class OrderRevenueAdapter : BaseQuickAdapter<OrderRevenueDetail, BaseViewHolder>(R.layout.mx_member_order_revenue_item) {

    override fun convert(holder: BaseViewHolder, item: OrderRevenueDetail) {
      holder
        .setText(R.id.item_order_revenue_title, item.itemName)
        .setText(R.id.item_order_revenue_number, "订单编号：${item.subOrderNo}")
        .setText(R.id.item_order_revenue_time, item.timeWithStatus())
        .setText(R.id.item_order_revenue_money, item.totalCommission.toPrice())

      // benefitType values other than 1, 2, 4 and 5 map to 0, and then the title's left drawable
      // is cleared.
      val leftIcon = when (item.benefitType) {
        1 -> R.drawable.ic_mx_order_revenue_share
        2 -> R.drawable.ic_mx_order_revenue_manage
        4 -> R.drawable.ic_mx_order_revenue_live
        5 -> R.drawable.ic_mx_order_revenue_channel
        else -> 0
      }
      val icon = holder.getView<TextView>(R.id.item_order_revenue_title)
      // A 0 resource id leaves that side empty, so only the left slot can hold an icon. Setting it
      // on every bind matters because rows are recycled: a benefitType 3 record gets leftIcon 0,
      // which removes an icon left over from an earlier row.
      icon.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0)
    }
  }
}
