/*
 * Collects the return-shipping carrier and tracking number for a refund and submits them. The
 * caller passes a SubmitExpressParams through start; onInitViewBefore reads it into params, and
 * initView closes the screen if params is still null. Otherwise initView prefills the screen from
 * params. Picking a carrier writes its display name and code into params. On submit, the typed
 * number is copied into params, both fields are checked, and OrderApi.submitExpress sends params;
 * the screen closes only after a successful reply.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.model.LogisticsCompany
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.SubmitExpressParams
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class RefundLogisticsActivity : AppBaseActivity() {
    companion object {
        private const val KEY_PARAMS = "submitExpressParams"
        fun start(
            context: Context,
            params: SubmitExpressParams
        ) {
            val intent = Intent(context, RefundLogisticsActivity::class.java)
            // SubmitExpressParams travels as a Serializable extra, matching the
            // getSerializableExtra read in onInitViewBefore.
            intent.putExtra(KEY_PARAMS, params)
            context.startActivity(intent)
        }
    }

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_PARAMS)) {
            // An extra of another type under this key throws ClassCastException here; a missing
            // key leaves params null.
            params = intent.getSerializableExtra(KEY_PARAMS) as SubmitExpressParams
        }
    }

    var params:SubmitExpressParams?=null
    override fun layout() = R.layout.mx_activity_mine_refund_logistics
    override fun title(): String? = "申请退款"
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With no params there is nothing to show or submit, so the screen closes before any
        // listener is attached.
        if (params==null) {
            finish()
            return
        }

        findViewById<Button>(R.id.refund_logistics_submit).setOnClickListener { submitRefundLogistics() }
        findViewById<TextView>(R.id.refund_logistics_company).setOnClickListener {
            // The chosen carrier's name and code are both stored in params, so the company check
            // in submitRefundLogistics passes after a successful choice.
            ChooseManager.logisticsCompany(window, object : ApiCallback<LogisticsCompany>() {
                override fun onSuccess(t: LogisticsCompany?) {
                    super.onSuccess(t)
                    t?.let {
                        params?.apply {
                            logisticsCompany = it.display
                            logisticsCompanyCode = it.value
                        }
                        // A carrier with a null display name is shown as an empty string, while
                        // params still receives the null.
                        setupCompany(it.display ?: "")
                    }
                }
            })
        }
        findViewById<AppCompatTextView>(R.id.refund_status).text = "待退货"
        params?.apply {
            val mili = this.time
            findViewById<TextView>(R.id.refund_status_hint).text = mili.format()
        }
        // The carrier is prefilled only when params already names one; otherwise the layout's own
        // text stays.
        if (!params?.logisticsCompany.isNullOrEmpty()) {
            setupCompany(params?.logisticsCompany ?: "")
        }
        if (!params?.logisticsNo.isNullOrEmpty()) {
            findViewById<EditText>(R.id.refund_logistics_no).applyFocus(params?.logisticsNo ?: "")
        }
    }

    private fun setupCompany(logistics: String) {
        findViewById<TextView>(R.id.refund_logistics_company).apply {
            text = logistics
            setTextColor(color(R.color.black))
        }
    }

    private fun submitRefundLogistics() {
        if (params?.logisticsCompany.isNullOrEmpty()) {
            toast("请选择物流公司")
            return
        }

        // The field's text is written into params before it is validated, so an empty entry
        // replaces any prefilled number.
        params?.logisticsNo = findViewById<EditText>(R.id.refund_logistics_no).text()
        if (params?.logisticsNo.isNullOrEmpty()) {
            toast("请输入物流单号")
            return
        }

        // params cannot be null here, because initView returns before attaching the submit
        // listener when it is null.
        OrderApi.get().submitExpress(params!!, object : ApiCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("提交物流信息成功")
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // On failure the screen stays open; a null msg appears as the text "null" in the
                // message.
                toast("提交物流信息失败：$msg")
            }
        })
    }

}
