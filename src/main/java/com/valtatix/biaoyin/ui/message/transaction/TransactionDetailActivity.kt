/*
 * Shows the packages of one sub-order. The launcher puts the sub-order number in the intent, and
 * initView closes the screen when that number is absent. Otherwise one remote call fetches the
 * shipped packages and any unshipped SKUs. Unshipped SKUs are wrapped into one extra LogisticsItem
 * with no logistics number and appended as the last row. Each row opens the tracking screen for
 * its own sub-order and logistics number. The divider must be created before the lazy adapter is
 * first read, because the adapter keeps the divider value it sees at that moment.
 */
package com.valtatix.biaoyin.ui.message.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.LogisticsItem
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderLogisticsListResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class TransactionDetailActivity : AppBaseActivity() {
    companion object {
        private const val KEY_SUB_ORDER_NO = "subOrderNo"

        fun start(context: Context, subOrderNo: String) {
            val intent = Intent(context, TransactionDetailActivity::class.java)
            intent.putExtra(KEY_SUB_ORDER_NO, subOrderNo)
            context.startActivity(intent)
        }
    }

    var notLogistics: LogisticsItem? = null
    private var subOrderNo: String? = null

    override fun layout(): Int = R.layout.mx_activity_message_transaction_detail

    override fun title(): String = "交易物流"

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_SUB_ORDER_NO)) {
            subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_NO)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The run block executes only when the number is null or empty, and its return leaves
        // initView so no query starts.
        subOrderNo.isNullOrEmpty() && run {
            finish()
            return
        }

        divider = divider()
        query()
    }

    private val targetAdapter: TransactionLogisticAdapter by lazy { TransactionLogisticAdapter(divider) }
    private var divider: RecyclerView.ItemDecoration? = null
    private fun query() {
        OrderApi.get().queryLogisticsList(subOrderNo ?: "", object : ApiCallback<OrderLogisticsListResponse>() {
            override fun onSuccess(t: OrderLogisticsListResponse?) {
                super.onSuccess(t)
                t?.orderLogistics?.notLogisticsItemSkuList?.let {
                    notLogistics = LogisticsItem().apply {
                        orderItemSkuList = it
                    }
                }
                // Rows are shown only if the response carries a package list, so a response with
                // unshipped SKUs alone shows nothing.
                val list = t?.orderLogistics?.logisticsItemList?.toMutableList()

                list?.let {
                    setupUI(it)
                }
            }
        })
    }

    private fun setupUI(list: MutableList<LogisticsItem>) {
        // The label count includes this unshipped group; for example, two packages plus unshipped
        // SKUs gives 3.
        notLogistics?.let {
            list.add(it)
        }
        findViewById<TextView>(R.id.transaction_detail_total_label).text =
            "— 以下商品被拆成${list.size}个包裹 —"
        targetAdapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                // Null numbers become empty strings, and the tracking screen finishes at once on
                // an empty number, so tapping the appended unshipped row opens nothing that stays
                // on screen.
                TransactionLogisticsActivity.start(this@TransactionDetailActivity, item.subOrderNo ?: "", item.logisticsNo ?: "")
            }
            setList(list)
        }
        findViewById<RecyclerView>(R.id.transaction_detail_rv).applyLinearConfig(
            adapter = targetAdapter
        )
    }
}
