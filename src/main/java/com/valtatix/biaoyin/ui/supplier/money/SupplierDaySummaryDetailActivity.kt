/*
 * Lists the orders settled on one day, taking the day as a string that start() puts into the
 * intent. onInitViewBefore reads that string back before the views are set up. Only refresh loads
 * send the query, and its result replaces all rows. Each row shows the buyer, the order amounts
 * with commission, coupon and platform deductions as negative prices, and a summary section that
 * expands or collapses per row.
 */
package com.valtatix.biaoyin.ui.supplier.money

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.DaySummaryItem
import com.valtatix.biaoyin.data.source.remote.QueryMoneyAccountDetailItemsResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyDrawable
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierDaySummaryDetailActivity : CommonListActivity() {

    companion object {
        /**
         * This is the extra key that both start() writes and onInitViewBefore reads, so the two
         * must stay the same.
         */
        private const val KEY_DATE = "date"

        /**
         * The date is passed unchanged to queryMoneyAccountDetailItems. The account list passes
         * the row's confirmDay here, or an empty string if it is missing.
         */
        fun start(
            context: Context,
            date: String
        ) {
            val intent = Intent(context, SupplierDaySummaryDetailActivity::class.java)
            intent.putExtra(KEY_DATE, date)
            context.startActivity(intent)
        }
    }

    private val targetAdapter by lazy { DaySummaryDetailAdapter() }

    /**
     * It stays empty if the extra is missing, and the empty value is then sent to the query as it
     * is.
     */
    private var date = ""

    override fun onInitViewBefore() {
        date = intent.getStringExtra(KEY_DATE) ?: ""
    }

    override fun title() = "账户明细"

    override fun enableTitleBottomLine() = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
        // With paging off, onLoadData only queries on refresh. Any other call just closes the
        // refresh layout.
        enableLoadMore(false)
    }

    override fun onLoadData(refresh: Boolean) {
        if (refresh) {
            SupplierApi.get()
                .queryMoneyAccountDetailItems(
                    date,
                    object : ApiCallback<QueryMoneyAccountDetailItemsResponse>() {
                        override fun onSuccess(data: QueryMoneyAccountDetailItemsResponse?) {
                            super.onSuccess(data)
                            // If data or its list is null, the previous rows stay on screen.
                            data?.subOrderCalculateVOList?.run {
                                targetAdapter.setList(this)
                            }
                        }

                        override fun end() {
                            finishRefreshLayout()
                        }
                    })
        } else {
            finishRefreshLayout()
        }
    }


    /**
     * Deductions use toNegativePrice and totals use toPrice, so the row lays out the gross amount,
     * its deductions and the supplier's total.
     */
    private class DaySummaryDetailAdapter :
        BaseQuickAdapter<DaySummaryItem, BaseViewHolder>(R.layout.mx_supplier_wait_calculate_item) {

        // Expanded state of each item's summary section, keyed by adapter position
        private val statusArray = SparseBooleanArray()

        override fun convert(holder: BaseViewHolder, item: DaySummaryItem) {
            val itemView = holder.getView<ImageView>(R.id.item_wait_calculate_cover)
            item.avatar.loadW200(itemView, itemView.context)

            holder.setText(R.id.item_wait_calculate_name, item.buyerName)
                .setText(R.id.item_wait_calculate_order_no, "订单号：${item.subOrderNo}")
                .setText(R.id.item_wait_calculate_money, item.totalOutSuppPrice.toPrice())
                .setText(
                    R.id.item_wait_calculate_content,
                    item.confirmDay.convert("yyyyMMdd", "yyyy-MM-dd")
                )
                .setText(R.id.item_wait_calculate_total_price, item.subTotalPrice.toPrice())
                .setText(
                    R.id.item_wait_calculate_commission_price,
                    item.outCommission.toNegativePrice()
                )
                .setText(
                    R.id.item_wait_calculate_preferential_price,
                    item.subCouponPrice.toNegativePrice()
                )
                .setText(
                    R.id.item_wait_calculate_platform_price,
                    item.platformPrice.toNegativePrice()
                )

            // The click listener captures both position and status. It only sees the current state
            // because notifyItemChanged rebinds the row and installs a new listener. For example,
            // at position 3 with status false, a click stores true, and rebinding then shows the
            // section with the up arrow. The new listener would store false on the next click.
            val position = holder.adapterPosition
            // Positions that were never toggled default to false, so rows start collapsed.
            val status = statusArray.get(position, false)
            val summaryLayout = holder.getView<View>(R.id.item_wait_calculate_summary_layout)
            if (status) {
                summaryLayout.visible()
            } else {
                summaryLayout.gone()
            }

            val summary = holder.getView<TextView>(R.id.item_wait_calculate_summary)
            // The arrow drawable tracks the expanded state: up when the section is open, down when
            // it is closed.
            summary.applyDrawable(
                null,
                null,
                summary.context.drawable(
                    if (status) R.drawable.mx_arrow_up_gray else R.drawable.mx_arrow_down_gray
                ),
                null
            )
            summary.setOnClickListener {
                statusArray.put(position, !status)
                notifyItemChanged(position)
            }
        }
    }
}
