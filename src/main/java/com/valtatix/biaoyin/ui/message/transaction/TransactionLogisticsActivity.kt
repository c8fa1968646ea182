/*
 * Shows tracking for one package. The start method passes a sub-order number and a logistics
 * number, and initView closes the screen unless both are non-empty. One remote call then fills the
 * delivery address, the carrier header with its copy button, and a list of tracking events. The
 * success handler fills the screen step by step and stops at the first missing piece, so earlier
 * parts stay shown when later data is absent. A failed call only shows a toast.
 */
package com.valtatix.biaoyin.ui.message.transaction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.TransportInfo
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.model.OrderTransResp
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class TransactionLogisticsActivity : AppBaseActivity() {
    companion object {
        private const val KEY_SUB_ORDER_NO = "subOrderNo"
        private const val KEY_LOGISTICS_NO = "logisticsNo"

        fun start(context: Context, subOrderNo: String, logisticsNo: String) {
            val intent = Intent(context, TransactionLogisticsActivity::class.java)
            intent.putExtra(KEY_SUB_ORDER_NO, subOrderNo)
            intent.putExtra(KEY_LOGISTICS_NO, logisticsNo)
            context.startActivity(intent)
        }
    }

    private var subOrderNo: String = ""
    private var logisticsNo: String = ""
    override fun layout(): Int = R.layout.mx_activity_message_transaction_logistics

    override fun title(): String = "查询物流"

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_SUB_ORDER_NO)) {
            // A missing or null extra leaves the field empty, which initView treats as a reason to
            // finish.
            subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_NO) ?: ""
        }
        if (intent.hasExtra(KEY_LOGISTICS_NO)) {
            logisticsNo = intent.getStringExtra(KEY_LOGISTICS_NO) ?: ""
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (subOrderNo.isEmpty() || logisticsNo.isEmpty()) && run {
            finish()
            return
        }
        findViewById<TextView>(R.id.transaction_logistics_order_number).text = subOrderNo
        query(subOrderNo, logisticsNo)
    }

    private fun query(subOrderNo: String, logisticsNo: String) {
        OrderApi.get()
            .queryLogistic(subOrderNo, logisticsNo, object : ApiCallback<OrderTransResp>() {
                override fun onSuccess(t: OrderTransResp?) {
                    super.onSuccess(t)
                    val address = t?.address
                    address?.let {
                        findViewById<TextView>(R.id.transaction_logistics_address).text =
                            it.contactAndAddress()
                    }
                    var logisticsList = t?.list
                    // Only the first entry of the returned list is read, and any further entries
                    // are ignored.
                    if (logisticsList.isNullOrEmpty()) return
                    val logisticsVO = logisticsList.get(0).logisticsVO
                    logisticsVO ?: return
                    // The header is set before the tracking events are checked, so a package with
                    // no events still shows its carrier and number.
                    setupLogisticsUI(logisticsVO.logisticsCompany, logisticsVO.logisticsNo)
                    val transportInfo = logisticsVO.logisticsDetail?.lastResult
                    transportInfo ?: return
                    val data = transportInfo.data
                    data ?: return
                    if (data.isEmpty()) return
                    setupLogisticsList(data)
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    // A null msg prints as the text null.
                    this@TransactionLogisticsActivity.toast("查询物流信息失败：${msg.toString()}")
                }
            })
    }

    private fun setupLogisticsUI(company: String?, no: String) {
        findViewById<TextView>(R.id.item_transaction_logistics_company).text = company
        findViewById<TextView>(R.id.item_transaction_logistics_number).text = no
        val copy = findViewById<TextView>(R.id.item_transaction_logistics_number_copy)
        // The copy button is visible only for a non-empty number, but the click listener is
        // attached either way.
        no.takeIf { it.isNotEmpty() }?.apply {
            copy.visible()
        } ?: run {
            copy.gone()
        }
        copy.setOnClickListener {
            no.copyToClip(this@TransactionLogisticsActivity)
        }
    }

    private fun setupLogisticsList(list: List<TransportInfo.TransData>) {
        // A new LogisticsAdapter is built for the event list, which the earlier checks guarantee
        // is non-empty.
        findViewById<RecyclerView>(R.id.transaction_logistics_address_rv).applyLinearConfig(
            adapter = LogisticsAdapter().apply { setList(list) }
        )
    }
}
