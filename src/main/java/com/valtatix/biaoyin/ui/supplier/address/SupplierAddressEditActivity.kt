/*
 * Provides the screen that creates or edits a supplier return address, holding one SupplierAddress
 * that every step reads and writes. onInitViewBefore takes the address from the launch intent, and
 * only a positive id turns on edit mode, which sets the title, the prefilled fields and the
 * wording of the result toast. The default switch and the region picker write into the address at
 * once, while the text fields are copied in only when save is pressed. onSave checks the fields in
 * a fixed order and stops at the first empty one. It then sends the address through SupplierApi,
 * and the screen closes only on success.
 */
package com.valtatix.biaoyin.ui.supplier.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.model.SupplierAddress
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class SupplierAddressEditActivity : AppBaseActivity() {

    /**
     * Set once in onInitViewBefore and read later by title, initView and the save callback.
     */
    private var isEdit = false
    /**
     * Shared by the listeners and onSave, and non-null after initView runs.
     */
    var address: SupplierAddress? = null

    override fun title(): String {
        return if (isEdit) "编辑收货地址" else "新增收货地址"
    }

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_ADDRESS)) {
            address = intent.getSerializableExtra(KEY_ADDRESS) as SupplierAddress
        }
        // An address with id 0 or less counts as new, so a passed address with id 0 is replaced by
        // an empty SupplierAddress in initView and its values are not prefilled.
        isEdit = address != null && address!!.id > 0

    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        enableMenu("保存") {
            onSave()
        }

        // In add mode a fresh object is created here so that the switch, the picker and onSave
        // always have a target to write into.
        if (isEdit) { //编辑
            setupDefaultValue(address!!)
        } else { //新增
            address = SupplierAddress()
        }

        val detailEd = findViewById<EditText>(R.id.address_edit_detail)
        detailEd.disableEnter()

        val defaultSwitch = findViewById<Switch>(R.id.address_edit_default)
        // The flag is written straight into the address instead of at save time. In edit mode the
        // switch is checked before this listener is attached, so that initial state does not call
        // it.
        defaultSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            address?.isDefault = isChecked
        }

        val cityLayout: LinearLayout = findViewById(R.id.address_edit_city_layout)
        cityLayout.setOnClickListener {
            hideKeyboard(currentFocus)
            ChooseManager.city(window, object : ApiCallback<Array<String>?>() {
                override fun onSuccess(result: Array<String>?) {
                    super.onSuccess(result)
                    // Only a result with exactly three parts is used, in the order province, city,
                    // prefecture. Any other result leaves the previous region unchanged.
                    if (result == null || result.size != 3) return
                    address?.province = result[0]
                    address?.city = result[1]
                    address?.prefecture = result[2]

                    val cityEd = findViewById<TextView>(R.id.address_edit_city)
                    cityEd.text = address?.cityDesc()
                }
            })
        }
        // Starts loading the city data on an IO task so that the main thread is not blocked while
        // the view is set up.
        taskOnIO {
            ChooseManager.loadAllCity(resources)
        }
    }

    /**
     * Fills every form field from the address. The region text is built from cityDesc, because the
     * region has no editable field.
     */
    private fun setupDefaultValue(target: SupplierAddress) {
        findViewById<EditText>(R.id.address_edit_return_name).setText(target.addressName)
        findViewById<EditText>(R.id.address_edit_name).setText(target.consigneeName)
        findViewById<EditText>(R.id.address_edit_phone).setText(target.moblie)

        findViewById<TextView>(R.id.address_edit_city).text = target.cityDesc()

        findViewById<EditText>(R.id.address_edit_detail).setText(target.address)
        findViewById<EditText>(R.id.address_edit_return_note).setText(target.returnExplain)
        findViewById<Switch>(R.id.address_edit_default).isChecked = target.isDefault

    }


    override fun layout(): Int {
        return R.layout.mx_activity_supplier_address_edit
    }

    /**
     * Each text field is copied into the address and then checked. The first checkEmpty that
     * returns true ends the save, and the fields after it are left as they were.
     */
    private fun onSave() {


        address?.addressName =
            text(findViewById<EditText>(R.id.address_edit_return_name))
        if (checkEmpty(address?.addressName, "退回地址名称不能为空")) return

        address?.consigneeName = text(findViewById<EditText>(R.id.address_edit_name))
        if (checkEmpty(address?.consigneeName, "收货人不能为空")) return

        address?.moblie = text(findViewById<EditText>(R.id.address_edit_phone))
        if (checkEmpty(address?.moblie, "手机号不能为空")) return

        // All three region parts get the same message, because only a three-part picker result
        // sets them.
        if (checkEmpty(address?.province, "请选择地区")) return
        if (checkEmpty(address?.city, "请选择地区")) return
        if (checkEmpty(address?.prefecture, "请选择地区")) return

        address?.address = text(findViewById<EditText>(R.id.address_edit_detail))
        if (checkEmpty(address?.address, "详细地址不能为空")) return

        address?.returnExplain =
            text(findViewById<EditText>(R.id.address_edit_return_note))
        if (checkEmpty(address?.returnExplain, "退货说明不能为空")) return

        // Not null here, because initView always assigns the address before the save menu can be
        // used.
        onEdit(address!!)

    }

    private fun onEdit(address: SupplierAddress) {
        SupplierApi.get().editReturnAddress(address, object : ApiCallback<Any?>() {
            // The label is taken from isEdit when the callback is built, so both toasts name the
            // same action.
            private val label = if (isEdit) "编辑" else "新增"
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                toast("${label}收货地址成功")
                finish()
            }

            // On failure the screen stays open with the entered values, so the user can save
            // again.
            override fun onFailure(code: String?, msg: String?, ex: Throwable?) {
                super.onFailure(code, msg, ex)
                toast("${label}收货地址失败：${msg}")
            }
        })
    }

    companion object {
        private val KEY_ADDRESS = "address"

        /**
         * Calling this without an address, or with one whose id is not positive, opens the screen
         * in add mode.
         */
        fun start(context: Context, address: SupplierAddress? = null) {
            val intent = Intent(context, SupplierAddressEditActivity::class.java);
            if (address != null) {
                intent.putExtra(KEY_ADDRESS, address)
            }
            context.startActivity(intent)
        }
    }
}
