/*
 * Shows a paged list of orders waiting for settlement, using the list loading of
 * CommonListFragment. onLoadData requests the current pageIndex and passes the result list and the
 * refresh flag to setupDataWithRefresh. Each row shows the order amount and its deductions, and
 * has a summary section that can be expanded or collapsed. That state is stored per adapter
 * position in a SparseBooleanArray and applied again whenever the row is bound.
 */
package com.valtatix.biaoyin.ui.supplier.money

import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.WaitCalculate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyDrawable
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierWaitCalculateFragment : CommonListFragment() {
    /**
     * Created once on first use. The same adapter is attached in initView and receives every
     * loaded page.
     */
    private val targetAdapter: WaitCalculateAdapter by lazy { WaitCalculateAdapter() }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        SupplierApi.get().queryMoneyWaitCalculate(pageIndex, object :
            ApiCallback<Page<WaitCalculate>>() {
            override fun onSuccess(t: Page<WaitCalculate>?) {
                super.onSuccess(t)
                // When the response is null, a null list is passed on.
                setupDataWithRefresh(refresh,t?.list,targetAdapter)
            }

            // loadEnd is called from end(), not from onSuccess, so finishing the load does not
            // depend on data having arrived.
            override fun end() {
                loadEnd(refresh)
            }
        })
    }

    private class WaitCalculateAdapter :
        BaseQuickAdapter<WaitCalculate, BaseViewHolder>(R.layout.mx_supplier_wait_calculate_item) {
        /**
         * Positions with no entry count as collapsed. Entries are never cleared, so the state
         * follows the position, not the item, when the data changes.
         */
        private val statusArray = SparseBooleanArray()
        override fun convert(holder: BaseViewHolder, item: WaitCalculate) {
            holder.getView<ImageView>(R.id.item_wait_calculate_cover)
                .run { item.avatar.loadW200(this, context) }
            holder.setText(R.id.item_wait_calculate_name, item.buyerName)
                .setText(R.id.item_wait_calculate_order_no, "订单号：${item.subOrderNo}")
                .setText(R.id.item_wait_calculate_money, (item.reallyCostPrice * item.quantity).toPrice())
                .setText(R.id.item_wait_calculate_content, item.payTime.format())
                .setText(R.id.item_wait_calculate_total_price, item.itemPrice.toPrice())
                .setText(R.id.item_wait_calculate_commission_price, item.outCommission.toNegativePrice())
                .setText(R.id.item_wait_calculate_preferential_price, item.skuCouponPrice.toNegativePrice())
                .setText(R.id.item_wait_calculate_platform_price, item.platformPrice.toNegativePrice())

            // Expanded state of each item's summary, keyed by adapter position
            val position = holder.adapterPosition
            // The position and state are read once per bind. The click listener below uses these
            // captured values.
            val isOpen = statusArray.get(position, false)
            holder.getView<View>(R.id.item_wait_calculate_summary_layout)
                .run {
                    if (isOpen) this.visible() else this.gone()
                }


            holder.getView<TextView>(R.id.item_wait_calculate_summary)
                .run {
                    applyDrawable(drawableRight = context.drawable(if (isOpen) R.drawable.mx_arrow_up_gray else R.drawable.mx_arrow_down_gray))
                    // A click stores the opposite of the bound state and rebinds the row, which
                    // flips both the visibility and the arrow. A collapsed row becomes open with
                    // an up arrow, and clicking again collapses it.
                    setOnClickListener {
                        statusArray.put(position, !isOpen)
                        notifyItemChanged(position)
                    }
                }
        }

    }
}
