/*
 * Shows a bottom-sheet dialog where the user picks a commodity SKU and a quantity, then adds it to
 * the shopping cart or goes straight to order confirmation. The static start method stores the
 * commodity, SKU list and live session in companion fields before showing a new instance, which
 * reads them back in onViewCreated. The SKU data is converted off the main thread into selector
 * models, and prices are kept in thousandths. The selector's callbacks drive onSkuChanged, which
 * refreshes price, stock, commission text, quantity and button state. Quantity edits are bounded
 * by stock and the commodity's buy limits, which checkLimit enforces again before any cart or buy
 * action.
 */
package com.valtatix.biaoyin.ui.commodity

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.BuySku
import com.valtatix.biaoyin.data.model.BuySkuGroup
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.CommoditySku
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.AddShoppingCartItem
import com.valtatix.biaoyin.data.source.remote.AddShoppingCartParams
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.PreviewOrderV2Params
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.round
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.ui.order.OrderConfirmActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.taozai.miaoxi.sku.OnSkuListener
import com.taozai.miaoxi.sku.SkuSelectScrollView
import com.taozai.miaoxi.sku.model.Sku
import com.taozai.miaoxi.sku.model.SkuAttribute

class CommoditySkuFragment : AppDialogFragment() {
    /**
     * The currently selected SKU. It is null until the async SKU load delivers a list, so the cart
     * and buy actions do nothing before then.
     */
    private var chooseSku: Sku? = null
    /**
     * Stock of the selected SKU, written only by setChooseSkuStock. It is the upper bound onPlus
     * uses.
     */
    private var skuStock: Int = 0
    private var quantity = 1
    /**
     * Source SKU records keyed by their id, filled by allSku. onSkuChanged looks commission and
     * subsidy figures up here by the selector SKU's string id parsed back to Long.
     */
    private var commissionList = LongSparseArray<CommoditySku>()
    private var minBuyCount = 1
    private var maxBuyCount = Int.MAX_VALUE

    companion object {
        private val LABEL = CommoditySkuFragment::class.java.simpleName
        /**
         * Companion state shared across instances. start clears and refills it before each show,
         * so only the most recent call's data is visible to any dialog.
         */
        private val skus = ArrayList<CommoditySku>()
        private var commodity: Commodity? = null
        var live: Live? = null

        /**
         * Rejects a null commodity or an empty or null SKU list with a toast and shows nothing.
         * Otherwise it replaces the shared state and then shows a fresh dialog, and the order
         * matters because the new instance reads that state when its view is created.
         */
        fun start(fm: FragmentManager, commodity: Commodity?, skuList: List<CommoditySku>?, live: Live?) {
            if (null == commodity) {
                App.context.toast("商品信息异常")
                return
            }
            if (skuList.isNullOrEmpty()) {
                App.context.toast("商品SKU信息异常")
                return
            }
            clear()
            skus.addAll(skuList)
            CommoditySkuFragment.commodity = commodity
            CommoditySkuFragment.live = live

            CommoditySkuFragment().show(fm, LABEL)
        }

        private fun clear() {
            skus.clear()
            commodity = null
            live = null
        }
    }

