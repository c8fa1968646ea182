/*
 * Collects a merchant's shop-certification form, uploads its images one at a time, checks every
 * field, and sends the result as a supplier application. The launch extra decides whether the
 * applicant is a business. It sets storeType, shows or hides the business-licence section, and
 * decides whether the licence object goes into the request. Field values and uploaded image URLs
 * collect in two shared objects, supplier and supplierBusinessLicense; checkParams fills in the
 * text fields just before request sends them. Image picking goes through chooseTarget: a tap
 * records which slot is being filled, and the upload callback reads it back to decide where the
 * returned URL goes.
 */
package com.valtatix.biaoyin.ui.member.residency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.SupplierCommodityCategory
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.ShopCertificationParams
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierBusinessLicense
import com.valtatix.biaoyin.data.source.remote.SupplierCategoryResponse
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import java.io.File

class ShopCertificationActivity : ChooseImageActivity() {

    /**
     * Each view is looked up by id on first access, so none of these may be read before the base
     * class has set the content view from layout().
     */
    private val shop_certification_avatar_layout by lazy { findViewById<LinearLayout>(R.id.shop_certification_avatar_layout) }
    private val shop_certification_avatar by lazy { findViewById<ImageView>(R.id.shop_certification_avatar) }
    private val shop_certification_shop_name by lazy { findViewById<EditText>(R.id.shop_certification_shop_name) }
    private val shop_certification_shop_type_layout by lazy { findViewById<LinearLayout>(R.id.shop_certification_shop_type_layout) }
    private val shop_certification_shop_type by lazy { findViewById<TextView>(R.id.shop_certification_shop_type) }
    private val shop_certification_slogan by lazy { findViewById<EditText>(R.id.shop_certification_slogan) }
    private val shop_certification_phone by lazy { findViewById<EditText>(R.id.shop_certification_phone) }
    private val shop_certification_email by lazy { findViewById<EditText>(R.id.shop_certification_email) }
    private val shop_certification_id_card_hint by lazy { findViewById<TextView>(R.id.shop_certification_id_card_hint) }
    private val shop_certification_id_card1 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card1) }
    private val shop_certification_id_card_clear1 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card_clear1) }
    private val shop_certification_id_card2 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card2) }
    private val shop_certification_id_card_clear2 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card_clear2) }
    private val shop_certification_id_card3 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card3) }
    private val shop_certification_id_card_clear3 by lazy { findViewById<ImageView>(R.id.shop_certification_id_card_clear3) }
    private val shop_certification_name by lazy { findViewById<EditText>(R.id.shop_certification_name) }
    private val shop_certification_id_card_number by lazy { findViewById<EditText>(R.id.shop_certification_id_card_number) }
    private val shop_certification_address_layout by lazy { findViewById<LinearLayout>(R.id.shop_certification_address_layout) }
    private val shop_certification_address by lazy { findViewById<TextView>(R.id.shop_certification_address) }
    private val shop_certification_address_detail by lazy { findViewById<EditText>(R.id.shop_certification_address_detail) }
    private val shop_certification_business_license_layout by lazy { findViewById<LinearLayout>(R.id.shop_certification_business_license_layout) }
    private val shop_certification_business_license by lazy { findViewById<ImageView>(R.id.shop_certification_business_license) }
    private val shop_certification_business_license_clear by lazy { findViewById<ImageView>(R.id.shop_certification_business_license_clear) }
    private val shop_certification_business_license_name by lazy { findViewById<EditText>(R.id.shop_certification_business_license_name) }
    private val shop_certification_business_license_number by lazy { findViewById<EditText>(R.id.shop_certification_business_license_number) }
    private val shop_certification_submit by lazy { findViewById<TextView>(R.id.shop_certification_submit) }

    /**
     * Both the toolbar back action and the system back button go to onCloseFormPage instead of
     * closing the page directly.
     */
    override fun onBack() {
        onCloseFormPage()
    }

    override fun onBackPressed() {
        onCloseFormPage()
    }

    /*====================================================================================
    商家入驻
    ===================================================================================*/
    companion object {

        /**
         * Intent extra that carries the business flag from start to onInitViewBefore.
         */
        private const val KEY_IS_BUSINESS = "isBusiness"

        /**
         * Passing true opens the business variant, which requires licence image, name and number;
         * false hides that section and sends a null licence.
         */
        fun start(context: Context, isBusiness: Boolean) {
            val intent = Intent(context, ShopCertificationActivity::class.java)
            intent.putExtra(KEY_IS_BUSINESS, isBusiness)
            context.startActivity(intent)
        }

        /**
         * Slot codes stored in chooseTarget; onUploadImageFinish branches on them, so every value
         * must stay distinct.
         */
        private const val CHOOSE_AVATAR = 0
        private const val CHOOSE_BUSINESS_LICENSE = 1
        private const val CHOOSE_ID_CARD1 = 2
        private const val CHOOSE_ID_CARD2 = 3
        private const val CHOOSE_ID_CARD3 = 4
    }


    /**
     * Set once in onInitViewBefore and only read afterwards.
     */
    private var isBusiness: Boolean = false
    /**
     * URLs, category and address are written here when chosen, but text fields are copied in only
     * by checkParams, so this object is complete only after a passing check.
     */
    private val supplier = SupplierInfo()
    private val supplierBusinessLicense = SupplierBusinessLicense()

    override fun layout(): Int {
        return R.layout.mx_activity_member_shop_certification
    }

    override fun title(): String {
        return "商家认证"
    }

    /**
     * Runs before initView, so the view setup below already sees the final flag; a missing extra
     * counts as false, giving storeType 0, while start(ctx, true) gives storeType 1.
     */
    override fun onInitViewBefore() {
        isBusiness = if (intent.hasExtra(KEY_IS_BUSINESS)) {
            intent.getBooleanExtra(KEY_IS_BUSINESS, false)
        } else {
            false
        }
        supplier.storeType = if (isBusiness) 1 else 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        shop_certification_slogan.disableEnter()
        shop_certification_address_detail.disableEnter()
        // checkParams also copies the text inputs into supplier, so request must run only after it
        // returns true.
        shop_certification_submit.setOnClickListener {
            if (checkParams()) {
                request()
            }
        }
        // Each image slot records its target before the picker opens, so the later upload lands in
        // the tapped slot.
        shop_certification_avatar_layout.setOnClickListener {
            changeChooseTarget(CHOOSE_AVATAR)
        }
        shop_certification_business_license.setOnClickListener {
            changeChooseTarget(CHOOSE_BUSINESS_LICENSE)
        }
        shop_certification_id_card1.setOnClickListener {
            changeChooseTarget(CHOOSE_ID_CARD1)
        }
        shop_certification_id_card2.setOnClickListener {
            changeChooseTarget(CHOOSE_ID_CARD2)
        }
        shop_certification_id_card3.setOnClickListener {
            changeChooseTarget(CHOOSE_ID_CARD3)
        }
        // Clear buttons empty the stored URL so the check rejects that slot again, drop the
        // preview, and hide themselves until a new upload shows them.
        shop_certification_business_license_clear.setOnClickListener {
            supplierBusinessLicense.licenseImg = ""
            shop_certification_business_license.setImageDrawable(null)
            it.gone()
        }
        shop_certification_id_card_clear1.setOnClickListener {
            supplier.frontImg = ""
            shop_certification_id_card1.setImageDrawable(null)
            it.gone()
        }
        shop_certification_id_card_clear2.setOnClickListener {
            supplier.reverseImg = ""
            shop_certification_id_card2.setImageDrawable(null)
            it.gone()
        }
        shop_certification_id_card_clear3.setOnClickListener {
            supplier.groupImg = ""
            shop_certification_id_card3.setImageDrawable(null)
            it.gone()
        }
        // An empty list means the first fetch failed or has not returned; the tap then only
        // refetches, and the user must tap again to open the picker.
        shop_certification_shop_type_layout.setOnClickListener {
            hideKeyboard(currentFocus)
            if (categoryList.isEmpty()) {
                queryCategoryList()
            } else {
                chooseCategory()
            }
        }
        shop_certification_address_layout.setOnClickListener {
            hideKeyboard(currentFocus)
            ChooseManager.city(window,
                    object : ApiCallback<Array<String>?>() {
                        override fun onSuccess(t: Array<String>?) {
                            super.onSuccess(t)
                            // Only a three-part result of province, city and prefecture is
                            // accepted; any other shape leaves the address unchanged.
                            if (t != null && t.size == 3) {
                                onChooseCityFinish(t)
                            }
                        }
                    })
        }
        if (isBusiness) {
            shop_certification_business_license_layout.visible()
        } else {
            shop_certification_business_license_layout.gone()
        }
        shop_certification_id_card_hint.text = if (isBusiness) {
            "商家营业执照法定代表人身份信息"
        } else {
            "商家法定代表人身份信息"
        }
        // Fetched on start so the first tap on the shop type can usually open the picker directly.
        queryCategoryList()
        // Preload the city data off the main thread
        taskOnIO {
            ChooseManager.loadAllCity(resources)
        }
    }

    /**
     * The isDestroy guard stops a late callback from writing into a closed page; the id stored
     * here is what the positive-id check in checkParams requires.
     */
    private fun onChooseShopCategoryFinish(category: SupplierCommodityCategory) {
        if (isDestroy()) {
            return
        }
        supplier.supplierCategoryId1 = category.id
        shop_certification_shop_type.let {
            it.text = category.name
            it.setTextColor(color(R.color.black))
        }
    }

    /**
     * Expects exactly three entries, which the caller has checked; for example A, B, C is stored
     * as three fields and shown as "A-B-C".
     */
    fun onChooseCityFinish(array: Array<String>) {
        supplier.province = array[0]
        supplier.city = array[1]
        supplier.prefecture = array[2]
        shop_certification_address.let {
            it.text = "${array[0]}-${array[1]}-${array[2]}"
            it.setTextColor(color(R.color.black))
        }
    }

    /**
     * The slot is read from chooseTarget when the upload finishes; the avatar has no clear button,
     * so only the other slots show one here.
     */
    private fun onUploadImageFinish(url: String) {
        when (chooseTarget) {
            CHOOSE_AVATAR -> {
                supplier.headImg = url
                loadW200(url, shop_certification_avatar, this)
            }
            CHOOSE_BUSINESS_LICENSE -> {
                supplierBusinessLicense.licenseImg = url
                shop_certification_business_license_clear.visible()
                loadW200(url, shop_certification_business_license, this)
            }
            CHOOSE_ID_CARD1 -> {
                supplier.frontImg = url
                shop_certification_id_card_clear1.visible()
                loadW200(url, shop_certification_id_card1, this)
            }
            CHOOSE_ID_CARD2 -> {
                supplier.reverseImg = url
                shop_certification_id_card_clear2.visible()
                loadW200(url, shop_certification_id_card2, this)
            }
            CHOOSE_ID_CARD3 -> {
                supplier.groupImg = url
                shop_certification_id_card_clear3.visible()
                loadW200(url, shop_certification_id_card3, this)
            }
        }
    }

    /**
     * Checks run in screen order and stop at the first failure, so only one toast appears; text
     * fields read before that point stay copied into supplier.
     */
    private fun checkParams(): Boolean {
        if (isEmpty(supplier.headImg, "请选择头像")) {
            return false
        }
        //店铺名称
        supplier.storeName = shop_certification_shop_name.text()
        if (isEmpty(supplier.storeName, "请输入店铺名称", shop_certification_shop_name)) {
            return false
        }
        //店铺类型
        if (supplier.supplierCategoryId1 <= 0) {
            toast("请选择店铺类型")
            return false
        }
        //商家宣传语
        supplier.storeDescription = shop_certification_slogan.text()
        if (isEmpty(supplier.storeDescription, "请输入商家宣传语", shop_certification_slogan)) {
            return false
        }
        // The range is inclusive and counts UTF-16 chars: 3 characters are rejected, 4 and 120
        // pass, 121 is rejected.
        if (supplier.storeDescription.length !in 4..120) {
            toast("请输入4-120字商家宣传语")
            return false
        }
        //联系电话
        supplier.mobile = shop_certification_phone.text()
        if (isEmpty(supplier.mobile, "请输入联系电话", shop_certification_phone)) {
            return false
        }
        //电子邮箱
        supplier.mail = shop_certification_email.text()
        if (isEmpty(supplier.mail, "请输入电子邮箱", shop_certification_email)) {
            return false
        }
        //身份证正面照片
        if (isEmpty(supplier.frontImg, "请选择身份证正面照片")) {
            return false
        }
        //身份证反面照片
        if (isEmpty(supplier.reverseImg, "请选择身份证反面照片")) {
            return false
        }
        //手持身份证照片
        if (isEmpty(supplier.groupImg, "请选择手持身份证照片")) {
            return false
        }
        //法定代表人姓名
        supplier.legalPerson = shop_certification_name.text()
        if (isEmpty(supplier.legalPerson, "请输入法定代表人姓名", shop_certification_name)) {
            return false
        }
        //法定代表人身份证号
        supplier.legalIdentity = shop_certification_id_card_number.text()
        if (isEmpty(supplier.legalIdentity, "请输入法定代表人身份证号", shop_certification_id_card_number)) {
            return false
        }
        //商家地址
        if (isEmpty(supplier.province, "请选择联系地址")) {
            return false
        }
        if (isEmpty(supplier.city, "请选择联系地址")) {
            return false
        }
        if (isEmpty(supplier.prefecture, "请选择联系地址")) {
            return false
        }
        //商家详细地址
        supplier.address = shop_certification_address_detail.text()
        if (isEmpty(supplier.address, "请输入详细地址", shop_certification_address_detail)) {
            return false
        }
        // Licence fields are checked only for a business; otherwise they are never read and
        // request sends null in their place.
        if (isBusiness) {
            //商家营业执照
            if (isEmpty(supplierBusinessLicense.licenseImg, "请上传商家营业执照")) {
                return false
            }
            //商家营业执照名称
            supplierBusinessLicense.licenseName = shop_certification_business_license_name.text()
            if (isEmpty(supplierBusinessLicense.licenseName, "请输入商家营业执照名称", shop_certification_business_license_name)) {
                return false
            }
            //商家营业执照号
            supplierBusinessLicense.licenseNo = shop_certification_business_license_number.text()
            if (isEmpty(supplierBusinessLicense.licenseNo, "请输入商家营业执照号", shop_certification_business_license_number)) {
                return false
            }
        }
        return true
    }

    /**
     * Only an empty string fails, so whatever text() returns is tested as is; image and address
     * checks pass no view, so they only show the toast.
     */
    private fun isEmpty(target: String, hint: String, focusView: EditText? = null): Boolean {
        if (target.isEmpty()) {
            toast(hint)
            focusView?.applyFocus()
            return true
        }
        return false
    }

    /**
     * On success the page closes after the toast; on failure it stays open with all values kept,
     * so the user can submit again.
     */
    private fun request() {
        val params = ShopCertificationParams(supplier, if (isBusiness) supplierBusinessLicense else null)
        SupplierApi.get().addSupplier(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("商家认证已提交审核")
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("商家认证失败：$msg")
            }
        })
    }

    /*====================================================================================
    请选择图片
    ===================================================================================*/

    private var chooseTarget = CHOOSE_AVATAR

    /**
     * The picker opens through the permission-checked helper; onChooseImageFinish later uses just
     * the first returned path.
     */
    private fun changeChooseTarget(type: Int) {
        chooseTarget = type
        chooseImageWithPermissionCheck(1)
    }

    /**
     * An empty result or a path whose file no longer exists is dropped silently, with no progress
     * shown.
     */
    override fun onChooseImageFinish(list: List<String>) {
        super.onChooseImageFinish(list)
        if (list.isEmpty()) {
            return
        }
        val path = list[0]
        if (!File(path).exists()) {
            return
        }
        // The progress dialog is hidden in end, so it closes whether the upload succeeds or fails.
        showProgress("正在上传图片...")
        uploadImage(path, object : ApiCallback<UploadImageResult?>() {
            override fun onSuccess(t: UploadImageResult?) {
                super.onSuccess(t)
                // A null result leaves the current slot and its stored URL unchanged.
                t?.let {
                    onUploadImageFinish(t.path)
                }
            }

            override fun end() {
                hideProgress()
            }
        })
    }

    /*====================================================================================
    选择商店种类
    ===================================================================================*/

    private val categoryList = mutableListOf<SupplierCommodityCategory>()

    /**
     * Success replaces the cached list wholesale; it does not open the picker, so a tap that
     * started this fetch needs a second tap.
     */
    private fun queryCategoryList() {
        SupplierApi.get().queryCategoryList(object : ApiCallback<SupplierCategoryResponse?>() {

            override fun onSuccess(t: SupplierCategoryResponse?) {
                super.onSuccess(t)
                if (isDestroy()) {
                    return
                }
                // A missing list keeps any earlier items and only shows a toast, so a failed
                // refresh never empties a working list.
                val list = t?.supplierCategoryTreeVOList
                if (list != null) {
                    categoryList.clear()
                    categoryList.addAll(list)
                }
                if (list == null) {
                    toast("查询商品类目失败")
                }
            }

            // On failure the list stays as it was; if it is still empty, the next tap on the shop
            // type fetches again.
            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询商品类目失败：$msg")
            }
        })
    }

    /**
     * The shared cached list is passed to the picker; it is only reached when the list is
     * non-empty.
     */
    private fun chooseCategory() {
        ChooseManager.supplierCategory(window, object : ApiCallback<SupplierCommodityCategory?>() {
            override fun onSuccess(t: SupplierCommodityCategory?) {
                super.onSuccess(t)
                // The guard drops a choice that arrives after the page has closed.
                if (isDestroy()) {
                    return
                }
                if (t != null) {
                    onChooseShopCategoryFinish(t)
                }
            }
        }, categoryList)
    }

}
