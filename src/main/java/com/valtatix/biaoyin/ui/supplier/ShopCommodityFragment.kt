/*
 * Shows one supplier's commodities in a two-column staggered grid, with refresh and paging driven
 * by CommonListFragment. newInstance packs the supplier id, type and sort type into arguments,
 * which onInitViewBefore copies into fields. onLoadData then sends them with the base class's
 * pageIndex to querySupplierCommodity and hands the items to the adapter. A scroll listener,
 * attached only between onResume and onPause, reports an exposure event for each item in the
 * visible range. toggleSortType flips the sort and reloads.
 */
package com.valtatix.biaoyin.ui.supplier

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierCommodityResponse
import com.valtatix.biaoyin.extension.applyStaggeredGridConfig
import com.valtatix.biaoyin.extension.getIntArgument
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.CommodityStaggeredGridAdapter
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.util.VisibleItemsListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShopCommodityFragment : CommonListFragment() {

    /**
     * Each access looks the view up again, and requireView throws when no view exists, so these
     * are usable only while the fragment's view is alive.
     */
    private val shop_commodity_refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.shop_commodity_refresh_layout)
    private val shop_commodity_list: RecyclerView get() = requireView().findViewById(R.id.shop_commodity_list)

    /**
     * All three stay 0 until onInitViewBefore reads them from the arguments.
     */
    private var supplierId = 0L //店铺id
    private var type = 0
    private var sortType = 0


    override fun targetRefreshLayout(): SmartRefreshLayout {
        return shop_commodity_refresh_layout
    }

    override fun targetRecyclerView(): RecyclerView {
        return shop_commodity_list
    }

    override fun layout(): Int = R.layout.mx_shop_commodity

    private val targetAdapter by lazy { CommodityStaggeredGridAdapter() }


    companion object {
        private const val KEY_SUPPLIER_ID = "supplierId"
        private const val KEY_TYPE = "type"
        private const val KEY_SORT_TYPE = "sortType"

        /**
         * The keys must match those read in onInitViewBefore; sortType defaults to 0 when omitted.
         */
        fun newInstance(supplierId: Long, type: Int, sortType: Int = 0) = ShopCommodityFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_SUPPLIER_ID, supplierId)
                putInt(KEY_TYPE, type)
                putInt(KEY_SORT_TYPE, sortType)
            }
        }
    }

    override fun onInitViewBefore() {
        supplierId = getLongArgument(KEY_SUPPLIER_ID)
        type = getIntArgument(KEY_TYPE)
        sortType = getIntArgument(KEY_SORT_TYPE)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetAdapter.setOnItemClickListener { _, _, position ->
            val data = targetAdapter.getItem(position)
            CommodityActivity.start(targetActivity, data.id)
        }

        // Two spans give the two-column grid that the click listener above indexes into.
        targetRecyclerView().applyStaggeredGridConfig(2, adapter = targetAdapter)
    }

    //滑动监听，做埋点
    private val scrollListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            lifecycleScope.launch {
                // The list is copied on the main thread before moving to Dispatchers.Default, so
                // the background loop never iterates the adapter's list while it changes.
                val snapshot = targetAdapter.data.toList()
                withContext(Dispatchers.Default) {
                    try {
                        // subList's end index is exclusive, so one is added to include the item at
                        // lastVisiblePosition; first 2 and last 5 report items 2, 3, 4 and 5. Any exception,
                        // such as an index past the loaded data, is swallowed so exposure
                        // reporting never disturbs scrolling.
                        snapshot.subList(firstVisiblePosition, (lastVisiblePosition + 1).coerceAtMost(snapshot.size)).forEach {
                            EventReport.get().commodityExposure("店铺-商品列表", it.id.toString())
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Adding here and removing in onPause keeps one registration per resume, so items are not
        // reported twice and nothing is reported while paused.
        targetRecyclerView().addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        targetRecyclerView().removeOnScrollListener(scrollListener)
    }

    fun toggleSortType() {
        // Only 0 maps to 1; any other value, such as 1 or 2, becomes 0.
        sortType = when (sortType) {
            0 -> 1
            else -> 0
        }
        onRefresh()
    }

    override fun onLoadData(refresh: Boolean) {
        // pageIndex belongs to the base class, so the fragment itself tracks no paging.
        SupplierApi.get().querySupplierCommodity(supplierId, pageIndex, type, sortType, object : ApiCallback<SupplierCommodityResponse>() {
            override fun onSuccess(t: SupplierCommodityResponse?) {
                super.onSuccess(t)
                setupDataWithRefresh(refresh, t?.itemFullVOS, targetAdapter)
            }

            override fun end() {
                // The same refresh flag that started the load is passed on to finish it.
                loadEnd(refresh)
            }
        }
        )
    }

}
