/*
 * Shows the supplier's withdrawal records as a paged list, using the loading and paging flow of
 * CommonListFragment. The base class calls onLoadData with a refresh flag. That method queries the
 * page at pageIndex, hands the returned list to setupDataWithRefresh and calls loadEnd from the
 * callback's end hook. One lazily built adapter is shared by the click handler, the RecyclerView
 * setup and the load callback. Rows whose status is STATUS_FAILURE look different and open
 * WithdrawalFailureActivity when tapped.
 */
package com.valtatix.biaoyin.ui.supplier.money

import android.view.View

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.IWithdrawalRecord
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.WithdrawalDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalFailureActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierWithdrawalRecordFragment : CommonListFragment() {

    /**
     * Built lazily, so initView and every onLoadData call use the same adapter instance.
     */
    private val targetAdapter by lazy {
        WithdrawalAdapter()
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Only STATUS_FAILURE rows react to a tap, and other statuses do nothing; the failure
        // screen is started with just the view's context and gets no data from the row.
        targetAdapter.setOnItemClickListener { _, v, position ->
            with(targetAdapter.getItem(position)) {
                when (withDrawStatus) {
                    IWithdrawalRecord.STATUS_FAILURE -> {
                        WithdrawalFailureActivity.start(v.context)
                    }
                    else -> {
                    }
                }
            }
        }
        with(targetRecyclerView()) {
            applyLinearConfig(
                decor = divider(appContext),
                target = targetAdapter
            )
        }
    }

    override fun onLoadData(refresh: Boolean) {
        // The same refresh flag is passed to setupDataWithRefresh and loadEnd, so both treat the
        // result as either a first page or the next page. When data is null, data?.list is null
        // and is passed on as null.
        SupplierApi.get().queryWithdrawalRecords(pageIndex, object : ApiCallback<Page<WithdrawalDetail>>() {
            override fun onSuccess(data: Page<WithdrawalDetail>?) {
                super.onSuccess(data)
                setupDataWithRefresh(refresh, data?.list, targetAdapter)
            }

            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    override fun autoRefresh() = true

    private class WithdrawalAdapter : BaseQuickAdapter<WithdrawalDetail, BaseViewHolder>(
        R.layout.mx_member_withdrawal_item
    ) {

        override fun convert(holder: BaseViewHolder, item: WithdrawalDetail) {
            // Failure uses colorAccent, and review or review-approved use the yellow color;
            // success and any unknown status both fall back to secondary_text.
            val colorRes = when (item.withDrawStatus) {
                IWithdrawalRecord.STATUS_FAILURE -> R.color.colorAccent
                IWithdrawalRecord.STATUS_REVIEW, IWithdrawalRecord.STATUS_REVIEW_APPROVED -> R.color.member_withdrawal_yellow
                IWithdrawalRecord.STATUS_SUCCESS -> R.color.secondary_text
                else -> R.color.secondary_text
            }
            // This flag controls two opposite visibilities: for a failed record the amount is
            // hidden and the detail view is shown, while for any other status the amount is shown
            // and the detail view is hidden.
            val isWithdrawalFailure = item.withDrawStatus == IWithdrawalRecord.STATUS_FAILURE
            holder.setText(R.id.item_withdrawal_name, "提现人：${item.name}")
                .setText(R.id.item_withdrawal_account, "支付宝：${item.bankcardNo}")
                .setText(R.id.item_withdrawal_date, item.createTime.format())
                .setText(R.id.item_withdrawal_money, item.amount.toPrice())
                .setGone(R.id.item_withdrawal_money, isWithdrawalFailure)
                .setTextColorRes(R.id.item_withdrawal_money, R.color.black)
                .setText(R.id.item_withdrawal_status, IWithdrawalRecord.statusDesc(item.withDrawStatus))
                .setTextColorRes(R.id.item_withdrawal_status, colorRes)
                .setGone(R.id.item_withdrawal_detail, !isWithdrawalFailure)
        }
    }
}
