/*
 * Shows sub-orders with logistics updates and opens TransactionDetailActivity for the sub-order
 * number of a tapped row. initView creates the item divider first, then builds
 * TransactionShopAdapter with it and sets the click listener. onLoadData fetches the list from
 * OrderApi only on refresh, passes subOrderSupplierList to setupDataWithRefresh and stores the
 * response timestamp in lastDate.
 */
package com.valtatix.biaoyin.ui.message.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderLogisticsResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.ui.common.CommonListActivity

/**
 * 交易物流
 */
class TransactionActivity : CommonListActivity() {

    companion object {
        /**
         * 启动Activity
         *
         * @param context [Context]
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TransactionActivity::class.java))
        }
    }

    override fun title(): String = "交易物流"

    /**
     * 上次查询的时间标志
     */
    private var lastDate: Long? = null

    /**
     * divider
     */
    private var divider: RecyclerView.ItemDecoration? = null

    private val targetAdapter: TransactionShopAdapter by lazy {
        TransactionShopAdapter(divider)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // divider must be assigned before targetAdapter is first touched on the next line, because
        // the lazy initializer passes divider to TransactionShopAdapter only once; touching the
        // adapter earlier would hand it null.
        divider = divider(this)
        targetAdapter.setOnItemClickListener { _, _, position ->
            val data = targetAdapter.getItem(position)
            TransactionDetailActivity.start(this, data.subOrderNo)
        }
        // The divider created above goes to the adapter rather than to this call.
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter, divider = false)
    }

    override fun onLoadData(refresh: Boolean) {
        if (refresh) {
            // lastDate is cleared before the request, so every refresh queries with null; the
            // timestamp saved in onSuccess is the only other write.
            lastDate = null
            OrderApi.get()
                .queryOrderLogistics(
                    lastDate,
                    object : ApiCallback<Data<OrderLogisticsResponse>>() {
                        override fun onSuccess(t: Data<OrderLogisticsResponse>?) {
                            super.onSuccess(t)
                            // 保存本次查询的时间点
                            lastDate = t?.timestamp
                            setupDataWithRefresh(
                                refresh,
                                t?.data?.subOrderSupplierList,
                                targetAdapter
                            )
                        }

                        override fun end() {
                            loadEnd(refresh)
                        }
                    })
        } else {
            // Loading more sends no request and only calls loadEnd, so no further items are
            // fetched.
            loadEnd(refresh)
        }
    }

}