    override fun layout(): Int {
        return R.layout.mx_commodity_sku_dialog
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        // 从底部弹出，需要充分利用
        params.gravity = Gravity.BOTTOM
        params.width = calculateDialogWidth()
        // In portrait the dialog takes three fifths of the app height, for example 1200 px when
        // App.height is 2000. In landscape it fills the height.
        params.height = if (Configuration.ORIENTATION_PORTRAIT == appContext.resources.configuration.orientation) {
            // 竖屏
            App.height * 3 / 5
        } else {
            // 横屏
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.commodity_sku_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.quantity_less).setOnClickListener { onLess() }
        requireView().findViewById<TextView>(R.id.quantity_plus).setOnClickListener { onPlus() }
        requireView().findViewById<Button>(R.id.commodity_sku_cart).setOnClickListener { onAddToCart() }
        requireView().findViewById<Button>(R.id.commodity_sku_buy).setOnClickListener { onBuy() }
        requireView().findViewById<SkuSelectScrollView>(R.id.commodity_sku).setListener(object :
            OnSkuListener {
            override fun onSelect(selectAttribute: SkuAttribute?) {}

            override fun onUnselected(unselectedAttribute: SkuAttribute?) {
                enableButton(false)
            }

            override fun onSkuSelected(sku: Sku?) {
                enableButton(true)
                onSkuChanged(sku)
            }
        })
        // Must run before setQuantity so that a minimum purchase above 1 is already copied into
        // quantity when it is first displayed.
        applyLimitConfig()
        setQuantity(quantity)

        try {
            // Builds the SKU models off the main thread and applies them on the UI thread. The
            // first SKU is always preselected, and the selector is shown only when there is a real
            // choice between two or more SKUs. An empty result closes the dialog.
            async { allSku() }.ui { list ->
                if (list.isNotEmpty()) {
                    chooseSku = list[0]
                    getView()?.findViewById<SkuSelectScrollView>(R.id.commodity_sku)?.apply {
                        if (list.size > 1) {
                            visible()
                            setSkuList(list)
                            setSelectedSku(chooseSku)
                        } else {
                            invisible()
                        }
                    }
                    onSkuChanged(chooseSku)
                } else {
                    toast("SKU信息为空")
                    dismiss()
                }

            }
        } catch (e: Exception) {
            Report.error("Setup sku view error: $commodity", e)
        }
    }

    private fun onSkuChanged(sku: Sku?) {
        // The async load can finish after the fragment is detached, so every view-touching helper
        // returns early instead of calling requireView.
        if (!isAdded) {
            return
        }
        if (null != sku) {
            chooseSku = sku
            sku.mainImage.loadW200(requireView().findViewById(R.id.commodity_sku_cover))
            requireView().findViewById<TextView>(R.id.commodity_sku_price).text =
                (sku.sellingPrice / 1000.00).toPrice()
            val skuId = sku.id
            findCommissionAndSubsidies(skuId)
            setChooseSkuStock(sku.stockQuantity)
            setChooseSkuDesc(skuDesc(sku))
            // Clamps quantity down to the new SKU's stock. With zero stock quantity becomes 0, and
            // the buttons are then disabled just below.
            if (quantity > sku.stockQuantity) {
                quantity = sku.stockQuantity
                setQuantity(quantity)
            }

            val inStock = sku.stockQuantity > 0
            // Runs after the selector's onSkuSelected has enabled the buttons, so an out-of-stock
            // SKU still ends with both buttons disabled.
            enableButton(inStock)
        }
    }

    private fun enableButton(enable: Boolean) {
        if (!isAdded) {
            return
        }
        requireView().findViewById<Button>(R.id.commodity_sku_cart).isEnabled = enable
        requireView().findViewById<Button>(R.id.commodity_sku_buy).isEnabled = enable
    }

    private fun findCommissionAndSubsidies(skuId: String) {
        if (!isAdded) {
            return
        }
        // Tourist users never see commission information. Other users see the line only when the
        // SKU has a positive subsidy, and a SKU missing from commissionList counts as zero subsidy
        // and zero commission.
        if (UserManager.get().isTourists) {
            requireView().findViewById<View>(R.id.commodity_sku_commission_and_subsidies).invisible()
        } else {
            requireView().findViewById<View>(R.id.commodity_sku_commission_and_subsidies).visible()
            val sku = commissionList[skuId.toLong()]
            val tv = requireView().findViewById<TextView>(R.id.commodity_sku_commission_and_subsidies)
            val subsidy = sku?.subsidyPrice ?: 0.0
            val commission = sku?.shareCommissionPrice ?: 0.0
            if (subsidy > 0) {
                // 有补贴
                tv.visible()
                tv.text = "佣金¥${commission.toText()} + 直播补贴¥${subsidy.toText()}"
            } else {
                tv.gone()
            }
        }
    }

