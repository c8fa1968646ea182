/*
 * Collects a shipping address from a form and sends it to the server, either creating a new record
 * for the current user or editing one passed in through the launching intent. start puts the
 * optional address into the intent, onInitViewBefore reads it and decides edit mode, and initView
 * then fills the fields or creates an empty record. The region picker and default checkbox write
 * straight into the shared address object, while the text fields are copied into it only on save.
 * A successful save returns RESULT_OK and closes the screen.
 */
package com.valtatix.biaoyin.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.source.remote.AddressResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class AddressActivity : AppBaseActivity() {

    private val address_name by lazy { findViewById<EditText>(R.id.address_name) }
    private val address_phone by lazy { findViewById<EditText>(R.id.address_phone) }
    private val address_city_layout by lazy { findViewById<LinearLayout>(R.id.address_city_layout) }
    private val address_city by lazy { findViewById<TextView>(R.id.address_city) }
    private val address_detail by lazy { findViewById<EditText>(R.id.address_detail) }
    private val address_default by lazy { findViewById<CheckBox>(R.id.address_default) }

    companion object {
        private const val KEY_ADDRESS = "address"
        /**
         * Leaving address null opens the screen in add mode; code comes back to the caller with
         * the result.
         */
        fun start(activity: Activity, code: Int, address: AddressInfo? = null) {
            val intent = Intent(activity, AddressActivity::class.java)
            if (address != null)
                intent.putExtra(KEY_ADDRESS, address)
            activity.startActivityForResult(intent, code)
        }
    }

    var address: AddressInfo? = null
    private var isEdit = false
    /**
     * Reads isEdit, so the title reflects edit mode only after onInitViewBefore has set it.
     */
    override fun title(): String = if (isEdit) "编辑地址" else "新增地址"

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_ADDRESS))
            address = (intent.getSerializableExtra(KEY_ADDRESS) as AddressInfo)
        // Edit mode depends only on whether an address arrived in the intent.
        isEdit = (address != null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        enableMenu("保存") {
            onSave()
        }
        if (isEdit) {
            // The non-null assertion holds because isEdit is true only when address was read from
            // the intent.
            setupDefaultValue(address!!)
        } else {
            // A new record starts blank except for the logged-in user's id.
            address = AddressInfo()
            address!!.userId = getUserManager().userId()
        }
        disableEnter(address_detail)
        address_city_layout.setOnClickListener {
            hideKeyboard(this@AddressActivity, currentFocus)
            val window = this@AddressActivity.window
            ChooseManager.city(window, object : ApiCallback<Array<String>>() {
                override fun onSuccess(results: Array<String>?) {
                    super.onSuccess(results)
                    // Only a three-part result, read as province, city and area, is applied; a
                    // null or differently sized result leaves the earlier region and its label
                    // unchanged.
                    if (results != null && results.size == 3) {
                        address?.province = results[0]
                        address?.city = results[1]
                        address?.area = results[2]
                        address_city.text = address?.cityDesc()
                    }
                }
            })
        }

        address_default.setOnCheckedChangeListener { buttonView, isChecked ->
            address?.isDefault = isChecked
        }
        // Loads the region data on the IO thread each time the screen is set up.
        taskOnIO {
            ChooseManager.loadAllCity(resources)
        }
    }

    private fun setupDefaultValue(target: AddressInfo) {
        address_name.setText(target.name)
        address_phone.setText(target.mobile)
        address_city.text = target.cityDesc()
        address_detail.setText(target.address)
        address_default.isChecked = target.isDefault
    }

    override fun layout(): Int {
        return R.layout.mx_activity_address
    }

    /**
     * Each text field is copied into address just before its check, and the first check that fails
     * shows its message and aborts, so only one problem is reported per tap; the region passes
     * only when province, city and area are all filled.
     */
    private fun onSave() {
        address?.name = address_name.text()
        if (address?.name.checkEmpty("收货人不能为空")) return
        address?.mobile = address_phone.text()
        if (address?.mobile.checkEmpty("手机号不能为空")) return
        if (address?.province.checkEmpty("请选择地区")) return
        if (address?.city.checkEmpty("请选择地区")) return
        if (address?.area.checkEmpty("请选择地区")) return
        address?.address = address_detail.text()
        if (address?.address.checkEmpty("详细地址不能为空")) return

        // address is non-null here because initView sets it in both branches.
        UserApi.get().addOrUpdateAddress(address!!, object : ApiCallback<AddressResponse>() {
            override fun onSuccess(results: AddressResponse?) {
                super.onSuccess(results)
                toast("保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            // On failure the screen stays open with the entered data, so the user can tap save
            // again.
            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保存失败：$msg")
            }
        })
    }
}
