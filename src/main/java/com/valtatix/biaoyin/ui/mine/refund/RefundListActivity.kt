/*
 * Lists refunds page by page. Each load goes through OrderApi with the inherited page index,
 * results are passed to setupDataWithRefresh, and tapping a row opens the refund status page for
 * that item's sku id and sub-order number.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListActivity

class RefundListActivity : CommonListActivity() {

    /**
     * Built with false, so rows use the non-supplier layout; it is lazy, so the click listener,
     * the list and every load share one instance.
     */
    private val targetAdapter: RefundAdapter by lazy { RefundAdapter(false) }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        targetAdapter.setOnItemClickListener { _, _, position ->
            RefundStatusActivity.start(
                this,
                targetAdapter.getItem(position).skuId,
                targetAdapter.getItem(position).subOrderNo
            )
        }
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(isRefresh: Boolean) {
        OrderApi.get().queryRefundList(pageIndex, object : ApiCallback<Page<Refund>>() {
            override fun onSuccess(data: Page<Refund>?) {
                super.onSuccess(data)
                setupDataWithRefresh(isRefresh, data?.list, targetAdapter)
            }

            // end() forwards the same isRefresh flag to loadEnd as the load it belongs to.
            override fun end() = loadEnd(isRefresh)
        })
    }

    override fun title(): String = "退款/售后"

    companion object {
        fun start(context: Context) = context.startActivity(
            Intent(context, RefundListActivity::class.java)
        )
    }
}
