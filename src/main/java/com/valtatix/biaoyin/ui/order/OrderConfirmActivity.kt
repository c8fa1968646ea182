/*
 * Shows an order-confirmation screen for SKUs grouped by supplier. The buyer can pick an address,
 * per-supplier coupons, a platform coupon and per-supplier remarks, then submit and pay. Params
 * from the launching intent drive a preview request, and setupUI uses its result to fill the shop
 * list, address card and price summary. Coupon choices and remarks live in LongSparseArrays keyed
 * by supplierId; the adapters read them while binding, and createPaymentOrder copies them into the
 * params on submit. If the preview fails for an unsupported address, an address-check call records
 * the unreachable SKU ids, which block submission until the buyer removes them or changes the
 * address.
 */
package com.valtatix.biaoyin.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_CHOOSE_ADDRESS
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ErrorCodeManager
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.BuySku
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.valtatix.biaoyin.data.model.PayInfo
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderPayResponse
import com.valtatix.biaoyin.data.source.remote.PreviewOrder
import com.valtatix.biaoyin.data.source.remote.PreviewOrderResponse
import com.valtatix.biaoyin.data.source.remote.PreviewOrderV2Params
import com.valtatix.biaoyin.data.source.remote.SubmitOrderV2Params
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.avoidNegativePrice
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonPayActivity
import com.valtatix.biaoyin.ui.coupon.order.OrderChooseCouponActivity
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.mine.address.AddressListActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The activity needs a non-null params; initView closes it immediately otherwise.
 */
class OrderConfirmActivity : CommonPayActivity() {

    /**
     * 直播ID
     */
    private var liveId = 0L

    /**
     * Request body shared by the preview and address-check calls and mutated in place: addressId
     * changes when a new address is picked, remarks and coupon ids are written into its buySkus
     * before submit, and unreachable SKUs are removed from it.
     */
    private var params: PreviewOrderV2Params? = null

    /**
     * Set after submitOrderV2 succeeds; payOrderEvent and onSuccess read it to compute the paid
     * amount.
     */
    private var payInfo: PayInfo? = null
    /**
     * Order-wide coupon; its couponPrice is added to the shop coupon total, and its couponMemberId
     * is sent on submit, or 0L when none is chosen.
     */
    private var platformCoupon: Coupon? = null

    /**
     * Null until the first preview is rendered; setupUI uses that null to pick default shop
     * coupons only once.
     */
    private var targetPreviewOrder: PreviewOrder? = null

    /**
     * Server message about unreachable SKUs, shown only on rows whose skuId is in
     * notSupportAddressSkuIds; an empty value hides the hint.
     */
    private var errorMessage: String = ""

    /**
     * SKU ids the server reports as not deliverable to the current address; any entry makes
     * createPaymentOrder refuse to submit.
     */
    private val notSupportAddressSkuIds = mutableListOf<Long>()

    private val shopAdapter by lazy {
        ShopAdapter()
    }

    // 买家备注
    private val remarkArray = LongSparseArray<String>()
    // 店铺优惠券（key: supplierId）
    private val couponArray = LongSparseArray<Coupon>()

