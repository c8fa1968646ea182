/*
 * Shows a product form that starts blank for a new product, or filled from the server when the
 * launching intent holds an id above 0. In add mode initView creates an empty CommodityBasic and
 * fetches the category tree and the default return address. In edit mode it loads the product
 * detail, and that step then fetches the category tree. The pickers are started with
 * startActivityForResult and report back through onActivityResult, which writes into the shared
 * commodity model and updates the labels. Saving always runs checkParams, then onUpload, then
 * addCommodity, and success returns RESULT_OK to the caller.
 */
package com.valtatix.biaoyin.ui.supplier.commodity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.CommodityBasic
import com.valtatix.biaoyin.data.model.CommoditySku
import com.valtatix.biaoyin.data.model.FreightTemplate
import com.valtatix.biaoyin.data.model.SkuBasic
import com.valtatix.biaoyin.data.model.SupplierAddress
import com.valtatix.biaoyin.data.model.SupplierCommodityCategory
import com.valtatix.biaoyin.data.source.remote.AddCommodityParams
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityDetailResponse
import com.valtatix.biaoyin.data.source.remote.DefaultReturnAddressResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierCategoryResponse
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.double_
import com.valtatix.biaoyin.extension.int_
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.ui.common.ChooseDragImageActivity
import com.valtatix.biaoyin.ui.supplier.address.SupplierAddressListActivity
import com.valtatix.biaoyin.ui.supplier.freight.FreightTemplateListActivity
import com.valtatix.biaoyin.ui.supplier.spec.CommoditySpecActivity
import com.valtatix.biaoyin.util.MiaoXiLog

/**
 * 添加/编辑商品
 */
class AddCommodityActivity : ChooseDragImageActivity() {

    /**
     * The title is also used in the success and failure toasts of addCommodity, so those messages
     * change with the mode.
     */
    override fun title(): String {
        return if (isEditCommodity()) {
            "编辑商品"
        } else {
            "添加商品"
        }
    }

    /**
     * Stays 0 unless a positive id arrives in the intent, and isEditCommodity treats any value
     * above 0 as edit mode.
     */
    private var commodityId = 0L
    /**
     * In edit mode this is null until the detail request succeeds; checkParams returns false while
     * it is null, so pressing save before then does nothing.
     */
    private var commodity: CommodityBasic? = null

    /**
     * Refilled from the image picker on every checkParams call and then passed to onUpload;
     * setupUIWithCommodity uses its own local list with the same name instead.
     */
    private val covers = mutableListOf<String>()
    /**
     * Written only in the single-spec branch of checkParams and read by addCommodity, so it holds
     * the value from the most recent validation.
     */
    private var inventory: Int = 0
    /**
     * Only onChooseSpecFinish changes its contents; it is handed to the spec picker so that screen
     * can open with the current SKUs.
     */
    private val skuList = mutableListOf<SkuBasic>()


    /**
     * 是否是编辑商品
     */
    private fun isEditCommodity(): Boolean {
        return commodityId > 0
    }


    /**
     * The toolbar back action and the system back key both go through the same handler.
     */
    override fun onBack() {
        onCloseFormPage()
    }

    override fun onBackPressed() {
        onCloseFormPage()
    }

