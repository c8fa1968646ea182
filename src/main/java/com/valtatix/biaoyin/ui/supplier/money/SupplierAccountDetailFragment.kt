/*
 * Shows the supplier's account as one row per day, with that day's order count, date and total,
 * and tapping a row opens the day's order detail screen. Each load fetches the whole list in one
 * request, and setList replaces every row. Load-more is disabled, so the refresh flag is ignored
 * and there is no paging.
 */
package com.valtatix.biaoyin.ui.supplier.money

import android.view.View

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.DaySummary
import com.valtatix.biaoyin.data.source.remote.QueryMoneyAccountDetailResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierAccountDetailFragment : CommonListFragment() {

    private val targetAdapter by lazy { AccountDetailAdapter() }

    override fun enableLoadMore() = false

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetAdapter.setOnItemClickListener { _, _, position ->
            val data = targetAdapter.getItem(position)
            // A missing confirmDay becomes an empty string, so the detail screen always gets a
            // non-null date extra.
            val confirmDay = data.confirmDay
            SupplierDaySummaryDetailActivity.start(
                targetActivity,
                if (confirmDay != null) confirmDay else ""
            )
        }
        targetRecyclerView().applyLinearConfig(
            divider = divider(appContext),
            adapter = targetAdapter
        )
    }

    override fun onLoadData(refresh: Boolean) {
        SupplierApi.get()
            .queryMoneyAccountDetail(object :
                ApiCallback<QueryMoneyAccountDetailResponse>() {
                override fun onSuccess(data: QueryMoneyAccountDetailResponse?) {
                    super.onSuccess(data)
                    // The response can arrive after the fragment is detached. In that case the
                    // adapter is left alone, but end() still closes the refresh layout.
                    if (!isAdded) {
                        return
                    }
                    // A null response or a null list keeps the rows already shown instead of
                    // clearing them.
                    data?.subOrderCalculateVOList?.run {
                        targetAdapter.setList(this)
                    }
                }

                override fun end() {
                    finishRefreshLayout()
                }
            })
    }

    private class AccountDetailAdapter :
        BaseQuickAdapter<DaySummary, BaseViewHolder>(R.layout.mx_supplier_account_detail_item) {
        override fun convert(holder: BaseViewHolder, item: DaySummary) {
            // The day arrives as "yyyyMMdd" and is shown reformatted as "yyyy-MM-dd". The amount
            // column is the day's totalOutSuppPrice.
            holder.setText(R.id.item_account_detail_title, "收款笔数：${item.orderCount}")
                .setText(
                    R.id.item_account_detail_date,
                    (item.confirmDay).convert("yyyyMMdd", "yyyy-MM-dd")
                )
                .setText(R.id.item_account_detail_money, item.totalOutSuppPrice.toPrice())
        }
    }
}
