/*
 * Fetches the current user's supplier record and shows how far their shop certification has got,
 * along with the next action for that status. queryStatus calls SupplierApi.querySupplier with the
 * user id. When the response carries a supplier, setupUI takes the step image from
 * SupplierApi.shopStatusIcon and maps the status code: 0 is waiting, 1 is approved with a deposit
 * button, 2 is rejected with a resubmit button, and 3 is paid with an open-shop link.
 * setCertificationResult fills the result icon and texts, and applyButton shows or hides the
 * single action button.
 */
package com.valtatix.biaoyin.ui.member.residency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.QuerySupplierResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity

/**
 * 商家认证进度页面
 * 显示认证状态：等待审核、审核通过、审核失败、支付成功
 */
class ShopCertificationProgressActivity : AppBaseActivity() {

    override fun layout(): Int {
        return R.layout.mx_activity_member_shop_certification_step
    }

    override fun title(): String {
        return "商家认证"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The query runs each time the view is set up; until the response arrives, the views keep
        // their layout defaults.
        queryStatus()
    }

    /**
     * 查询商家认证状态
     */
    private fun queryStatus() {
        SupplierApi.get().querySupplier(getUserManager().userId(),
            object : ApiCallback<QuerySupplierResponse>() {
                override fun onSuccess(t: QuerySupplierResponse?) {
                    super.onSuccess(t)
                    // A null response or a response without a supplier leaves the screen
                    // unchanged; failures fall to ApiCallback's default handling.
                    t?.supplier?.let { setupUI(it) }
                }
            })
    }

    /**
     * 设置 UI 显示
     */
    private fun setupUI(supplier: SupplierInfo) {
        val status = supplier.status
        val auditMessage = supplier.auditMessage
        val shopStatusIcon = SupplierApi.shopStatusIcon(status)

        findViewById<ImageView>(R.id.common_shop_certification_step).setImageResource(shopStatusIcon)
        
        // A status outside 0 to 3 sets only the step icon and leaves the result area and button as
        // they were.
        when (status) {
            0 -> {
                setCertificationResult(R.drawable.ic_mx_member_shop_certification_wait_review, "等待审核", auditMessage)
                applyButton()
            }
            1 -> {
                setCertificationResult(R.drawable.ic_mx_member_shop_certification_success, "审核通过", auditMessage)
                // Approved: the button opens deposit payment with this same supplier record, so
                // ShopCertificationPayActivity gets its depositPrice and names, and this screen
                // closes.
                applyButton(true, "缴纳保证金") {
                    ShopCertificationPayActivity.start(this, supplier)
                    finish()
                }
            }
            2 -> {
                setCertificationResult(R.drawable.ic_mx_member_shop_certification_failure, "审核失败", auditMessage)
                // Rejected: the button restarts the flow from type selection and closes this
                // screen.
                applyButton(true, "重新提交申请") {
                    ApplyResidencyActivity.start(this)
                    finish()
                }
            }
            3 -> {
                setCertificationResult(R.drawable.ic_mx_member_shop_certification_success, "支付成功", auditMessage)
                applyButton()
                applyUserShop()
            }
        }
    }

    /**
     * 设置认证结果显示
     */
    private fun setCertificationResult(resId: Int, title: String, hint: String? = "") {
        findViewById<ImageView>(R.id.common_shop_certification_result_icon).setImageResource(resId)
        findViewById<TextView>(R.id.common_shop_certification_result_title).text = title
        findViewById<TextView>(R.id.common_shop_certification_result_hint).text = hint
    }

    /**
     * 设置按钮显示和点击
     */
    private fun applyButton(visible: Boolean = false, label: String = "", listener: View.OnClickListener? = null) {
        findViewById<Button>(R.id.common_shop_certification_button).let { button ->
            if (visible) {
                button.text = label
                button.setOnClickListener(listener)
                button.visible()
            } else {
                button.gone()
            }
        }
    }

    /**
     * 显示开通商家按钮
     */
    private fun applyUserShop() {
        // Shown only for status 3; the link starts hidden or shown according to the layout.
        findViewById<TextView>(R.id.common_shop_certification_open_shop).apply {
            visible()
            setOnClickListener {
                // Sends the open-supplier-shop broadcast through the application context, then
                // passes MainActivity to finishActivityExcept on ActivityStack.
                MiaoXiBroadcast.send(getAppContext(), MiaoXiBroadcast.ACTION_OPEN_SUPPLIER_SHOP)
                ActivityStack.get().finishActivityExcept(MainActivity::class.java)
            }
        }
    }

    /**
     * 静态方法启动
     */
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ShopCertificationProgressActivity::class.java)
            context.startActivity(intent)
        }
    }
}