    override fun onInitViewBefore() {
        // Without the extra, commodityId keeps 0, and getLongExtra's default is also 0, so both
        // cases mean add mode.
        if (intent.hasExtra(KEY_COMMODITY_ID)) {
            commodityId = intent.getLongExtra(KEY_COMMODITY_ID, 0)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Edit mode sets commodity only when the detail request succeeds. Add mode needs the
        // category tree and the default return address straight away.
        if (isEditCommodity()) {
            queryCommodityDetail()
        } else {
            commodity = CommodityBasic()
            queryCategoryList()
            queryDefaultReturnAddress()
        }
        enableMenu(if (isEditCommodity()) "保存" else "添加") { onSaveCommodity() }
        setupUI()

        // Passes MAX_SIZE (6) as the cover image limit, which matches the limit stated in the
        // title help dialog.
        applyConfig(findViewById<RecyclerView>(R.id.commodity_add_cover_list), MAX_SIZE, true, true)
    }


    /**
     * 请求商品详情
     */
    private fun queryCommodityDetail() {
        SupplierApi.get().queryDetail(commodityId, object : ApiCallback<CommodityDetailResponse>() {
            override fun onSuccess(response: CommodityDetailResponse?) {
                super.onSuccess(response)
                // A success response without itemFull is passed to onFailure, so it gets the same
                // toast and finish; msg is null on that path.
                if (null != response?.itemFull) {
                    setupUIWithCommodity(response.itemFull, response.skus)
                } else {
                    onFailure(null, null, null)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                longToast("查询商品详情失败：$msg")
                // The edit form cannot be filled without the detail, so the screen closes instead.
                finish()
            }
        })
    }

    /**
     * 用商品详情参数设置UI展示
     */
    private fun setupUIWithCommodity(commodity: Commodity, skus: List<CommoditySku>?) {
        // The loaded detail becomes the form model, so fields the form does not edit stay on the
        // object that addCommodity later wraps in AddCommodityParams.
        this.commodity = commodity

        // 标题
        findViewById<EditText>(R.id.commodity_add_title).setText(commodity.name)
        // 主图
        val covers: MutableList<String> = commodity.bannerImageItems.toMutableList()
        val cover = commodity.picUrl ?: ""
        // Puts the main image first unless the banner list already has it. Example: banners [b, c]
        // with picUrl a give [a, b, c]; with picUrl b the list stays [b, c].
        if (cover.isNotEmpty() && !covers.contains(cover)) {
            covers.add(0, cover)
        }
        if (covers.isNotEmpty()) {
            // Called only when at least one image exists, so an empty list leaves the picker as it
            // is.
            setupDataSource(covers)
        }
        // 价格
        findViewById<EditText>(R.id.commodity_add_market_price).setText(commodity.showPrice.replace(2))
        findViewById<EditText>(R.id.commodity_add_sell_price).setText(commodity.salePrice.replace(2))
        findViewById<EditText>(R.id.commodity_add_commission).setText(commodity.commissionPercent.toText())
        findViewById<EditText>(R.id.commodity_add_commission_anchor).setText(commodity.liveCommissionPercent.toText())
        // 详情
        val detailImages: List<String> = commodity.context.splitComma()
        if (detailImages.isNotEmpty()) {
            onChooseDetailImageFinish(detailImages)
        }
        // 库存还是规格 = 规格列表大于1时是规格
        val spec = null != skus && skus.isNotEmpty() && skus.size > 1
        // A product counts as multi-spec only when it has more than one SKU. With one SKU or none,
        // the switch stays off and storageNum is shown in the single inventory field.
        findViewById<SwitchCompat>(R.id.commodity_add_spec_switch).isChecked = spec
        if (spec) {
            onChooseSpecFinish(skus!!)
        } else {
            findViewById<EditText>(R.id.commodity_add_inventory).setText(commodity.storageNum.toString())
        }
        // 退货地址id、运费模板id
        if (commodity.returnAddressId > 0) {
            // Only the ids are known here and no names, so the label shows a generic "set" text;
            // the picker callbacks show the real name later.
            findViewById<TextView>(R.id.commodity_add_address).text = "已设置"
            findViewById<TextView>(R.id.commodity_add_address).setTextColor(color(R.color.black))
        }
        if (commodity.freightTemplateId > 0) {
            findViewById<TextView>(R.id.commodity_add_freight_template).text = "已设置"
            findViewById<TextView>(R.id.commodity_add_freight_template).setTextColor(color(R.color.black))
        }
        // 最少购买、最多购买
        findViewById<EditText>(R.id.commodity_add_min_count).setText(commodity.leastBuyNum.toString())
        findViewById<EditText>(R.id.commodity_add_max_count).setText(commodity.maxBuyNum.toString())
        // 标题获得焦点
        val edit = findViewById<EditText>(R.id.commodity_add_title)
        // The category label is filled later by applyDefaultCategory, once the tree request below
        // succeeds.
        edit.applyFocus()
        // 请求类目tree时再展示类目
        queryCategoryList()
    }

    /**
     * 点击添加商品
     */
    private fun onSaveCommodity() {
        // Images are uploaded only after every field passes validation.
        if (checkParams()) {
            onUpload(covers)
        }
    }

    /**
     * 上传商品图片
     */
    private fun onUpload(images: List<String>) {
        // The product request waits for the upload, because picUrl and picUrls must hold the
        // returned URLs before addCommodity runs.
        uploadImages(images, object : ApiCallback<List<String>>() {
            override fun onSuccess(response: List<String>?) {
                super.onSuccess(response)
                // The first URL becomes the main image and all of them are joined for the banner
                // list. Example: [x, y] gives picUrl x and picUrls "x,y".
                if (null != response && response.isNotEmpty()) {
                    // 设置商品主图、图片列表
                    commodity?.picUrl = response[0]
                    commodity?.picUrls = response.joinToString(",")
                    MiaoXiLog.d(label(), "当前设置的商品主图为：${commodity?.picUrl}, \n 商品Banner列表：${commodity?.picUrls}")
                    addCommodity()
                } else {
                    // An empty upload result shows the same message as a failed upload, and the
                    // product is not sent.
                    toast("上传图片失败，请重试")
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("上传图片失败，请重试")
            }
        })
    }

    /**
     * Copies each field into commodity while checking it, in form order. The first failed check
     * shows a toast and returns false, so fields read before it stay updated. A null commodity
     * returns false at once.
     */
    private fun checkParams(): Boolean {
        var yes: Boolean

        (commodity ?: return false).apply {
            // 校验标题
            name = findViewById<EditText>(R.id.commodity_add_title).text()
            // A true result from checkEmpty stops validation here.
            yes = checkEmpty(name, "商品名称不能为空")
            if (yes) {
                return false
            }

            // 校验图片
            covers.clear()
            // The covers are taken from the picker's current selection, so reordering or removing
            // images before saving is reflected.
            covers.addAll(getChooseImages())
            if (covers.isEmpty()) {
                toast("请选择商品图片")
                return false
            }

            // 校验价格
            showPrice = findViewById<EditText>(R.id.commodity_add_market_price).double_()
            if (showPrice <= 0) {
                toast("请输入市场价格")
                return false
            }
            salePrice = findViewById<EditText>(R.id.commodity_add_sell_price).double_()
            if (salePrice <= 0) {
                toast("请输入售价")
                return false
            }

            // 校验佣金
            commissionPercent = findViewById<EditText>(R.id.commodity_add_commission).int_()
            // Allowed range is 0 to 50 inclusive. Example: 50 passes, while 51 or -1 is rejected.
            if (commissionPercent > 50 || commissionPercent < 0) {
                toast("请输入合法的佣金（范围：0-50）")
                return false
            }
            liveCommissionPercent = findViewById<EditText>(R.id.commodity_add_commission_anchor).int_()
            if (liveCommissionPercent > 50 || liveCommissionPercent < 0) {
                toast("请输入合法的主播佣金（范围：0-50）")
                return false
            }

            // 校验商品详情
            if (context.isNullOrEmpty()) {
                // context is set only by onChooseDetailImageFinish, either from the loaded detail
                // or from the detail picker.
                toast("未设置商品详情")
                return false
            }

            // 校验库存
            if (useSpec()) {
                // useSpec reads the switch at save time, so its position decides whether skuList
                // or the inventory field is checked.
                yes = skuList.isEmpty()
                if (yes) {
                    toast("未设置规格信息")
                    return false
                }
            } else {
                inventory = findViewById<EditText>(R.id.commodity_add_inventory).int_()
                if (inventory <= 0) {
                    toast("请输入商品库存")
                    return false
                }
            }

            // 校验地址、运费模板
            returnAddressId.takeIf { it > 0 } ?: let {
                // takeIf returns null for an id of 0 or less, and the return inside let leaves
                // checkParams with false.
                toast("未设置发货地址(退货地址)")
                return false
            }
            freightTemplateId.takeIf { it > 0 } ?: let {
                toast("未设置运费模板")
                return false
            }

            // 最小购买数
            leastBuyNum = findViewById<EditText>(R.id.commodity_add_min_count).int_()
            // A minimum of 1 or less becomes 1. Example: empty or 0 becomes 1, and 5 is kept.
            if (leastBuyNum <= 1) {
                leastBuyNum = 1
            }
            // 最大购买数
            maxBuyNum = findViewById<EditText>(R.id.commodity_add_max_count).int_()
        }

        // Reaching this point means every check passed and commodity holds all form values.
        return true
    }

    private fun addCommodity() {
        // In single-spec mode one SKU is built from the validated sale price and inventory.
        // Example: price 19.9 and inventory 100 give one SkuBasic with those values.
        val finalSkuList: List<SkuBasic> = if (useSpec()) skuList else mutableListOf(SkuBasic().apply {
            salePrice = commodity!!.salePrice
            storageNum = inventory
        })
        // The same endpoint is called in both modes; only title() changes the message text.
        SupplierApi.get().addCommodity(AddCommodityParams(commodity!!, finalSkuList), object : ApiCallback<Any>() {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                toast(title() + "成功")
                // Tells the caller that a product was saved.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("${title()}失败：$msg")
            }
        })
    }

    private fun useSpec(): Boolean {
        // The switch is the only source for spec mode; no separate field records it.
        return findViewById<SwitchCompat>(R.id.commodity_add_spec_switch).isChecked
    }


    private fun setupUI() {
        // 标题
        findViewById<EditText>(R.id.commodity_add_title).disableEnter()

        // 标题处
        findViewById<TextView>(R.id.commodity_add_title_label).setOnClickListener {
            // Help text shown when the title label is tapped.
            showDialog(
                "长按可以进行图片拖拽，调整你想要的顺序添加图片（最多上传6张）",
                "商品标题最长25个字符"
            )
        }

        // 规格开关
        findViewById<SwitchCompat>(R.id.commodity_add_spec_switch).setOnCheckedChangeListener { _, checked ->
            // 默认单规格
            val inventoryLayout = findViewById<FrameLayout>(R.id.commodity_add_inventory_layout)
            // Turning the switch on hides the single inventory field and shows the spec entry;
            // turning it off does the reverse.
            if (checked) inventoryLayout.gone() else inventoryLayout.visible()
            // 多规格
            val specLayout = findViewById<FrameLayout>(R.id.commodity_add_spec_layout)
            if (checked) specLayout.visible() else specLayout.gone()
        }

        // 商品详情
        findViewById<TextView>(R.id.commodity_add_detail).setOnClickListener {
            // Passes the current detail images and text so the picker opens with them; its result
            // returns under CHOOSE_DETAIL_IMAGES.
            AddCommodityDetailActivity.start(this, CHOOSE_DETAIL_IMAGES, commodity?.context, commodity?.itemDetail)
        }

        // 多规格
        findViewById<TextView>(R.id.commodity_add_spec).setOnClickListener {
            val sellPrice = findViewById<EditText>(R.id.commodity_add_sell_price).double_()
            // The spec screen needs a sale price above 0, so the price field is read when tapped
            // and passed along with the current SKUs.
            if (sellPrice > 0) {
                CommoditySpecActivity.start(this, CHOOSE_SPEC, sellPrice, skuList)
            } else {
                toast("请先填写实际售价")
            }
        }

        // 退货地址
        findViewById<TextView>(R.id.commodity_add_address).setOnClickListener {
            SupplierAddressListActivity.start(this, CHOOSE_RETURN_ADDRESS)
        }

        // 期望运费模板
        findViewById<TextView>(R.id.commodity_add_freight_template).setOnClickListener {
            FreightTemplateListActivity.start(this, CHOOSE_FREIGHT_TEMPLATE, true)
        }

        // 商品类目
        findViewById<TextView>(R.id.commodity_add_category).setOnClickListener {
            // An empty tree means the request has not succeeded yet, so a tap retries the request
            // instead of opening the chooser.
            if (subCategoryList.isEmpty()) {
                queryCategoryList()
            } else {
                chooseCategory()
            }
        }

        // 无理由退货开关
        findViewById<SwitchCompat>(R.id.commodity_add_no_reason_refund_switch).setOnCheckedChangeListener { _, isChecked ->
            commodity?.flag = isChecked
        }
    }

    /**
     * Filled by queryCategoryList and read by the chooser and by applyDefaultCategory.
     */
    private val subCategoryList = mutableListOf<SupplierCommodityCategory>()

    /**
     * 请求类目树数据
     */
    private fun queryCategoryList() {
        SupplierApi.get().querySubCategoryList(object : ApiCallback<SupplierCategoryResponse>() {
            override fun onSuccess(response: SupplierCategoryResponse?) {
                super.onSuccess(response)
                response?.supplierCategoryTreeVOList?.let {
                    subCategoryList.run {
                        // The list is cleared before adding, so repeated requests replace the tree
                        // instead of adding duplicates.
                        clear()
                        addAll(it)
                        // 编辑商品时，设置默认类目
                        if (isEditCommodity()) {
                            // Only edit mode has a saved category to select; in add mode the label
                            // waits for a user choice.
                            applyDefaultCategory()
                        }
                    }
                } ?: toast("查询商品类目失败")
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询商品类目失败：$msg")
            }
        })
    }

    /**
     * 选择类目
     */
    private fun chooseCategory() {
        // The chooser is given the loaded tree, and a null selection is ignored.
        ChooseManager.supplierCategory(window, object : ApiCallback<SupplierCommodityCategory>() {
            override fun onSuccess(category: SupplierCommodityCategory?) {
                super.onSuccess(category)
                category?.let { onCategoryChanged(it) }
            }
        }, subCategoryList)
    }

    private fun onCategoryChanged(category: SupplierCommodityCategory) {
        // Category callbacks can arrive after the screen is destroyed, and this check stops view
        // updates in that case.
        if (isDestroy()) {
            return
        }

        // The category's pid is stored as the first-level id and its own id as the second-level
        // id.
        commodity?.supplierCategoryId1 = category.pid
        commodity?.supplierCategoryId2 = category.id
        findViewById<TextView>(R.id.commodity_add_category).text = category.name
        findViewById<TextView>(R.id.commodity_add_category).setTextColor(color(R.color.colorAccent))
        // 设置无理由开关
        findViewById<SwitchCompat>(R.id.commodity_add_no_reason_refund_switch).isChecked = category.flag
        // Users can change the refund switch only if the category allows it; otherwise it stays
        // fixed at the category's flag.
        if (category.choosable) {
            findViewById<SwitchCompat>(R.id.commodity_add_no_reason_refund_switch).enable()
        } else {
            findViewById<SwitchCompat>(R.id.commodity_add_no_reason_refund_switch).disable()
        }
    }

    private fun applyDefaultCategory() {
        if (isDestroy()) {
            return
        }

        // Matches the saved second-level id against the tree and uses the first match; if none
        // matches, the label stays unchanged.
        val values = subCategoryList.filter { it.id == commodity!!.supplierCategoryId2 }
        if (values.isNotEmpty()) {
            onCategoryChanged(values[0])
        }
    }

    /**
     * 商品详情图片选择完毕
     */
    private fun onChooseDetailImageFinish(images: List<String>) {
        // Images are stored as one comma-joined string, the same format that setupUIWithCommodity
        // splits with splitComma.
        if (images.isNotEmpty()) {
            commodity?.context = images.joinToString(",")
            findViewById<TextView>(R.id.commodity_add_detail).text = "已选${images.size}张图片"
            findViewById<TextView>(R.id.commodity_add_detail).setTextColor(color(R.color.colorAccent))
        } else {
            // An empty list only resets the label; commodity.context keeps its previous value.
            findViewById<TextView>(R.id.commodity_add_detail).text = "未添加"
            findViewById<TextView>(R.id.commodity_add_detail).setTextColor(color(R.color.input_hint))
        }
    }

    /**
     * 收货地址选择完毕
     */
    private fun onChooseReturnAddressFinish(address: SupplierAddress) {
        // The chosen address id is what checkParams later requires to be above 0.
        commodity?.returnAddressId = address.id
        findViewById<TextView>(R.id.commodity_add_address).text = address.addressName
        findViewById<TextView>(R.id.commodity_add_address).setTextColor(color(R.color.colorAccent))
    }

    /**
     * 多规格选择完毕
     */
    private fun onChooseSpecFinish(skuList: List<SkuBasic>) {
        // Copies into the existing list instead of replacing the reference, so skuList always
        // points to the same list object.
        this.skuList.clear()
        this.skuList.addAll(skuList)
        findViewById<TextView>(R.id.commodity_add_spec).text = "已设置"
        findViewById<TextView>(R.id.commodity_add_spec).setTextColor(color(R.color.black))
    }

    /**
     * 运费模板选择完毕
     */
    private fun onChooseFreightTemplateFinish(template: FreightTemplate) {
        // The chosen template id is what checkParams later requires to be above 0.
        commodity?.freightTemplateId = template.id
        findViewById<TextView>(R.id.commodity_add_freight_template).text = template.templateName
        findViewById<TextView>(R.id.commodity_add_freight_template).setTextColor(color(R.color.colorAccent))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data are ignored, so earlier choices stay in
        // place.
        if (Activity.RESULT_OK == resultCode && null != data) {
            when (requestCode) {
                // 商品详情图片选择完毕
                CHOOSE_DETAIL_IMAGES -> {
                    val detailImages = AddCommodityDetailActivity.getChooseImages(data)
                    val itemDetail = AddCommodityDetailActivity.getDetailContent(data)
                    // The detail text is stored before the image list is handled, so both come
                    // from the same result.
                    commodity?.itemDetail = itemDetail
                    MiaoXiLog.d(label(), "选择商品详情图片完成：${detailImages.size}, $detailImages, $itemDetail")
                    onChooseDetailImageFinish(detailImages)
                }
                // 退货地址选择成功
                CHOOSE_RETURN_ADDRESS -> {
                    val address = SupplierAddressListActivity.getAddress(data)
                    MiaoXiLog.d(label(), "选择收货地址完成：$address")
                    address?.let { onChooseReturnAddressFinish(it) }
                }
                // 多规格选择完毕
                CHOOSE_SPEC -> {
                    val skuList = CommoditySpecActivity.getSkuList(data)
                    MiaoXiLog.d(label(), "选择多规格完成：${skuList.size}")
                    // An empty SKU list from the picker is ignored, so the previously set SKUs
                    // stay.
                    if (skuList.isNotEmpty()) {
                        onChooseSpecFinish(skuList)
                    }
                }
                // 运费模板选择完毕
                CHOOSE_FREIGHT_TEMPLATE -> {
                    val template = FreightTemplateListActivity.getFreightTemplate(data)
                    MiaoXiLog.d(label(), "选择运费模板完成：$template")
                    template?.let { onChooseFreightTemplateFinish(it) }
                }
            }
        }
    }

    /**
     * 请求默认退货地址
     */
    private fun queryDefaultReturnAddress() {
        // There is no failure handler here, so if the request fails the address stays unset and
        // checkParams blocks saving until one is picked.
        SupplierApi.get().queryDefaultReturnAddress(object : ApiCallback<DefaultReturnAddressResponse>() {
            override fun onSuccess(response: DefaultReturnAddressResponse?) {
                super.onSuccess(response)
                response?.address?.let { onChooseReturnAddressFinish(it) }
            }
        })
    }

    companion object {
        private const val KEY_COMMODITY_ID = "commodityId"

        /**
         * These request codes route each picker's result to the matching branch in
         * onActivityResult.
         */
        private const val CHOOSE_DETAIL_IMAGES = 101
        private const val CHOOSE_RETURN_ADDRESS = 102
        private const val CHOOSE_SPEC = 103
        private const val CHOOSE_FREIGHT_TEMPLATE = 104

        /**
         * Maximum number of cover images passed to applyConfig.
         */
        private const val MAX_SIZE = 6

        fun start(context: Activity, code: Int, commodityId: Long? = null) {
            val starter = Intent(context, AddCommodityActivity::class.java)
            // A null id or one of 0 or less is not put in the intent, so the screen opens in add
            // mode.
            commodityId?.takeIf { it > 0 }?.let {
                starter.putExtra(KEY_COMMODITY_ID, it)
            }
            // Started for a result so the caller gets RESULT_OK after a successful save.
            context.startActivityForResult(starter, code)
        }
    }

    override fun layout(): Int {
        // Layout that holds every view id looked up in this screen.
        return R.layout.mx_activity_supplier_commodity_add
    }
}
