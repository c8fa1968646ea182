/*
 * Lets a supplier pick commodities from the paged list of the current user's supplier commodities,
 * up to Coupon.MAX_CHOOSE_COMMODITY_SIZE, and returns the chosen ids. Before launching, start
 * turns a comma-separated id string into the companion-level commodityIds list. initView rebuilds
 * the chooseItems lookup from that list. Each tap then updates both structures together, so
 * isChecked and the returned ids agree. The finish button sends the ids back as a string array,
 * which callers read with getCommodityIds(intent). finish empties the shared list.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.valtatix.biaoyin.ui.live.commodity.AbsChooseCommodityAdapter
import com.valtatix.biaoyin.util.MiaoXiLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ChooseCouponCommodityActivity : CommonListActivity() {

    companion object {

        private const val KEY_COMMODITY_IDS = "commodityIds"

        /**
         * A process-wide selection kept in the order the ids were added; it supplies both the
         * returned ids and the count on the finish button.
         */
        private val commodityIds: MutableList<String> = mutableListOf()

        fun getCommodityIds(): MutableList<String> {
            return commodityIds
        }

        fun clear() {
            getCommodityIds().clear()
        }

        /**
         * Returns an empty array when the extra is missing, because the !! then throws and the
         * catch turns that into an empty result.
         */
        fun getCommodityIds(intent: Intent): Array<String> {
            return try {
                intent.getStringArrayExtra(KEY_COMMODITY_IDS)!!
            } catch (e: Exception) {
                arrayOf()
            }
        }

        fun start(
            context: Activity,
            code: Int,
            ids: String,
        ) {
            clear()
            // Empty pieces from the split are skipped, so only non-empty ids enter the list.
            for (s in ids.splitComma()) {
                if (s.isNotEmpty()) {
                    getCommodityIds().add(s)
                }
            }
            context.startActivityForResult(
                Intent(
                    context,
                    ChooseCouponCommodityActivity::class.java,
                ), code
            )
        }
    }

    /**
     * Maps a commodity id to its checked state so the adapter can look it up by id; unchecked
     * items stay in the map as false.
     */
    private val chooseItems = LongSparseArray<Boolean>()

    override fun targetRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.coupon_commodity_refresh_layout)
    }

    override fun targetRecyclerView(): RecyclerView {
        return findViewById(R.id.coupon_commodity_list)
    }

    private val targetAdapter by lazy { CouponCommodityAdapter() }

    /**
     * Requests the page at pageIndex for the current user; the page's list may be null and is
     * passed on as is, and end hands refresh to loadEnd.
     */
    override fun onLoadData(refresh: Boolean) {
        LiveApi.get()
            .querySupplierCommodity(pageIndex,
                getUserManager().userId(),
                object : ApiCallback<Page<Commodity>>() {

                    override fun onSuccess(t: Page<Commodity>?) {
                        super.onSuccess(t)
                        setupDataWithRefresh(refresh,
                            t?.list,
                            targetAdapter)
                    }

                    override fun end() {
                        loadEnd(refresh)
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        run {
            this.findViewById<Button>(R.id.coupon_commodity_finish)
                .setOnClickListener {
                    setResult(RESULT_OK, Intent().also {
                        it.putExtra(KEY_COMMODITY_IDS, commodityIds.toTypedArray())
                    })
                    finish()
                }
            targetRecyclerView().applyGridConfig(spanCount = 3, adapter = targetAdapter)
            // Shows the count of preset ids before any tap.
            onCommoditySizeChanged(commodityIds.size)
            chooseItems.clear()
            // Every id passed to start becomes checked; toLong throws if an id is not numeric.
            commodityIds.forEach { chooseItems.put(it.toLong(), true) }
        }
    }

    private fun onCommoditySizeChanged(size: Int) {
        // Does nothing once the activity is destroyed.
        if (isDestroy) return
        MiaoXiLog.d(label(),
            "已选择的商品列表：${size}, $commodityIds")
        this.findViewById<Button>(R.id.coupon_commodity_finish).text = "完成($size)"
    }

    override fun finish() {
        clear()
        super.finish()
    }

    fun isChecked(l: Long): Boolean {
        // Ids never touched read as null here, so they count as unchecked.
        return chooseItems[l] == true
    }

    override fun layout(): Int = R.layout.mx_activity_choose_coupon_commodity

    override fun title(): String = "商品列表"

    private inner class CouponCommodityAdapter : AbsChooseCommodityAdapter() {
        override fun isItemChecked(id: Long): Boolean {
            return this@ChooseCouponCommodityActivity.isChecked(id)
        }

        override fun onItemContentClick(item: Commodity, position: Int) {
            val isCheck = isChecked(item.id)
            // The limit only blocks adding; unchecking is always allowed, even at the cap.
            if (!isCheck && getCommodityIds().size >= Coupon.MAX_CHOOSE_COMMODITY_SIZE) {
                toast("最多可选择商品数量为20")
                return
            }
            val postCheck = !isCheck
            MiaoXiLog.d(label(),
                "商品选择：position:${position}, id:${item.id}, isCheck:${postCheck}")
            chooseItems.put(item.id, postCheck)
            // Ids are kept as strings, so removal matches the string form of item.id; a re-added
            // id goes to the end of the list.
            getCommodityIds().apply {
                val id = item.id.toString()
                if (postCheck) {
                    add(id)
                } else {
                    remove(id)
                }
            }

            // Redraws only this row, then refreshes the count on the finish button.
            notifyItemChanged(position)
            onCommoditySizeChanged(getCommodityIds().size)
        }

        override fun onItemCoverClick(item: Commodity, position: Int) {
            // A cover tap opens the commodity's own screen instead of toggling the selection.
            CommodityActivity.start(this@ChooseCouponCommodityActivity, item.id)
        }
    }
}