    /**
     * liveId stays 0 when the extra is absent, and 0 is later treated as not placed from a live
     * room.
     */
    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_PREVIEW_ORDER_PARAMS)) {
            params = intent.getSerializableExtra(KEY_PREVIEW_ORDER_PARAMS) as PreviewOrderV2Params
        }
        if (intent.hasExtra(KEY_LIVE_ID)) {
            liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
        }
    }

    override fun layout(): Int {
        return R.layout.mx_activity_order_confirm
    }

    override fun title(): String {
        return "确认订单"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Without params there is nothing to preview, so the screen closes before any view is
        // wired.
        if (params == null) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.common_order_right_arrow).visible()
        findViewById<FrameLayout>(R.id.order_confirm_address_layout).setOnClickListener {
            chooseAddress()
        }
        findViewById<Button>(R.id.order_confirm_pay_button).setOnClickListener {
            onPaymentOrder()
        }
        // Shows the locally stored address at once; setupUI later replaces it with the address
        // returned in the preview.
        setAddress(userManager.getAddress())
        createPreviewOrder()
    }

    /**
     * A given newAddressId is written into params before the request, so later address checks and
     * the submit use the same address. On success, old address errors are cleared before
     * rendering. An unsupported-address error code switches to checkOrderAddress instead of
     * showing a toast.
     */
    private fun createPreviewOrder(newAddressId: Long? = null) {
        params?.let { params ->
            newAddressId?.let {
                params.addressId = it
            }
            OrderApi
                .get()
                .previewOrderV2(params, object : ApiCallback<PreviewOrderResponse>() {
                    override fun onSuccess(t: PreviewOrderResponse?) {
                        super.onSuccess(t)
                        clearErrorInfo()
                        setupUI(t?.previewOrder)
                    }

                    override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                        super.onFailure(code, msg, t)

                        if (ErrorCodeManager.isUnsupportedAddress(code)) {
                            checkOrderAddress()
                        } else {
                            onCreateOrderError(msg)
                        }
                    }
                })
        }
    }

    private fun onCreateOrderError(msg: String?) {
        toast("生成订单失败：$msg")
    }

    /**
     * Run before each new preview is rendered, so rows flagged under a previous address lose their
     * hint and the submit block is lifted.
     */
    private fun clearErrorInfo() {
        errorMessage = ""
        notSupportAddressSkuIds.clear()
    }

    /**
     * Sends the same params to the address-check endpoint. Its response carries a preview to
     * render plus the undeliverable SKUs, so the page still shows the order with those rows
     * flagged.
     */
    private fun checkOrderAddress() {
        params?.let {
            OrderApi
                .get()
                .checkPreviewOrderAddressV2(it, object : ApiCallback<PreviewOrderResponse>() {
                    override fun onSuccess(t: PreviewOrderResponse?) {
                        super.onSuccess(t)
                        // Cleared first so the flags reflect only this response and not ids from
                        // an earlier check.
                        clearErrorInfo()
                        t?.addressCheckInfo?.notReachSkuIds?.let { skuIds ->
                            notSupportAddressSkuIds.addAll(skuIds.toList())
                        }
                        errorMessage = t?.addressCheckInfo?.message ?: ""
                        setupUI(t?.previewOrder)
                    }
                })
        }
    }

    /**
     * The checks run in order: undeliverable SKUs, then missing address, then empty SKU list. Each
     * failing check shows a toast and returns before any network call.
     */
    override fun createPaymentOrder() {
        super.createPaymentOrder()

        // 不支持派送的商品个数
        val notSupportSkuCount = notSupportAddressSkuIds.size
        if (notSupportSkuCount > 0) {
            toast("你寄送的地区有${notSupportSkuCount}件商品不发货")
            return
        }

        // params.addressId is set only in createPreviewOrder from a picked address, so it is null
        // unless the initial params carried one or an address was picked.
        val addressId = params?.addressId
        if (addressId == null) {
            toast("请选择收货地址信息")
            return
        }

        val buySkus = params?.buySkus
        if (buySkus.isNullOrEmpty()) {
            toast("订单信息有误：商品SKU为空")
            return
        }

        // 设置买家备注和店铺优惠券
        params?.buySkus?.let { buySkuList ->
            buySkuList.forEach { buySkuGroup ->
                val supplierId = buySkuGroup.supplierId
                // Each group's remark and coupon are looked up by its supplierId; a supplier with
                // no entry gets null for both, overwriting any earlier value on the group.
                buySkuGroup.remark = remarkArray[supplierId]
                buySkuGroup.couponMemberId = couponArray[supplierId]?.couponMemberId()
            }
        }

        // A liveId of 0 (no extra) is sent as null rather than 0.
        val submitLiveId = if (liveId > 0) liveId else null
        val submitOrderV2Params = SubmitOrderV2Params(
            submitLiveId,
            buySkus,
            payType(),
            addressId,
            platformCoupon?.couponMemberId() ?: 0L
        )
        OrderApi
            .get()
            .submitOrderV2(submitOrderV2Params, object : ApiCallback<OrderPayResponse>() {
                override fun onSuccess(t: OrderPayResponse?) {
                    super.onSuccess(t)
                    // The live-room order event is reported as soon as the server accepts the
                    // order, before payment starts.
                    sendSubmitOrderEvent()

                    val payInfo = t?.preview
                    if (payInfo != null) {
                        // Kept on the activity because the payment-result callbacks that run later
                        // need it to compute the paid amount.
                        this@OrderConfirmActivity.payInfo = payInfo
                        payment(payInfo)
                        payOrderEvent()
                    } else {
                        toast("生成订单失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("支付失败：$msg")
                }
            })
    }

    private fun sendSubmitOrderEvent() {
        // 提交订单
        if (liveId > 0){
            // Reported only for orders placed from a live room, i.e. liveId > 0.
            LiveHelp.reportEvent(LiveIMType.TYPE_DO_ORDER,liveId,"1")
        }
    }

    /**
     * Paid amount is item price plus freight minus every selected coupon, clamped at zero; e.g.
     * items 100.0, freight 10.0 and coupons 120.0 give -10.0, reported as 0.0. Nothing is reported
     * when the main order has no order number.
     */
    private fun payOrderEvent() {
        payInfo?.let { payInfo ->
            val orderNo = payInfo.mainOrder?.orderNo
            if (orderNo.isNullOrEmpty()) return

            val totalPrice = couponTotalPrice()
            val payPrice = payInfo.itemPrice + payInfo.freightPrice - totalPrice
            val realPayPrice = if (payPrice < 0.0) {
                0.0
            } else {
                payPrice
            }

            // 支付订单
            EventReport
                .get()
                .payOrder(
                    orderNo,
                    payInfo.mainOrder?.createTime ?: System.currentTimeMillis(),
                    payInfo.itemPrice,
                    realPayPrice,
                    totalPrice,
                    payInfo.freightPrice,
                    liveId
                )
        }
    }

    /**
     * Both payment channels end in the same onSuccess.
     */
    override fun onAlipaySuccess() {
        super.onAlipaySuccess()
        onSuccess()
    }

    override fun onWechatPaySuccess() {
        super.onWechatPaySuccess()
        onSuccess()
    }

    override fun onPayFailure(message: String) {
        super.onPayFailure(message)
        // The submitted order waits for payment in the order list; this page must not submit it again.
        OrderPayFailureActivity.start(this)
        finish()
    }

    /**
     * Uses the same clamped formula as payOrderEvent for the amount shown on the success page.
     * Without payInfo it returns and the page stays open. Without an order number it closes
     * without opening the success page.
     */
    private fun onSuccess() {
        val payInfo = this.payInfo ?: return

        val orderNo = payInfo.mainOrder?.orderNo
        var payPrice = payInfo.itemPrice + payInfo.freightPrice - couponTotalPrice()
        if (payPrice < 0) {
            payPrice = 0.0
        }
        if (orderNo != null) {
            OrderPaySuccessActivity.start(this@OrderConfirmActivity, orderNo, payPrice)
        }
        finish()
    }

    /**
     * The platform coupon is reset to the first offered one on every preview. Shop coupons are
     * defaulted only on the first preview, so the buyer's later choices survive address changes.
     */
    private fun setupUI(previewOrder: PreviewOrder?) {
        previewOrder?.let {
            initPlatformCoupon(previewOrder.couponMemberList)

            if (targetPreviewOrder == null) {
                initDefaultCoupon(previewOrder.subOrderList)
            }

            // Assigned before onOrderPriceChanged below so the summary uses this preview's prices.
            targetPreviewOrder = previewOrder

            // The pay button is enabled here once a preview has arrived.
            findViewById<Button>(R.id.order_confirm_pay_button).enable()

            setAddress(previewOrder.address)
            onOrderPriceChanged()
            // setList replaces all shop rows; applyLinearConfig is applied again on every render
            // with the same adapter.
            shopAdapter.setList(previewOrder.subOrderList)
            findViewById<RecyclerView>(R.id.order_confirm_shop_rv)
                .applyLinearConfig(
                    adapter = shopAdapter
                )
        }
    }

    /**
     * A null address shows the add-address prompt instead of the address card.
     */
    private fun setAddress(address: AddressInfo?) {
        address?.let {
            findViewById<RelativeLayout>(R.id.common_order_address_layout).visible()
            findViewById<FrameLayout>(R.id.add_order_address_layout).gone()

            findViewById<TextView>(R.id.common_order_contact).text =
                "${it.name}  ${it.mobile}"
            findViewById<TextView>(R.id.common_order_address).text = it.fullAddress()
        } ?: run {
            findViewById<RelativeLayout>(R.id.common_order_address_layout).gone()
            findViewById<FrameLayout>(R.id.add_order_address_layout).visible()
        }
    }

    private fun chooseAddress() {
        // Once isSubmitOrder() is true, address changes are refused with a toast instead of
        // opening the address list.
        if (isSubmitOrder()) {
            toast("订单已提交，禁止修改地址")
        } else {
            AddressListActivity.start(this, REQUEST_CODE_CHOOSE_ADDRESS)
        }
    }

    /**
     * Results are ignored unless the code is RESULT_OK and data is present. Coupon pickers return
     * the coupon under "coupon", and shop pickers also return "supplierId"; a null coupon means
     * the selection was cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            data?.let { intent ->
                when (requestCode) {
                    REQUEST_CODE_CHOOSE_ADDRESS -> {
                        val addressId = AddressListActivity.getAddress(intent)?.addressId ?: 0L
                        // A missing address or an id of 0 triggers no new preview.
                        if (addressId > 0) {
                            createPreviewOrder(addressId)
                        }
                    }

                    CODE_ORDER_CHOOSE_COUPON -> {
                        val supplierId = intent.getLongExtra("supplierId", 0)
                        val coupon = intent.getSerializableExtra("coupon") as Coupon?
                        onSubOrderCouponChanged(supplierId, coupon)
                    }

                    CODE_ORDER_CHOOSE_PLATFORM_COUPON -> {
                        val coupon = intent.getSerializableExtra("coupon") as Coupon?
                        onPlatformCouponChanged(coupon)
                    }
                }
            }
        }
    }

    /**
     * Sums every shop coupon in couponArray plus the platform coupon; e.g. shop coupons 5.0 and
     * 3.0 with a platform coupon of 10.0 give 18.0. It reads the current selections, not the
     * amounts stored on payInfo.
     */
    private fun couponTotalPrice(): Double {
        var total = 0.0
        for (index in 0 until couponArray.size()) {
            total += couponArray.valueAt(index)?.couponPrice ?: 0.0
        }
        total += (platformCoupon?.couponPrice ?: 0.0)
        return total
    }

    /**
     * Suppliers without coupons get no entry, so lookups for them return null and no coupon is
     * counted for them.
     */
    private fun initDefaultCoupon(list: List<SubOrder>) {
        list.forEach {
            val coupons = it.couponMemberList
            if (coupons.isNullOrEmpty()) return@forEach

            // 默认选择第一个优惠券
            couponArray.put(it.supplierId, coupons[0])
        }
    }

    /**
     * Called by the remark TextWatcher on every edit; each edit overwrites the stored remark for
     * that supplier.
     */
    fun onSubOrderRemarkChanged(item: SubOrder, remark: String?) {
        MiaoXiLog.e("onSubOrderRemarkChanged: ${item.subOrderNo}  $remark")
        remarkArray.put(item.supplierId, remark)
    }

    /**
     * Removing the key, rather than storing null, means couponTotalPrice and row binding both
     * treat the supplier as having no coupon. The whole list is rebound because each row reads its
     * coupon from couponArray.
     */
    private fun onSubOrderCouponChanged(supplierId: Long, coupon: Coupon?) {
        MiaoXiLog.e("onSubOrderCouponChanged: $supplierId  $coupon")
        if (coupon == null) {
            couponArray.remove(supplierId)
        } else {
            couponArray.put(supplierId, coupon)
        }

        shopAdapter.notifyDataSetChanged()
        onOrderPriceChanged()
    }

    /**
     * The isDestroy check skips view work once the activity is gone, because the preview callback
     * can arrive after that. The click listener captures this preview's coupon list. The first
     * coupon is selected, or none when the list is empty.
     */
    private fun initPlatformCoupon(list: List<Coupon>?) {
        if (isDestroy()) return

        findViewById<TextView>(R.id.order_content_choose_platform_coupon_label)
            .setOnClickListener {
                if (list.isNullOrEmpty()) {
                    toast("无可用优惠券")
                } else {
                    OrderChooseCouponActivity.start(
                        activity = this,
                        requestCode = CODE_ORDER_CHOOSE_PLATFORM_COUPON,
                        supplierId = 0L,
                        selectedCoupon = platformCoupon,
                        couponList = list
                    )
                }
            }
        onPlatformCouponChanged(if (list.isNullOrEmpty()) null else list[0])
    }

    private fun onPlatformCouponChanged(coupon: Coupon?) {
        if (isDestroy()) return

        platformCoupon = coupon
        val label = findViewById<TextView>(R.id.order_content_choose_platform_coupon_label)
        // Label shows the coupon price in the price color, or the no-coupon text in the secondary
        // color.
        label.text = coupon?.let { toPrice(coupon.couponPrice) } ?: "无可用优惠券"
        val color = coupon?.let { color(R.color.price) } ?: color(R.color.secondary_text)
        label.setTextColor(color)

        onOrderPriceChanged()
    }

    /**
     * Does nothing before the first preview is stored. E.g. itemPrice 50.0, freight 8.0 and
     * coupons 10.0 give a payable 48.0, which is passed through avoidNegativePrice.
     */
    private fun onOrderPriceChanged() {
        targetPreviewOrder?.let {
            findViewById<TextView>(R.id.order_confirm_summary_price).text = toPrice(it.itemPrice)
            findViewById<TextView>(R.id.order_confirm_summary_logistics_price).text =
                toPrice(it.freightPrice)
            findViewById<TextView>(R.id.order_confirm_summary_coupon_price).text =
                toNegativePrice(couponTotalPrice())
            findViewById<TextView>(R.id.order_confirm_pay_price).text =
                avoidNegativePrice(it.itemPrice + it.freightPrice - couponTotalPrice())
        }
    }

    /**
     * On confirm, each unreachable skuId is removed from every group through remove(BuySku(skuId,
     * 0)), which depends on BuySku equality matching the stored entries. Groups left with no SKUs
     * are dropped when the list is mutable. The error state is then cleared, and the page closes
     * if no groups remain or else requests a fresh preview.
     */
    private fun onRemoveNotSupportAddressItems() {
        val message = "你寄送的地区有${notSupportAddressSkuIds.size}件商品不发货，您是否确认移除"
        showDialog(
            message = message,
            onConfirm = {
                notSupportAddressSkuIds.forEach { skuId ->
                    val buySku = BuySku(skuId, 0)
                    params?.buySkus?.forEach {
                        log("移除不发货的商品：(${it.skus.remove(buySku)}) it")
                    }
                }
                params?.buySkus?.let { groups ->
                    (groups as? MutableList)?.removeAll { it.skus.isEmpty() }
                }

                errorMessage = ""
                notSupportAddressSkuIds.clear()

                if (params?.buySkus.isNullOrEmpty()) {
                    toast("没有可用的商品，请重新下单")
                    finish()
                } else {
                    createPreviewOrder()
                }
            })
    }

    /**
     * Codes 1000 and 1001 tell the two coupon pickers' results apart from
     * REQUEST_CODE_CHOOSE_ADDRESS in onActivityResult.
     */
    companion object {

        private const val KEY_PREVIEW_ORDER_PARAMS = "previewOrderParams"

        private const val KEY_LIVE_ID = "liveId"

        private const val CODE_ORDER_CHOOSE_COUPON = 1000
        private const val CODE_ORDER_CHOOSE_PLATFORM_COUPON = 1001

        /**
         * liveId is stored only when non-null, so onInitViewBefore leaves it at 0 otherwise.
         */
        fun start(context: Context, params: PreviewOrderV2Params, liveId: Long? = null) {
            val intent = Intent(context, OrderConfirmActivity::class.java).apply {
                putExtra(KEY_PREVIEW_ORDER_PARAMS, params)
                liveId?.let {
                    putExtra(KEY_LIVE_ID, it)
                }
            }
            context.startActivity(intent)
        }

    }

    /**
     * Inner class so it can read couponArray and remarkArray directly.
     */
    inner class ShopAdapter :
        BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_mine_order_item_shop, null) {

        override fun convert(holder: BaseViewHolder, item: SubOrder) {
            val shopCoupon = couponArray[item.supplierId]
            val shopCouponList = item.couponMemberList

            // Three cases: the supplier offers no coupons; a coupon is chosen, shown as a negative
            // price; or coupons exist but the selection was cleared, which shows a prompt.
            val chooseCouponText = if (shopCouponList.isNullOrEmpty()) {
                "无可用优惠券"
            } else if (shopCoupon != null) {
                toNegativePrice(shopCoupon.couponPrice)
            } else {
                "请选择"
            }

            // The shop subtotal subtracts the chosen coupon; e.g. a total of 30.0 with a 5.0
            // coupon shows 25.0.
            val shopPayPrice = toPrice(
                if (shopCoupon != null) {
                    item.totalPrice() - shopCoupon.couponPrice
                } else {
                    item.totalPrice()
                }
            )
            holder.setText(R.id.item_shop_name, item.supplierName)
                .setText(R.id.shop_commodity_summary, item.summary())
                .setText(R.id.shop_commodity_summary_price, shopPayPrice)
                .setText(
                    R.id.item_shop_logistics_price,
                    "运费：${toPrice(item.freightPrice)}"
                )
                .setText(R.id.order_content_choose_coupon_label, chooseCouponText)
                .setTextColor(
                    R.id.order_content_choose_coupon_label,
                    color(if (shopCoupon != null) R.color.price else R.color.secondary_text)
                )
                .setGone(R.id.order_content_choose_coupon_layout, false)
                .setGone(R.id.order_content_remark_layout, false)
                .setGone(R.id.item_shop_logistics_price, false)

            // A new CommodityAdapter is built on every bind, so it picks up the current flags and
            // errorMessage.
            holder.getView<RecyclerView>(R.id.item_shop_commodity_rv).applyLinearConfig(
                adapter = CommodityAdapter().also { adapter ->
                    item.orderItemSkuList?.let {
                        adapter.addData(it)
                    }
                }
            )

            // Recycled rows keep the previous watcher in the view tag. It is removed before
            // setText so that filling in this supplier's remark is not written to the previous
            // supplier's entry.
            val remarkInput = holder.getView<EditText>(R.id.order_content_remark_input)
            (remarkInput.tag as? TextWatcher)?.let { remarkInput.removeTextChangedListener(it) }
            remarkInput.setText(remarkArray[item.supplierId])
            val remarkWatcher = object : AbsTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        super.afterTextChanged(s)
                        onSubOrderRemarkChanged(item, s.toString())
                    }
                }
            remarkInput.addTextChangedListener(remarkWatcher)
            // Stored so the next bind of this view can detach this watcher.
            remarkInput.tag = remarkWatcher

            // The listener captures shopCoupon from this bind; the rebind after a coupon change
            // refreshes it.
            holder.getView<View>(R.id.order_content_choose_coupon_layout)
                .setOnClickListener {
                    OrderChooseCouponActivity.start(
                        activity = this@OrderConfirmActivity,
                        requestCode = CODE_ORDER_CHOOSE_COUPON,
                        supplierId = item.supplierId,
                        couponList = item.couponMemberList,
                        selectedCoupon = shopCoupon
                    )
                }
        }

    }

    /**
     * Rows whose skuId is in notSupportAddressSkuIds are flagged: the remove button is shown for
     * them, and the error hint is shown only if errorMessage is also non-empty.
     */
    private inner class CommodityAdapter :
        BaseQuickAdapter<OrderCommodity, BaseViewHolder>(R.layout.mx_common_item_order_commodity, null) {

        override fun convert(holder: BaseViewHolder, item: OrderCommodity) {
            val noReasonRefund =
                this@OrderConfirmActivity.notSupportAddressSkuIds.contains(item.skuId)

            holder.setText(R.id.item_order_commodity_name, item.itemName)
                .setText(R.id.sku_value, item.skuValue)
                .setText(R.id.item_order_commodity_count, "x${item.quantity}")
                .setText(R.id.item_order_commodity_price, toPrice(item.sellPrice))
                .setText(R.id.item_order_commodity_error_hint, errorMessage)
                .setGone(
                    R.id.item_order_commodity_error_hint,
                    !noReasonRefund || errorMessage.isEmpty()
                )
                .setGone(R.id.item_order_commodity_remove, !noReasonRefund)
                .setGone(
                    R.id.item_order_commodity_no_reason_refund,
                    !item.is7DayNoReasonRefund()
                )
            loadW200(
                item.picUrl,
                holder.getView(R.id.item_order_commodity_image),
                holder.itemView.context
            )
            // Every flagged row's button opens the same dialog, and that dialog removes all
            // flagged SKUs, not just the one in this row.
            holder.getView<View>(R.id.item_order_commodity_remove)
                .setOnClickListener {
                    onRemoveNotSupportAddressItems()
                }

            // The name gets two lines when the 7-day refund badge is hidden and one line when the
            // badge is shown.
            holder.getView<TextView>(R.id.item_order_commodity_name).maxLines =
                if (!item.is7DayNoReasonRefund()) {
                    2
                } else {
                    1
                }
        }
    }

}
