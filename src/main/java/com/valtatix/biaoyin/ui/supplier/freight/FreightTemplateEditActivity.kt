/*
 * Creates or edits a freight template and submits it through SupplierApi.addFreightTemplate.
 * onInitViewBefore reads an optional template from the intent before the views are built, and this
 * sets isEdit and the title. initView wires the listeners, then either fills the form from that
 * template or creates a blank one priced by weight. Province picks from
 * ProvinceMultipleChoiceFragment land in freeProvinceList and payProvinceList, and each picker is
 * also handed the other list. onSave copies the form into the template, validates it and joins the
 * lists with commas; save closes the screen only on success.
 */
package com.valtatix.biaoyin.ui.supplier.freight

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.FreightTemplate
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.double_
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class FreightTemplateEditActivity : AppBaseActivity() {

    /**
     * Stays null only until initView, which sets it to the intent's template or a new
     * FreightTemplate(); save relies on this with template!!.
     */
    private var template: FreightTemplate? = null
    private var isEdit: Boolean = false
    /**
     * Kept apart from the template and written back to pinkageCode and postageCode only in onSave,
     * as comma-joined strings.
     */
    private var freeProvinceList: List<String>? = null
    private var payProvinceList: List<String>? = null

    override fun layout(): Int = R.layout.mx_activity_supplier_freight_template_edit

    /**
     * Reads isEdit, so the title reflects the intent only once onInitViewBefore has run.
     */
    override fun title(): String = if (isEdit) "编辑运费模板" else "新增运费模板"

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_FREIGHT_TEMPLATE)) {
            // The extra exists only when start received a non-null item, so its presence alone
            // decides edit mode.
            template = intent.getSerializableExtra(KEY_FREIGHT_TEMPLATE) as FreightTemplate
        }
        isEdit = template != null
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        enableMenu("保存") { onSave() }
        findViewById<TextView>(R.id.freight_template_edit_free_province).setOnClickListener {
            ProvinceMultipleChoiceFragment.start(fm(), freeProvinceCallback, freeProvinceList, payProvinceList)
        }
        findViewById<TextView>(R.id.freight_template_edit_pay_province).setOnClickListener {
            ProvinceMultipleChoiceFragment.start(fm(), payProvinceCallback, payProvinceList, freeProvinceList)
        }
        // Also fires when setupDefaultValue sets isChecked to true, which is how a stored
        // postageCode makes the pay layout visible.
        findViewById<Switch>(R.id.freight_template_edit_use_pay).setOnCheckedChangeListener { _, isChecked ->
            val payLayout = findViewById<LinearLayout>(R.id.freight_template_edit_pay_layout)
            if (isChecked) payLayout.visible() else payLayout.gone()
        }
        // Programmatic check() calls in setupDefaultValue reach this listener too, whenever they
        // change the selection.
        findViewById<RadioGroup>(R.id.freight_template_edit_radio_group).setOnCheckedChangeListener { _, checkedId ->
            // 0 charges by weight, 1 by piece
            val unitType = when (checkedId) {
                R.id.freight_template_edit_type_weight -> 0
                else -> 1
            }
            onUnitTypeChanged(unitType)
        }
        if (isEdit) {
            setupDefaultValue(template!!)
        } else {
            // No radio change happens here, so onUnitTypeChanged(0) is called directly to set
            // chargeType 0 and the per-kg labels.
            template = FreightTemplate()
            onUnitTypeChanged(0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFreeProvinceLabel(size: Int) {
        // For example, 3 selected gives "已选3个地区", and 0 falls back to "请选择".
        findViewById<TextView>(R.id.freight_template_edit_free_province).text = if (size > 0) "已选${size}个地区" else "请选择"
    }

    @SuppressLint("SetTextI18n")
    private fun setPayProvinceLabel(size: Int) {
        findViewById<TextView>(R.id.freight_template_edit_pay_province).text = if (size > 0) "已选${size}个地区" else "请选择"
    }

    @SuppressLint("SetTextI18n")
    private fun onUnitTypeChanged(type: Int) {
        // chargeType is written immediately, so the value submitted is the last unit the user
        // picked, whatever the switch state.
        template?.chargeType = type
        val unit: String
        if (type == 0) {
            unit = "元/kg"
            findViewById<TextView>(R.id.freight_template_edit_first_label).text = "首kg费用"
            findViewById<TextView>(R.id.freight_template_edit_multiple_label).text = "超出1kg费用"
        } else {
            unit = "元/件"
            findViewById<TextView>(R.id.freight_template_edit_first_label).text = "首件费用"
            findViewById<TextView>(R.id.freight_template_edit_multiple_label).text = "超出单件费用"
        }
        findViewById<TextView>(R.id.freight_template_edit_first_unit).text = unit
        findViewById<TextView>(R.id.freight_template_edit_multiple_unit).text = unit
        findViewById<TextView>(R.id.freight_template_edit_free_conditions_unit).text = unit

        // Overwrites both price fields with the template's stored prices. Values typed since the
        // last onSave are lost when the unit changes.
        findViewById<EditText>(R.id.freight_template_edit_first_value).setText(formatAmount(template?.firstPrice))
        findViewById<EditText>(R.id.freight_template_edit_multiple_value).setText(formatAmount(template?.nextPrice))
    }

    private fun formatAmount(value: Double?): String {
        // A null price shows as "0".
        return value?.toText() ?: "0"
    }

    private val freeProvinceCallback = object : ProvinceMultipleChoiceCallback {
        override fun onProvinceChoose(list: List<String>) {
            freeProvinceList = list
            setFreeProvinceLabel(list.size)
        }
    }

    private val payProvinceCallback = object : ProvinceMultipleChoiceCallback {
        override fun onProvinceChoose(list: List<String>) {
            payProvinceList = list
            setPayProvinceLabel(list.size)
        }
    }

    private fun setupDefaultValue(target: FreightTemplate) {
        findViewById<EditText>(R.id.freight_template_edit_name).setText(target.templateName)
        if (target.chargeType == 0) {
            findViewById<RadioGroup>(R.id.freight_template_edit_radio_group).check(R.id.freight_template_edit_type_weight)
            findViewById<EditText>(R.id.freight_template_edit_first_value).setText(target.firstPrice.toText())
            findViewById<EditText>(R.id.freight_template_edit_multiple_value).setText(target.nextPrice.toText())
        } else {
            findViewById<RadioGroup>(R.id.freight_template_edit_radio_group).check(R.id.freight_template_edit_type_number)
            findViewById<EditText>(R.id.freight_template_edit_first_value).setText(target.firstPrice.toText())
            findViewById<EditText>(R.id.freight_template_edit_multiple_value).setText(target.nextPrice.toText())
        }
        // Applies the labels and units for the stored charge type and writes the stored prices
        // into the fields once more.
        onUnitTypeChanged(target.chargeType)
        val pinkageCode = target.pinkageCode
        if (!pinkageCode.isNullOrEmpty()) {
            // The label is updated only for a non-empty result; otherwise it keeps its layout
            // text.
            freeProvinceList = pinkageCode.splitComma()
            if (freeProvinceList != null && freeProvinceList!!.size > 0) {
                setFreeProvinceLabel(freeProvinceList!!.size)
            }
        }
        val postageCode = target.postageCode
        if (!postageCode.isNullOrEmpty()) {
            findViewById<Switch>(R.id.freight_template_edit_use_pay).isChecked = true
            payProvinceList = postageCode.splitComma()
            if (payProvinceList != null && payProvinceList!!.size > 0) {
                setPayProvinceLabel(payProvinceList!!.size)
            }
        }
    }

    private fun onSave() {
        // The template is modified before validation, so an early return leaves these partial
        // changes on the object.
        template?.templateName = findViewById<EditText>(R.id.freight_template_edit_name).text()
        if (checkEmpty(template?.templateName, "运费模板名称不能为空")) return
        // For example, ["A","B"] becomes "A,B", and no selection becomes "".
        template?.pinkageCode = freeProvinceList?.joinToString(",") ?: ""
        val useSwitch = findViewById<Switch>(R.id.freight_template_edit_use_pay)
        // When off, postageCode is cleared and both prices keep whatever the template already holds.
        if (useSwitch.isChecked) {
            template?.postageCode = payProvinceList?.joinToString(",") ?: ""
            // With the switch on but no pay provinces chosen, saving stops here and the screen
            // stays open.
            if (template?.postageCode.isNullOrEmpty()) {
                toast("请选择付费地区")
                return
            }
            // Prices are read from the fields only in this branch.
            template?.firstPrice = findViewById<EditText>(R.id.freight_template_edit_first_value).double_()
            template?.nextPrice = findViewById<EditText>(R.id.freight_template_edit_multiple_value).double_()
        } else {
            template?.postageCode = ""
        }
        save()
    }

    private fun save() {
        // The same add call is used for new and edited templates; template!! holds because
        // initView always assigns it.
        SupplierApi.get().addFreightTemplate(template!!, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("保存成功")
                // Closes only on success; on failure the screen stays open with its data so the
                // user can retry.
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保存失败：$msg")
            }
        })
    }

    companion object {
        private const val KEY_FREIGHT_TEMPLATE = "freightTemplate"

        /**
         * A null item opens a blank form; otherwise the item goes into the intent under
         * KEY_FREIGHT_TEMPLATE for onInitViewBefore to read.
         */
        fun start(context: Context, item: FreightTemplate? = null) {
            val intent = Intent(context, FreightTemplateEditActivity::class.java)
            if (item != null) intent.putExtra(KEY_FREIGHT_TEMPLATE, item)
            context.startActivity(intent)
        }
    }
}