    private fun setChooseSkuStock(value: Int) {
        if (!isAdded) {
            return
        }
        skuStock = value
        requireView().findViewById<TextView>(R.id.commodity_sku_stock).text = "库存:$value"
    }

    private fun setChooseSkuDesc(content: String) {
        if (!isAdded) {
            return
        }
        requireView().findViewById<TextView>(R.id.commodity_sku_choose).text = content
    }

    private fun setQuantity(value: Int) {
        if (!isAdded) {
            return
        }
        requireView().findViewById<TextView>(R.id.quantity_value).text = value.toString()
    }

    private fun onPlus() {
        // Increments only while below both stock and maxBuyCount. For example, with stock 3, max 5
        // and quantity 3, the press does nothing but disable the plus control. The minus control
        // is re-enabled on every press.
        if (quantity < skuStock && quantity < maxBuyCount) {
            quantity += 1
            setQuantity(quantity)
            requireView().findViewById<View>(R.id.quantity_plus).enable()
        } else {
            requireView().findViewById<View>(R.id.quantity_plus).disable()
        }
        requireView().findViewById<View>(R.id.quantity_less).enable()
    }

    private fun onLess() {
        // The effective floor is the larger of 1 and minBuyCount. With minBuyCount 2 and quantity
        // 2, the press only disables the minus control.
        if (quantity > 1 && quantity > minBuyCount) {
            quantity -= 1
            setQuantity(quantity)
            requireView().findViewById<View>(R.id.quantity_less).enable()
        } else {
            requireView().findViewById<View>(R.id.quantity_less).disable()
        }
        requireView().findViewById<View>(R.id.quantity_plus).enable()
    }

