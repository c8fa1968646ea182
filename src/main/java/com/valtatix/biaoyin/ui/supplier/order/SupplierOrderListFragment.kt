/*
 * Shows a paged list of a supplier's sub-orders, filtered by a status string and an optional buyer
 * id that both come from the fragment arguments. onLoadData asks SupplierApi for the page at
 * pageIndex and passes the list to setupDataWithRefresh. loadEnd runs from the callback's end
 * hook. Tapping a row opens SupplierOrderDetailActivity for that sub-order number. The nested
 * adapter binds each row and, for some statuses, shows an action button that opens either the
 * shipping screen or the logistics view.
 */
package com.valtatix.biaoyin.ui.supplier.order

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.SubOrderListResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyPerformClick
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.getStringArgument
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListMarginFragment
import com.valtatix.biaoyin.ui.message.transaction.TransactionDetailActivity
import com.valtatix.biaoyin.ui.mine.order.OrderCommodityAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierOrderListFragment : CommonListMarginFragment(), RefreshInterface {

    companion object {

        private const val KEY_BUYER_ID = "buyerId"
        private const val KEY_STATUS = "status"

        /**
         * Stores both filter values in the arguments bundle under the keys above; buyerId defaults
         * to an empty string when the caller gives none.
         */
        fun newInstance(status: String, buyerId: String = ""): SupplierOrderListFragment {
            return SupplierOrderListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_STATUS, status)
                    putString(KEY_BUYER_ID, buyerId)
                }
            }
        }
    }

    private var divider: RecyclerView.ItemDecoration? = null
    private var orderStatus: String = ""
    private var buyerId: String = ""
    private val targetAdapter by lazy { SubOrderListAdapter() }


    /**
     * Copies the filter values out of the arguments into fields that onLoadData sends with every
     * page request.
     */
    override fun onInitViewBefore() {
        orderStatus = getStringArgument(KEY_STATUS)
        buyerId = getStringArgument(KEY_BUYER_ID)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)

        divider = divider(parentView.context)

        // The item is looked up in targetAdapter by the clicked position, so the position must be
        // valid in the adapter's current data.
        targetAdapter.setOnItemClickListener { adapter, view, position ->

            val item = targetAdapter.getItem(position)
            SupplierOrderDetailActivity.start(targetActivity, item.subOrderNo)
        }

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    /**
     * refresh goes unchanged to both setupDataWithRefresh and loadEnd; a null response passes a
     * null list on.
     */
    override fun onLoadData(refresh: Boolean) {
        SupplierApi.get().querySupplierSubOrder(pageIndex, orderStatus, buyerId, object:ApiCallback<SubOrderListResponse>(){
            override fun onSuccess(t: SubOrderListResponse?) {
                super.onSuccess(t)
                setupDataWithRefresh(refresh, t?.list, targetAdapter)
            }

            // loadEnd is called from end rather than from onSuccess.
            override fun end() {
                loadEnd(refresh)
            }
        })

    }

    private fun sendCommodity(subOrder: SubOrder) {

        SupplierSendCommodityActivity.start(targetActivity, subOrder)
    }

    private fun queryLogistics(subOrder: SubOrder) {

        TransactionDetailActivity.start(targetActivity, subOrder.subOrderNo)
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    /**
     * Binds one sub-order row: a status-dependent action area, the status label and its colour,
     * the consignee, the summary and total price, and a nested list of the order's SKU lines.
     */
    class SubOrderListAdapter : BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_supplier_order_item, null) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: SubOrder) {

            val context = holder.itemView.context

            // "3" offers shipping, "7" and "15" offer logistics tracking
            when (item.orderStatus.toString()) {
                "3" -> {

                    // Rows are recycled, so each branch sets the bottom area's visibility and,
                    // when it is shown, replaces both the button text and its listener; a reused
                    // view therefore never keeps another order's action.
                    holder.getView<View>(R.id.item_supplier_order_bottom_layout).visible()

                    holder.getView<Button>(R.id.item_supplier_order_button).let {

                        it.text = "发货"
                        it.setOnClickListener {

                            // The screen is launched only when the row's context is an Activity,
                            // because start takes an Activity; with any other context the tap does
                            // nothing.
                            if (context is Activity) {
                                SupplierSendCommodityActivity.start(context, item)
                            }
                        }
                    }
                }
                "7",
                "15"
                -> {

                    holder.getView<View>(R.id.item_supplier_order_bottom_layout).visible()

                    holder.getView<Button>(R.id.item_supplier_order_button).let {

                        it.text = "查看物流"
                        it.setOnClickListener {

                            if (context is Activity) {
                                TransactionDetailActivity.start(context, item.subOrderNo)
                            }
                        }
                    }
                }
                else -> {

                    // Any other status hides the whole bottom area, so the button's old listener
                    // stays attached but cannot be reached.
                    holder.getView<View>(R.id.item_supplier_order_bottom_layout).gone()
                }
            }


            // Statuses "0" and "15" draw the status label in the secondary text colour and every
            // other status uses the price colour; for example, "7" gets R.color.price.
            val color = when (item.orderStatus.toString()) {
                "0",
                "15" -> {

                    R.color.secondary_text
                }
                else -> {

                    R.color.price
                }
            }

            holder
                    .setText(R.id.item_supplier_order_user_name, "收货人：${item.consigneeName}")
                    .setText(R.id.item_supplier_order_status, OrderApi.getStatusLabel(item.orderStatus))
                    .setTextColorRes(R.id.item_supplier_order_status, color)
                    .setText(R.id.shop_commodity_summary, item.summary())
                    .setText(R.id.shop_commodity_summary_price, item.totalPrice().toPrice())

            // A new OrderCommodityAdapter is built on every bind and filled from orderItemSkuList;
            // a null list leaves the nested list empty.
            val commodityView = holder.getView<RecyclerView>(R.id.item_supplier_order_commodity_rv)
            commodityView.applyLinearConfig(
                    divider = divider(context),
                    adapter = OrderCommodityAdapter().apply {

                        item.orderItemSkuList?.let { addData(it) }
                    }
            )

            // applyPerformClick is called with holder.itemView after the nested adapter has been
            // set.
            commodityView.applyPerformClick(holder.itemView)
        }
    }
}
