/*
 * Shows the user's withdrawal history as a paged list. onLoadData asks the activity-scoped
 * UserWithdrawalViewModel for the current page. Each response's deposit-return and withdrawal
 * lists are merged and passed to setupDataWithRefresh, and any state change on the same live data
 * ends loading. UserWithdrawalAdapter renders each record and colours it by status. Only failed
 * records show a detail view and open the failure screen when tapped.
 */
package com.valtatix.biaoyin.arch.member.data

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.data.model.IWithdrawalRecord
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalFailureActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserWithdrawalFragment : AppListFragment() {

    class UserWithdrawalAdapter :
        BaseQuickAdapter<IWithdrawalRecord, BaseViewHolder>(R.layout.mx_member_withdrawal_item) {
        override fun convert(holder: BaseViewHolder, item: IWithdrawalRecord) {
            val status = item.withdrawalRecordStatus()
            // Failures use the accent colour, both review statuses share blue, and every other
            // status falls back to secondary text.
            val statusColor = when (status) {
                IWithdrawalRecord.STATUS_FAILURE -> R.color.colorAccent
                IWithdrawalRecord.STATUS_REVIEW, IWithdrawalRecord.STATUS_REVIEW_APPROVED -> R.color.member_withdrawal_blue
                else -> R.color.secondary_text

            }
            val failure = item.withdrawalRecordStatus() == IWithdrawalRecord.STATUS_FAILURE
            holder.setText(
                R.id.item_withdrawal_name,
                "提现人：${item.withdrawalRecordName()}"
            )
                .setText(
                    R.id.item_withdrawal_account,
                    "支付宝：${item.withdrawalRecordAccount()}"
                )
                .setText(
                    R.id.item_withdrawal_date,
                    item.withdrawalRecordTime().format()
                )
                .setText(
                    R.id.item_withdrawal_money,
                    item.withdrawalRecordAmount().toPrice()
                )
                .setGone(
                    R.id.item_withdrawal_money,
                    failure
                )
                .setText(
                    R.id.item_withdrawal_status,
                    IWithdrawalRecord.statusDesc(item.withdrawalRecordStatus())
                )
                .setTextColorRes(
                    R.id.item_withdrawal_status,
                    statusColor
                )
                .setGone(
                    R.id.item_withdrawal_detail,
                    failure.not()
                )

        }

    }

    /**
     * Scoped to the host activity, so the view model and its last response outlive this fragment's
     * view and are shared with other fragments of that activity.
     */
    private val vm: UserWithdrawalViewModel by activityViewModels()

    private val targetAdapter: UserWithdrawalAdapter by lazy { UserWithdrawalAdapter() }

    override fun autoRefresh(): Boolean = true

    override fun enableRefresh(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only failure records react to a tap; other statuses are ignored.
        targetAdapter.setOnItemClickListener { _, _, position ->
            val status = targetAdapter.getItem(position).withdrawalRecordStatus()
            if (status == IWithdrawalRecord.STATUS_FAILURE) {
                // 跳转到失败原因展示页面
                WithdrawalFailureActivity.start(view.context)
            }
        }

        targetRecyclerView()?.applyLinearConfig(
            divider = divider(appContext),
            adapter = targetAdapter

        )

        vm.withdrawalRecords.observe(viewLifecycleOwner) {
            // Deposit-return records go first, then withdrawals: two of one and three of the other
            // give five rows in that order. A null response or a null list just adds nothing.
            val dataList = arrayListOf<IWithdrawalRecord>()
            it?.depositReturnRecordList?.let { array -> dataList.addAll(array) }
            it?.list?.let { array -> dataList.addAll(array) }
            setupDataWithRefresh(dataList, targetAdapter)
        }

        // Calls loadEnd on each state change, whether or not data arrived.
        vm.withdrawalRecords.state.observe(viewLifecycleOwner) {
            loadEnd()
        }
    }

    /**
     * The refresh flag is not used; the page to load comes only from the inherited pageIndex.
     */
    override fun onLoadData(refresh: Boolean) {
        vm.queryWithdrawalRecords(pageIndex = pageIndex)
    }

}