    private fun onAddToCart() {
        if (null != chooseSku && checkLimit(quantity)) {
            // A missing commodity sends supplier id 0, and liveId stays null outside a live
            // session.
            val sup = commodity?.supplierId ?: 0L
            val skuId = chooseSku!!.id.toLong()
            val number = quantity
            val liveId = live?.id
            CommodityApi.get().addShoppingCart(AddShoppingCartParams(AddShoppingCartItem(sup, skuId, number, liveId)),
                object : ApiCallback<Any>() {
                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        // The live-room event, toast and dismiss happen only when the server
                        // accepts the item. A failure leaves the dialog open with the server
                        // message.
                        sendAddToCartEvent()
                        toast("已添加到购物车")
                        dismiss()
                    }

                    override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                        super.onFailure(code, msg, t)
                        toast("添加到购物车失败：$msg")
                    }
                })
            // The analytics event is sent as soon as the request is issued, whatever its later
            // outcome. The price is converted back from thousandths and rounded.
            commodity?.apply {
                EventReport.get().addToShoppingCart(
                    this.id, this.name,
                    chooseSku!!.id.toLong(),
                    (chooseSku!!.sellingPrice / 1000.00).round(),
                    quantity,
                    supplierCategoryId1, supplierCategoryId2,
                    getPreviousPage(), live?.anchorId, liveId
                )
            }
        }
    }

    private fun getPreviousPage(): String {
        // When the top activity is the commodity page, its recorded previousPage is reported
        // instead of its own name. An empty stack yields an empty string.
        val topActivity = ActivityStack.get().topActivity?.javaClass?.simpleName ?: ""
        return if (CommodityActivity::class.java.simpleName == topActivity) {
            CommodityActivity.previousPage
        } else {
            topActivity
        }
    }

    private fun sendAddToCartEvent() {
        // Only reported inside a live session, as an add-cart IM event with the value "1".
        live?.apply {
            LiveHelp.reportEvent(LiveIMType.TYPE_ADD_CART, this.id, "1")
        }
    }

    private fun onBuy() {
        // Builds preview parameters holding one supplier group with the single chosen SKU. The
        // address id is null when the user has no address.
        if (null != chooseSku && checkLimit(quantity)) {
            // 立即购买
            val buySku = BuySku(chooseSku!!.id.toLong(), quantity, live?.id)
            val supId = commodity?.supplierId ?: 0L
            val orderInfo = PreviewOrderV2Params()
            orderInfo.addressId = UserManager.get().address?.addressId
            orderInfo.buySkus = mutableListOf(BuySkuGroup(supId, mutableListOf(buySku)))

            action { context ->
                OrderConfirmActivity.start(context, orderInfo, live?.id)
            }
            dismiss()
            commodity?.apply {
                EventReport.get().buy(
                    this.id, this.name,
                    chooseSku!!.id.toLong(),
                    (chooseSku!!.sellingPrice / 1000.00).round(),
                    quantity,
                    supplierCategoryId1, supplierCategoryId2,
                    live?.anchorId, live?.id
                )
            }
        }
    }

    /**
     * Runs on a background thread. The source record is put into commissionList before conversion,
     * so a record that later fails conversion is still found by commission lookups but is left out
     * of the returned list.
     */
    private fun allSku(): List<Sku> {
        val result = mutableListOf<Sku>()
        commissionList.clear()
        skus.forEach {
            try {
                commissionList.put(it.id, it)
                val sku = Sku()
                sku.id = "${it.id}"
                sku.mainImage = it.picUrl
                sku.stockQuantity = it.storageNum
                sku.inStock = it.storageNum > 0
                // Both prices are scaled to thousandths as Long, matching the divisions by 1000.00
                // used for display and reporting.
                sku.originPrice = (it.showPrice * 1000.00).toLong()
                sku.sellingPrice = (it.salePrice * 1000.00).toLong()
                val attributes = ArrayList<SkuAttribute>()
                val labels = it.skuGroupCode.splitComma()
                val values = it.skuValue.splitComma()
                // Labels and values are paired by position. If the value list is shorter than the
                // label list, indexing throws, and that SKU is skipped and reported by the catch
                // below.
                labels.forEachIndexed { index, _ ->
                    attributes.add(SkuAttribute(labels[index], values[index]))
                }
                sku.attributes = attributes
                result.add(sku)
            } catch (e: Exception) {
                Report.error("缓存佣金列表异常：${e.message}, ${it.toJson()}", e)
            }
        }
        return result
    }

    /**
     * Joins attribute values after a "已选:" prefix, for example values Red and XL give "已选:Red,XL".
     * A SKU with no attributes yields an empty string.
     */
    private fun skuDesc(sku: Sku): String {
        val sb = StringBuilder()
        val attributes = sku.attributes
        attributes.forEach {
            if (sb.isNotEmpty()) {
                sb.append(",")
                sb.append(it.value)
            } else {
                sb.append("已选:")
                sb.append(it.value)
            }
        }
        return sb.toString()
    }

    /**
     * Rechecks quantity at action time, because onSkuChanged can clamp quantity to a stock below
     * minBuyCount. For example, stock 1 with a minimum of 2 is blocked here with a toast.
     */
    private fun checkLimit(count: Int): Boolean {
        if (count < minBuyCount) {
            toast("起购数量为：${minBuyCount}")
            return false
        }
        if (count > maxBuyCount) {
            toast("限购数量为：${maxBuyCount}")
            return false
        }
        return true
    }

    private fun applyLimitConfig() {
        commodity?.apply {
            requireView()
                .findViewById<TextView>(R.id.commodity_sku_limit).text = Commodity.buyLimitDesc(leastBuyNum, maxBuyNum)
            // A minimum applies above 1 and a maximum above 0. Otherwise the defaults of 1 and
            // Int.MAX_VALUE are kept.
            if (leastBuyNum > 1) {
                // 起购
                minBuyCount = leastBuyNum
                // Starting quantity jumps to the minimum, so a leastBuyNum of 3 shows 3 as soon as
                // the dialog opens.
                quantity = leastBuyNum
            }
            if (maxBuyNum > 0) {
                // 限购
                maxBuyCount = maxBuyNum
            }
        }
    }
}
