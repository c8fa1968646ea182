/*
 * Lets a supplier ship one sub-order. The SubOrder arrives as a serializable Intent extra, and the
 * screen shows the consignee and address. The supplier then either picks a logistics company and
 * enters a tracking number, or chooses shipping without logistics. The RadioGroup switches
 * useLogistics through changeLogisticsTypeUI, which also shows or hides the company and number
 * inputs; initView ends in logistics mode. The company comes from ChooseManager's picker through
 * onLogisticsCompanyChanged. The send button runs checkParams and then posts SendCommodityParams
 * through SupplierApi, closing the screen on success and showing a toast on failure.
 */
package com.valtatix.biaoyin.ui.supplier.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.model.LogisticsCompany
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SendCommodityParams
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class SupplierSendCommodityActivity : AppBaseActivity() {

    companion object {

        private const val KEY_SUB_ORDER = "subOrder"

        /**
         * The SubOrder is put into the Intent as an extra and read back with getSerializableExtra,
         * so it has to be Serializable.
         */
        fun start(activity: Activity, subOrder: SubOrder) {

            activity.startActivity(Intent(activity, SupplierSendCommodityActivity::class.java).apply {
                putExtra(KEY_SUB_ORDER, subOrder)
            })
        }
    }

    private var logisticsCompany: LogisticsCompany? = null
    private var subOrder: SubOrder? = null

    /**
     * Starts true and is changed only by changeLogisticsTypeUI; checkParams and sendCommodity read
     * it to decide whether a company and a number are required and sent.
     */
    private var useLogistics = true

    /**
     * checkParams refills this from the number field on every send attempt, even when logistics is
     * off.
     */
    private var logisticsNo: String = ""

    override fun onInitViewBefore() {

        // Without the extra, subOrder stays null and initView closes the screen; an extra of
        // another type would make the cast throw.
        if (intent.hasExtra(KEY_SUB_ORDER)) {

            subOrder = intent.getSerializableExtra(KEY_SUB_ORDER) as SubOrder
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Returning right after finish stops the listeners below from being set up for an order
        // that is missing.
        if (subOrder == null) {

            finish()
            return
        }

        // subOrder was checked for null just above, so the !! reads in this block do not throw on
        // this path.
        subOrder?.let {

            findViewById<TextView>(R.id.supplier_send_commodity_contact).let {

                it.text = "${subOrder!!.consigneeName} ${subOrder!!.consigneeTele}"
            }

            findViewById<TextView>(R.id.supplier_send_commodity_address).let {

                it.text = subOrder!!.address()
            }

            findViewById<TextView>(R.id.supplier_send_commodity_copy).let {

                // The listener reads subOrder at tap time and puts the text from copyAddress on
                // the clipboard.
                it.setOnClickListener { subOrder!!.copyAddress().copyToClip(this) }
            }
        }

        findViewById<TextView>(R.id.supplier_send_commodity_logistics_company).let {

            it.setOnClickListener {

                // The callback acts only on a non-null company; a null result leaves the earlier
                // choice and its label as they were.
                ChooseManager.logisticsCompany(window, object : ApiCallback<LogisticsCompany>() {

                    override fun onSuccess(t: LogisticsCompany?) {
                        super.onSuccess(t)

                        t?.let { r -> onLogisticsCompanyChanged(r) }
                    }
                })
            }
        }

        findViewById<RadioGroup>(R.id.supplier_send_commodity_type_group).let {

            // Any checked id other than the two type buttons is ignored and leaves useLogistics
            // unchanged.
            it.setOnCheckedChangeListener { group, checkedId ->

                when (checkedId) {
                    R.id.supplier_send_commodity_type_none -> {
                        changeLogisticsTypeUI(false)
                    }
                    R.id.supplier_send_commodity_type_normal -> {
                        changeLogisticsTypeUI(true)
                    }
                    else -> {
                    }
                }
            }
        }

        findViewById<Button>(R.id.supplier_send_commodity_button).let {

            it.setOnClickListener { sendCommodity() }
        }

        // Called last so that useLogistics and the visible inputs start out in logistics mode.
        changeLogisticsTypeUI(true)
    }

    /**
     * Stores the chosen company and shows its display text in black.
     */
    fun onLogisticsCompanyChanged(t: LogisticsCompany) {

        logisticsCompany = t
        findViewById<TextView>(R.id.supplier_send_commodity_logistics_company).let {

            it.setTextColor(color(R.color.black))
            it.text = logisticsCompany!!.display
        }
    }

    /**
     * The company is checked before the number is read, so with no company only the company toast
     * appears. When useLogistics is false both checks pass; for example, an empty number still
     * returns true.
     */
    private fun checkParams(): Boolean {

        if (useLogistics && logisticsCompany == null) {

            toast("请选择快递公司")
            return false
        }

        logisticsNo = findViewById<EditText>(R.id.supplier_send_commodity_logistics_number).text()
        if (useLogistics && logisticsNo.isEmpty()) {

            toast("请输入快递单号")
            return false
        }

        return true
    }

    private fun sendCommodity() {

        if (!checkParams()) {
            return
        }

        try {

            // With logistics off, empty strings replace both the number and the company value, so
            // a company chosen earlier is never sent.
            val params = SendCommodityParams(
                    subOrder!!.subOrderNo,
                    if (useLogistics) logisticsNo else "",
                    if (useLogistics) logisticsCompany!!.value else "",
                    useLogistics)

            // On success a toast is shown and the screen finishes; on failure the server message
            // is added to the toast and the screen stays open so the send can be tried again.
            SupplierApi.get().sendCommodity(params, object : ApiCallback<Any>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)

                    toast("发货成功")
                    finish()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)

                    toast("发货失败：$msg")
                }
            })
        } catch (ignored: Exception) {

            // This catches exceptions thrown while the params are built or the request is started,
            // and shows a generic message; failures reported later go through onFailure instead.
            toast("发货失败")
        }
    }

    /**
     * Only visibility and label colour change here. Text already typed and the chosen company are
     * kept, so switching back to logistics shows them again.
     */
    private fun changeLogisticsTypeUI(useLogistics: Boolean) {

        this.useLogistics = useLogistics

        val color = color(if (useLogistics) R.color.black else R.color.secondary_text)

        findViewById<TextView>(R.id.supplier_send_commodity_logistics_company_label).setTextColor(color)
        findViewById<TextView>(R.id.supplier_send_commodity_logistics_number_label).setTextColor(color)

        findViewById<TextView>(R.id.supplier_send_commodity_logistics_company).let {

            if (useLogistics) it.visible() else it.gone()
        }
        findViewById<EditText>(R.id.supplier_send_commodity_logistics_number).let {

            if (useLogistics) it.visible() else it.gone()
        }

        findViewById<TextView>(R.id.supplier_send_commodity_logistics_company_none).let {

            if (useLogistics) it.gone() else it.visible()
        }
        findViewById<TextView>(R.id.supplier_send_commodity_logistics_number_none).let {

            if (useLogistics) it.gone() else it.visible()
        }

    }

    override fun layout(): Int {

        return R.layout.mx_activity_supplier_send_commodity
    }

    override fun title(): String {

        return "订单详情"
    }
}
