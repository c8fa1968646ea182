/*
 * Shows the shopping cart as one card per supplier plus a trailing card of items that can no
 * longer be bought, lets the user pick items, and turns the picks into an order preview. Each
 * resume loads the cart from the server; process splits it into supplier groups and setupUI hands
 * them to CartAdapter. Each supplier card binds its own NormalCommodityAdapter, whose checkboxes
 * write into the fragment-wide chooseCommodityMap. That map is the shared state from which
 * calculateTotalPrice fills the total bar and openOrderConfirmV2 builds the order request.
 * Deleting an item or changing a quantity calls the server, and a delete reloads the whole cart.
 */
package com.valtatix.biaoyin.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.ChooseInterface
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.BuySku
import com.valtatix.biaoyin.data.model.BuySkuGroup
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.ShoppingCart
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.PreviewOrderV2Params
import com.valtatix.biaoyin.data.source.remote.ShoppingCartResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseFragment
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.order.OrderConfirmActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShoppingCartFragment : AppBaseFragment(), ChooseInterface {
    private val cartAdapter: CartAdapter by lazy { CartAdapter() }
    /**
     * Groups of cart items: every group before the last comes from process grouping by supplierId,
     * so it is non-empty and holds one supplier; the last group is the invalid list, which may be
     * empty. selectAll and unselectAll rely on this layout when they read cartList[i][0].
     */
    private var cartList:MutableList<List<ShoppingCart>> = mutableListOf()
    /**
     * Shop checkbox state keyed by supplierId; NormalCommodityHolder reads it on bind with false
     * as the default.
     */
    private val checkShopMap = LongSparseArray<Boolean>()
    /**
     * Chosen items keyed by cart id. It stores the same ShoppingCart objects the item adapters
     * show, so a quantity changed in place is seen by the total and the order without copying.
     */
    private var chooseCommodityMap = hashMapOf<Long, ShoppingCart>()

    override fun layout(): Int = R.layout.mx_fragment_cart

    override fun initView(parentView: View) {
        super.initView(parentView)
        // The bottom checkbox drives every supplier at once, through the same selectAll and
        // unselectAll the interface exposes.
        requireView().findViewById<CheckBox>(R.id.cart_choose_all).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectAll()
            } else {
                unselectAll()
            }
        }
        requireView().findViewById<Button>(R.id.cart_payment).setOnClickListener { openOrderConfirmV2() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also resets the selection, because process calls initSelect.
        queryCartCommodity()
    }

    private fun queryCartCommodity() {
        CommodityApi.get().queryShoppingCartList(object : ApiCallback<ShoppingCartResponse>() {
            override fun onSuccess(data: ShoppingCartResponse?) {
                super.onSuccess(data)
                process(data)
            }
        })
    }

    private fun openOrderConfirmV2() {
        // With nothing chosen the user gets a toast and no screen is opened.
        if (chooseCommodityMap.size == 0) {
            toast("您还未选择商品")
            return
        }
        val buySkuMap = hashMapOf<Long, MutableList<BuySku>>()
        // Groups chosen items by supplier. For example, items A and B from supplier 7 and C from
        // supplier 9 give {7: [A, B], 9: [C]}, which becomes two BuySkuGroup entries. Their order
        // follows HashMap iteration, not the order of the cart.
        chooseCommodityMap.forEach {
            val buySku = BuySku(it.value.itemSkuId,
                    it.value.buyNum,
                    it.value.liveId)
            if (buySkuMap.containsKey(it.value.supplierId)) {
                buySkuMap[it.value.supplierId]?.add(buySku)
            } else {
                buySkuMap[it.value.supplierId] = mutableListOf(buySku)
            }
        }
        val buySkuGroups = arrayListOf<BuySkuGroup>()
        buySkuMap.forEach { entry ->
            buySkuGroups.add(BuySkuGroup(entry.key, entry.value))
        }
        val previewOrderV2Params = PreviewOrderV2Params().apply {
            // The address may be null when userManager holds none; it is passed on as is.
            addressId = userManager.address?.addressId
            buySkus = buySkuGroups
        }
        OrderConfirmActivity.start(targetActivity, previewOrderV2Params)
    }

    private fun calculateTotalPrice() {
        // Guards against callbacks that arrive after the fragment is detached, when requireView
        // would throw.
        if (!isAdded) return
        var totalPrice = 0.0
        var totalQuantity = 0
        // Sums price times quantity over the chosen items only. For example, 12.5 × 2 plus 3.0 × 1
        // gives a total of 28.0 and a count of 3 on the payment button.
        chooseCommodityMap.forEach {
            totalPrice +=it.value.skuPrice*it.value.buyNum
            totalQuantity += it.value.buyNum
        }
        requireView().findViewById<TextView>(R.id.cart_total_price).text = totalPrice.toPrice()
        requireView().findViewById<Button>(R.id.cart_payment).text = "结算(" + totalQuantity + ")"
    }

    /**
     * Clearing the selection is the fragment's way of honouring ChooseInterface.initSelect.
     */
    override fun initSelect() = unselectAll()

    override fun selectAll() {
        checkShopMap.clear()
        chooseCommodityMap.clear()
        // The last group holds the invalid commodities and is skipped
        val groupSize = cartList.size - 1
        // The check is needed because groupSize is 0 when only the invalid group exists, and -1
        // when cartList is empty.
        if (groupSize > 0) {
            for (i in 0 until groupSize) {
                checkShopMap.put(cartList[i][0].supplierId, true)
                cartList[i].forEach {
                    chooseCommodityMap[it.id] = it
                }
            }
        }
        // A full refresh rebinds every supplier card. Each card then reads checkShopMap true and
        // selects all of its items through its own adapter.
        cartAdapter.notifyDataSetChanged()
        calculateTotalPrice()
    }

    override fun unselectAll() {
        checkShopMap.clear()
        chooseCommodityMap.clear()
        // The last group holds the invalid commodities and is skipped
        val groupSize = cartList.size - 1
        if (groupSize > 0) {
            for (i in 0 until groupSize) {
                // Writing false explicitly matters: on rebind a false shop falls back to
                // initSelect, which now finds chooseCommodityMap empty.
                checkShopMap.put(cartList[i][0].supplierId, false)
            }
        }
        cartAdapter.notifyDataSetChanged()
        calculateTotalPrice()
    }

    companion object {
        private val TYPE_NORMAL_COMMODITY = 1
        private val TYPE_INVALID_COMMODITY = 2

        fun newInstance(): ShoppingCartFragment {
            return ShoppingCartFragment()
        }
    }

    /**
     * Each row is a whole group rather than a single item, so the row count is the supplier count
     * plus one.
     */
    private inner class CartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var list: MutableList<List<ShoppingCart>> = mutableListOf()

        fun setData(data: List<List<ShoppingCart>>) {
            // Only the data is replaced here. The rebind comes from setupUI setting the adapter on
            // the RecyclerView again.
            list.clear()
            list.addAll(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view:View
            return if (TYPE_INVALID_COMMODITY == viewType) {
                view = inflater.inflate(R.layout.mx_cart_invalid_item, parent, false)
                InvalidCommodityHolder(view)
            } else {
                view = inflater.inflate(R.layout.mx_cart_item, parent, false)
                NormalCommodityHolder(view)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Because process always appends the invalid list last, the final row is always an
            // invalid card, even when that list is empty.
            return if (position == list.size - 1) TYPE_INVALID_COMMODITY
            else TYPE_NORMAL_COMMODITY
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Rows out of range, or holders that are not CartHolder, are logged instead of bound.
            if (position > -1 && position < list.size && holder is CartHolder) {
                holder.bind(list[position], position)
            } else {
                MiaoXiLog.e("Index out of: position=$position, size=${list.size}")
            }
        }
    }

    abstract class CartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(list: List<ShoppingCart>, position: Int)
    }

    private inner class NormalCommodityHolder(itemView: View) : CartHolder(itemView) {
        override fun bind(list: List<ShoppingCart>, position: Int) {
            val rvList: RecyclerView = itemView.findViewById(R.id.cart_commodity_rv)
            // A new item adapter is built on every bind. Its checkMap starts empty, so initSelect
            // seeds it from chooseCommodityMap and choices survive rebinds.
            val commodityAdapter = NormalCommodityAdapter()
            commodityAdapter.setList(list)
            commodityAdapter.initSelect()
            // A long press asks for confirmation before deleting the item. A successful delete
            // reloads the cart.
            commodityAdapter.setOnItemLongClickListener { _, _, i ->
                val itemData = list[i]
                targetActivity.showDialog("删除购物车商品：" + itemData.itemName,
                    onBtnOk = {
                        deleteShoppingCart(longArrayOf(itemData.id))
                    })
                true
            }
            rvList.applyLinearConfig(adapter = commodityAdapter)
            // The group is non-empty by construction, so its first item supplies the supplier name
            // and id.
            val cartData = list[0]
            itemView.findViewById<TextView>(R.id.cart_shop_name).text = cartData.supplierName
            // The state is set with no listener attached, so a recycled checkbox runs neither this
            // row's nor the previous row's handler while it is bound.
            itemView.findViewById<CheckBox>(R.id.cart_shop_choose_all).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.cart_shop_choose_all).setChecked(checkShopMap.get(cartData.supplierId, false))
            itemView.findViewById<CheckBox>(R.id.cart_shop_choose_all).setOnCheckedChangeListener { buttonView, isChecked ->
                checkShopMap.put(cartData.supplierId, isChecked)
                if (isChecked) {
                    commodityAdapter.selectAll()
                } else {
                    commodityAdapter.unselectAll()
                }
            }
            // A checked shop selects all its items; otherwise the items keep their own choices.
            if (itemView.findViewById<CheckBox>(R.id.cart_shop_choose_all).isChecked)
                commodityAdapter.selectAll()
            else
                commodityAdapter.initSelect()
        }
    }

    private inner class InvalidCommodityHolder(itemView: View) : CartHolder(itemView) {
        override fun bind(list: List<ShoppingCart>, position: Int) {
            // The header is hidden when nothing is invalid, yet the row is still bound.
            if (list.isEmpty()) {
                itemView.findViewById<FrameLayout>(R.id.cart_commodity_invalid_layout).gone()
            } else {
                itemView.findViewById<FrameLayout>(R.id.cart_commodity_invalid_layout).visible()
            }
            itemView.findViewById<TextView>(R.id.cart_commodity_invalid_count).text = "失效商品(" + list.size + ")"
            itemView.findViewById<TextView>(R.id.cart_commodity_invalid_clear).setOnClickListener {
                // Clearing sends every invalid cart id in one delete request.
                val ids = LongArray(list.size)
                list.forEachIndexed { index, shoppingCart ->
                    ids[index] = shoppingCart.id
                }
                deleteShoppingCart(ids)
            }
            val invalidRV: RecyclerView = itemView.findViewById(R.id.cart_commodity_invalid_rv)
            val commodityAdapter = InvalidCommodityAdapter()
            commodityAdapter.setList(list)
            invalidRV.applyLinearConfig(adapter = commodityAdapter)
        }
    }

    private inner class InvalidCommodityAdapter : BaseQuickAdapter<ShoppingCart, BaseViewHolder>(R.layout.mx_cart_commodity_invalid_item) {
        override fun convert(holder: BaseViewHolder, data: ShoppingCart) {
            holder.setText(R.id.cart_commodity_invalid_name, data.itemName)
                .setText(R.id.cart_commodity_invalid_unit, data.skuGroupValue)
                .setText(R.id.cart_commodity_invalid_quantity, "x" + data.buyNum)
                .setText(R.id.cart_commodity_invalid_price, data.skuPrice.toPrice())
            loadW200(data.skuPicUrl, holder.getView(R.id.cart_commodity_invalid_cover), holder.itemView.context)
        }
    }

    private inner class NormalCommodityAdapter : BaseQuickAdapter<ShoppingCart, BaseViewHolder>(R.layout.mx_cart_commodity_item), ChooseInterface {

        private val checkMap = LongSparseArray<Boolean>()

        override fun convert(holder: BaseViewHolder, data: ShoppingCart) {
            // The quantity is raised to the minimum in the model object itself, so totals and
            // orders use the raised value. The server is not told until the user presses plus or
            // minus.
            if (data.buyNum < data.leastBuyNum) {
                data.buyNum = data.leastBuyNum
            }
            // An empty description hides the limit text.
            val quantityDesc = Commodity.buyLimitDesc(data.leastBuyNum, data.maxBuyNum)
            holder.setText(R.id.cart_commodity_name, data.itemName)
                .setText(R.id.cart_commodity_unit, data.skuGroupValue)
                .setText(R.id.cart_commodity_price, data.skuPrice.toPrice())
                .setText(R.id.cart_commodity_limit, quantityDesc)
                .setGone(R.id.cart_commodity_limit, quantityDesc.isEmpty())
                .setText(R.id.cart_commodity_quantity, data.buyNum.toString())
            loadW200(data.skuPicUrl, holder.getView(R.id.cart_commodity_cover), holder.itemView.context)
            holder.getView<ImageView>(R.id.cart_commodity_cover).setOnClickListener {
                // A null or non-positive itemId makes the cover do nothing on click.
                val commodityId = data.itemId ?: 0L
                if (commodityId > 0) {
                    CommodityActivity.start(targetActivity, commodityId)
                }
            }
            holder.getView<View>(R.id.cart_commodity_reduce).setOnClickListener {
                // The quantity never goes below 1 or below leastBuyNum. For example, with
                // leastBuyNum 3 and buyNum 3, pressing minus shows the minimum-purchase toast and
                // changes nothing. With leastBuyNum 1 and buyNum 1 it silently does nothing.
                if (data.buyNum > 1 && data.buyNum > data.leastBuyNum) {
                    data.buyNum--
                    holder.setText(R.id.cart_commodity_quantity, data.buyNum.toString())
                    updateCommodityQuantity(data.id, data.buyNum)
                } else if (data.leastBuyNum > 1) {
                    toast("起购数量为：" + data.leastBuyNum)
                }
            }
            holder.getView<View>(R.id.cart_commodity_add).setOnClickListener {
                // maxBuyNum 0 means no purchase limit, so only stock caps the quantity. For
                // example, with stock 5, max 0 and buyNum 5 the stock toast is shown. With max 4
                // and buyNum 4 the limit toast is shown.
                if (data.buyNum < data.skuStoreNum && (data.maxBuyNum == 0 || data.buyNum < data.maxBuyNum)) {
                    data.buyNum++
                    holder.setText(R.id.cart_commodity_quantity, data.buyNum.toString())
                    updateCommodityQuantity(data.id, data.buyNum)
                } else {
                    val message = if (data.buyNum >= data.maxBuyNum && data.maxBuyNum != 0)
                        "限购数量为：" + data.maxBuyNum
                    else
                        "购买数量不能大于库存"
                    toast(message)
                }
            }
            val checkBox: CheckBox = holder.getView(R.id.cart_commodity_choose)
            // The listener is attached before the state is set, so a change caused by recycling is
            // recorded against this row's data, not a previous row's.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                checkMap.put(data.id, isChecked)
                onCheckedChange(isChecked, data)
            }
            checkBox.isChecked = checkMap.get(data.id, false)
            // The explicit call keeps chooseCommodityMap in step even when setting isChecked
            // changed nothing and no listener fired.
            onCheckedChange(checkBox.isChecked, data)
            holder.getView<View>(R.id.cart_commodity_layout).setOnClickListener {
                // Toggling fires the listener, and then onCheckedChange runs again. The second
                // call leaves the map exactly as the first left it.
                checkBox.isChecked = !checkBox.isChecked
                onCheckedChange(checkBox.isChecked, data)
            }
            holder.getView<View>(R.id.cart_commodity_delete).setOnClickListener {
                deleteShoppingCart(longArrayOf(data.id))
            }
        }

        /**
         * Every selection change goes through here, which keeps the fragment map and the totals in
         * one place.
         */
        private fun onCheckedChange(checked: Boolean, data: ShoppingCart) {
            if (checked) {
                chooseCommodityMap[data.id] = data
            } else {
                chooseCommodityMap.remove(data.id)
            }
            calculateTotalPrice()
        }

        override fun initSelect() {
            checkMap.clear()
            for (j in 0 until itemCount) {
                // Seeds each row from the fragment-wide choice, so items chosen before a rebind
                // stay checked.
                checkMap.put(getItem(j).id, chooseCommodityMap.containsKey(getItem(j).id))
            }
            notifyDataSetChanged()
            calculateTotalPrice()
        }

        override fun selectAll() {
            checkMap.clear()
            val commoditySize = itemCount
            if (commoditySize > 0) {
                // Only checkMap is set here. The rows write chooseCommodityMap through
                // onCheckedChange when notifyDataSetChanged rebinds them.
                for (j in 0..commoditySize - 1) {
                    checkMap.put(getItem(j).id, true)
                }
            }
            notifyDataSetChanged()
            calculateTotalPrice()
        }

        override fun unselectAll() {
            checkMap.clear()
            val commoditySize = itemCount
            if (commoditySize > 0) {
                for (j in 0 until commoditySize) {
                    checkMap.put(getItem(j).id, false)
                }
            }
            notifyDataSetChanged()
            calculateTotalPrice()
        }
        private fun updateCommodityQuantity(cartId: Long, quantity: Int) {
            // The request has no result handling. The total is recalculated at once because the
            // model's buyNum has already changed in place.
            CommodityApi.get().updateShoppingCartSkuQuantity(cartId, quantity, ApiCallback<Any>())
            calculateTotalPrice()
        }
    }

    private fun process(data: ShoppingCartResponse?) {
        // A null response or a detached fragment leaves the current cart untouched.
        if (data == null || !isAdded) return
        val validSkuMap = hashMapOf<Long, MutableList<ShoppingCart>>()
        val invalidSkuList = mutableListOf<ShoppingCart>()
        // Null enableList or notEnableList is treated as empty. Valid items are grouped by
        // supplier, with one list per supplierId.
        data.enableList?.forEach{
            if (validSkuMap.containsKey(it.supplierId)) {
                validSkuMap[it.supplierId]?.add(it)
            } else {
                validSkuMap[it.supplierId] = mutableListOf(it)
            }
        }
        data.notEnableList?.let { invalidSkuList.addAll(it) }
        // The previous selection and shop checks are cleared before cartList is replaced, so no
        // chosen entry is carried over from the old list.
        initSelect()
        cartList.clear()
        cartList = validSkuMap.values.toMutableList()
        // The invalid list is always appended last, which is the layout that getItemViewType,
        // selectAll and unselectAll expect.
        cartList.add(invalidSkuList)
        setupUI(cartList)
    }

    private fun setupUI(data: List<List<ShoppingCart>>) {
        if (!isAdded) return
        cartAdapter.setData(data)
        val cartRV: RecyclerView = requireView().findViewById(R.id.cart_rv)
        // Setting the adapter again makes the RecyclerView rebind every row with the new data.
        cartRV.applyLinearConfig(hasFixedSize = false, adapter = cartAdapter)
    }

    private fun deleteShoppingCart(ids: LongArray) {
        CommodityApi.get().deleteShoppingCart(ids, object : ApiCallback<Any>() {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (!isAdded) return
                // A successful delete reloads the whole cart, which rebuilds the groups and clears
                // the selection.
                queryCartCommodity()
            }
        })
    }
}
