/*
 * Shows a paged list of sub-orders for the status string passed in the arguments, with one
 * sub-order per row. onLoadData sends pageIndex and that status to querySubOrder and hands the
 * list to setupDataWithRefresh unchanged. SubOrderListAdapter picks bottom buttons by status:
 * logistics plus confirm receipt for "7", logistics only for "15", and none otherwise. Each row
 * nests a SubOrderShopAdapter that holds just its own sub-order. Confirming receipt reloads the
 * list through the fragment, which is passed in as refreshImpl.
 */
package com.valtatix.biaoyin.ui.mine.order

import android.view.View
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.SubOrderListResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyPerformClick
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.getStringArgument
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.common.CommonListMarginFragment
import com.valtatix.biaoyin.ui.message.transaction.TransactionDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 子订单列表
 */
class SubOrderListFragment : CommonListMarginFragment(), RefreshInterface {
    private var orderStatus = ""
    private var orderDivider: RecyclerView.ItemDecoration? = null

    /**
     * Built lazily on first use in initView, after orderDivider has been set there.
     */
    private val targetAdapter: SubOrderListAdapter by lazy {
        SubOrderListAdapter(orderDivider, this)
    }

    override fun onInitViewBefore() {
        orderStatus = getStringArgument("orderStatus")
    }

    override fun initView(parentView: View) {
        super.initView(parentView)

        orderDivider = divider(parentView.context)

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        OrderApi.get().querySubOrder(
            pageIndex,
            orderStatus,
            object : ApiCallback<SubOrderListResponse>() {
                override fun onSuccess(response: SubOrderListResponse?) {
                    super.onSuccess(response)
                    // A null response passes a null list. No splitting is needed, because the
                    // server already returns sub-orders.
                    setupDataWithRefresh(refresh, response?.list, targetAdapter)
                }

                override fun end() {
                    loadEnd(refresh)
                }
            }
        )
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    inner class SubOrderListAdapter(
        val divider: RecyclerView.ItemDecoration? = null,
        val refreshImpl: RefreshInterface
    ) :
        BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_mine_order_item) {
        override fun convert(holder: BaseViewHolder, item: SubOrder) {

            // The status is matched through toString. No "1" branch exists here, so unpaid
            // sub-orders show no buttons.
            when (item.orderStatus.toString()) {
                "7" -> {
                    setupBottomContent(
                        holder,
                        false,
                        false,
                        true,
                        true,
                        "查询物流",
                        "确认收货"
                    )
                    holder.getView<View>(R.id.item_cancel_order)
                        .setOnClickListener { queryLogistics(item) }
                    holder.getView<View>(R.id.item_payment_order)
                        .setOnClickListener {
                            // Receipt is confirmed only after the user accepts the dialog.
                            requireActivity().showDialog("是否确定收货?",
                                confirmClick = { confirmReceipt(item) })
                        }
                }

                "15" -> {
                    setupBottomContent(
                        holder,
                        false,
                        false,
                        true,
                        false,
                        "查询物流"
                    )
                    holder.getView<View>(R.id.item_cancel_order)
                        .setOnClickListener { queryLogistics(item) }
                }

                else -> setupBottomContent(holder)
            }

            // The nested shop list always holds exactly this one sub-order. Taps on it are
            // forwarded to the row view.
            holder.getView<RecyclerView>(R.id.item_shop_rv).applyLinearConfig(
                adapter = SubOrderShopAdapter().also {
                    it.addData(item)
                }
            ).apply {
                // 点击店铺列表时触发整个条目的点击
                this.applyPerformClick(holder.itemView)
            }
        }

        /**
         * 查看物流
         */
        @MainThread
        private fun queryLogistics(subOrder: SubOrder) {
            // Opens the transaction detail for this sub-order by its subOrderNo.
            TransactionDetailActivity.start(
                targetActivity, subOrder.subOrderNo
            )
        }

        /**
         * 确认收货
         */
        @MainThread
        internal fun confirmReceipt(subOrder: SubOrder) {
            // On success, a toast is shown and then the list reloads through refreshImpl. On
            // failure, only the server message is toasted.
            OrderApi.get().confirmReceipt(subOrder.subOrderNo, object : ApiCallback<Any>() {
                override fun onSuccess(response: Any?) {
                    super.onSuccess(response)
                    context.toast("确认收货成功")
                    refreshImpl.onRefresh()
                }

                override fun onFailure(code: String?, msg: String?, failure: Throwable?) {
                    super.onFailure(code, msg, failure)
                    context.toast("确认收货失败：$msg")
                }
            })
        }
    }

    /**
     * Binds the same fields as OrderShopAdapter. Here, tapping a commodity always opens the
     * sub-order detail, whatever the status.
     */
    inner class SubOrderShopAdapter : BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_mine_order_item_shop) {
        override fun convert(holder: BaseViewHolder, item: SubOrder) {
            holder.setText(R.id.item_shop_name, item.supplierName)
                .setText(R.id.item_shop_order_status, OrderApi.getStatusLabel(item.orderStatus))
                .setText(R.id.shop_commodity_summary, item.summary())
                .setText(R.id.shop_commodity_summary_price, item.totalPrice().toPrice())

            holder.getView<RecyclerView>(R.id.item_shop_commodity_rv).applyLinearConfig(
                adapter = OrderCommodityAdapter().also { commodityAdapter ->
                    item.orderItemSkuList?.let { commodityAdapter.addData(it) }
                }
            ).apply {
                (adapter as OrderCommodityAdapter).setOnItemClickListener { _, view, _ ->
                    OrderDetailActivity.start(view.context, subOrderNo = item.subOrderNo) // 子订单详情页
                }
            }
        }
    }

}
