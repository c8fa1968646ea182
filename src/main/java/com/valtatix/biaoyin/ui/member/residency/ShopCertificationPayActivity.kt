/*
 * Shows the deposit payment step of shop certification for a SupplierInfo carried in the launching
 * Intent, and pays it through the flow of CommonPayActivity. onInitViewBefore reads the supplier,
 * and initView closes the screen if none arrived; otherwise setupUI fills in the shop details and
 * wires the pay type and pay button. createPaymentOrder, a base-class hook, asks SupplierApi for a
 * margin order built from the deposit price and payType(), then hands the returned virtual order
 * to payment. A successful Alipay or WeChat payment sends a certification-finished broadcast and
 * closes the screen.
 */
package com.valtatix.biaoyin.ui.member.residency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CreateMarginOrderResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.common.CommonPayActivity

/**
 * 商家认证支付页面
 */
class ShopCertificationPayActivity : CommonPayActivity() {

    /**
     * Null until read from the Intent; initView finishes the activity when it is still null.
     */
    private var supplier: SupplierInfo? = null

    override fun layout(): Int {
        return R.layout.mx_activity_member_shop_certification_pay
    }

    override fun title(): String {
        return "商家认证"
    }

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_SUPPLIER)) {
            supplier = intent.getSerializableExtra(KEY_SUPPLIER) as SupplierInfo
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With no supplier there is no shop or amount to show, so the screen closes before any
        // views are wired.
        if (supplier == null) {
            finish()
            return
        }
        setupUI()
    }

    override fun onAlipaySuccess() {
        super.onAlipaySuccess()
        onSuccess()
    }

    override fun onWechatPaySuccess() {
        super.onWechatPaySuccess()
        onSuccess()
    }

    /**
     * 支付成功处理
     */
    private fun onSuccess() {
        // Sent through the application context, so delivery does not depend on this activity,
        // which finishes right after.
        MiaoXiBroadcast.send(getAppContext(), MiaoXiBroadcast.ACTION_SHOP_CERTIFICATION_FINISH)
        finish()
    }

    /**
     * 设置 UI
     */
    private fun setupUI() {
        // Pay type codes used by this screen: 1 for the Alipay row, 2 for the WeChat row.
        findViewById<FrameLayout>(R.id.common_pay_alipay_layout).setOnClickListener { 
            onPayTypeChanged(1) 
        }
        findViewById<FrameLayout>(R.id.common_pay_wechat_layout).setOnClickListener { 
            onPayTypeChanged(2) 
        }
        findViewById<Button>(R.id.common_shop_certification_pay_button).setOnClickListener { 
            onPaymentOrder() 
        }

        // Shows step three of the certification progress and the shop name, category and deposit,
        // with the deposit formatted by toPrice.
        supplier?.let { supplier ->
            findViewById<ImageView>(R.id.common_shop_certification_step).setImageResource(
                R.drawable.ic_mx_member_shop_certification_step3
            )
            findViewById<TextView>(R.id.member_shop_certification_pay_shop_name).text = supplier.storeName
            findViewById<TextView>(R.id.member_shop_certification_pay_shop_type).text = supplier.supplierCategoryName
            findViewById<TextView>(R.id.member_shop_certification_pay_amount).text = supplier.depositPrice.toPrice()
        }
    }

    /**
     * 创建支付订单
     */
    override fun createPaymentOrder() {
        super.createPaymentOrder()
        // Returns without a request when no supplier is held, which is what the supplier!!
        // dereference below relies on.
        if (supplier == null) return

        // The pay button stays disabled while the order request is in flight so it cannot be
        // pressed twice; the callback's end() turns it back on.
        enablePayButton(false)
        SupplierApi.get().createMarginOrder(supplier!!.depositPrice, payType(),
            object : ApiCallback<CreateMarginOrderResponse>() {
                override fun onSuccess(t: CreateMarginOrderResponse?) {
                    super.onSuccess(t)
                    // A response without a virtualOrder is treated as a failed order: only a toast
                    // is shown and no payment starts.
                    if (t?.virtualOrder != null) {
                        payment(t.virtualOrder)
                    } else {
                        toast("生成订单失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("支付失败：$msg")
                }

                override fun end() {
                    enablePayButton(true)
                }
            })
    }

    /**
     * 设置支付按钮启用状态
     */
    private fun enablePayButton(enable: Boolean) {
        findViewById<Button>(R.id.common_shop_certification_pay_button).apply {
            if (enable) enable() else disable()
        }
    }

    /**
     * 静态方法启动
     */
    companion object {
        /**
         * Intent extra key for the Serializable supplier, shared by start and onInitViewBefore.
         */
        private const val KEY_SUPPLIER = "supplier"

        fun start(context: Context, supplier: SupplierInfo) {
            val intent = Intent(context, ShopCertificationPayActivity::class.java)
            intent.putExtra(KEY_SUPPLIER, supplier)
            context.startActivity(intent)
        }
    }
}
