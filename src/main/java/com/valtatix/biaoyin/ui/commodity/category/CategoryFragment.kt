/*
 * Shows a paged two-column staggered grid of commodities for one category id and reports an
 * exposure event for each item scrolled into view. The id is passed through fragment arguments by
 * newInstance and read in onInitViewBefore. onLoadData queries the remote API with the base
 * class's pageIndex and passes the results to setupDataWithRefresh and loadEnd. The scroll
 * listener is attached in onResume and removed in onPause, so scrolling is tracked only while the
 * fragment is resumed.
 */
package com.valtatix.biaoyin.ui.commodity.category

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.QueryCategoryCommodityResponse
import com.valtatix.biaoyin.extension.addLongArgument
import com.valtatix.biaoyin.extension.applyStaggeredGridConfig
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.CommodityStaggeredGridAdapter
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.util.VisibleItemsListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 二级商品列表
 */
class CategoryFragment : CommonListFragment() {

    companion object {
        private const val KEY_CATEGORY_ID = "categoryId"

        /**
         * Use this instead of the constructor, because categoryId is read back from the arguments
         * under KEY_CATEGORY_ID.
         */
        fun newInstance(categoryId: Long): CategoryFragment {
            val fragment = CategoryFragment()
            fragment.addLongArgument(KEY_CATEGORY_ID, categoryId)
            return fragment
        }
    }

    /**
     * Holds 0 until onInitViewBefore copies the argument, and onLoadData sends whatever value it
     * holds.
     */
    private var categoryId: Long = 0

    /**
     * A single lazy instance is shared by the click handler, the grid setup, the loader and the
     * exposure listener, so all of them see the same data.
     */
    private val targetAdapter: CommodityStaggeredGridAdapter by lazy {
        CommodityStaggeredGridAdapter()
    }

    override fun targetRefreshLayout(): SmartRefreshLayout {
        return requireView().findViewById(R.id.shop_commodity_refresh_layout)
    }

    override fun targetRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.shop_commodity_list)
    }

    override fun layout(): Int {
        return R.layout.mx_shop_commodity
    }

    override fun onInitViewBefore() {
        categoryId = getLongArgument(KEY_CATEGORY_ID)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // The position i indexes the adapter, and the commodity's id is what CommodityActivity is
        // started with.
        targetAdapter.setOnItemClickListener { _, _, i ->
            with(targetAdapter.getItem(i)) {
                id.apply {
                    CommodityActivity.start(targetActivity, this)
                }
            }
        }

        targetRecyclerView().applyStaggeredGridConfig(spanCount = 2, adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        CommodityApi.get().queryCategoryCommodity(categoryId = categoryId, page = pageIndex, callback = object : ApiCallback<QueryCategoryCommodityResponse>() {
            override fun onSuccess(response: QueryCategoryCommodityResponse?) {
                super.onSuccess(response)
                // A null response passes a null list, and the refresh flag is forwarded unchanged.
                setupDataWithRefresh(refresh, response?.itemVOS, targetAdapter)
            }

            override fun end() {
                loadEnd(refresh)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Removing the listener in onPause matters because adding it again on each resume would
        // otherwise register it twice and double every exposure.
        targetRecyclerView().addOnScrollListener(scrollListener)
    }


    override fun onPause() {
        super.onPause()
        targetRecyclerView().removeOnScrollListener(scrollListener)
    }

    // Reports an exposure event for each commodity that becomes visible
    private val scrollListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            lifecycleScope.launch {
                // Copied on the main thread, where the adapter data is changed.
                val items = targetAdapter.data.toList()
                withContext(Dispatchers.Default) {
                    try {
                        // The end index is exclusive, so visible positions 2 to 5 give subList(2,
                        // 6), which is four items. Out-of-range positions throw, the exception is
                        // swallowed, and nothing is reported for that call.
                        items
                            .subList(firstVisiblePosition, lastVisiblePosition + 1)
                            .forEach {
                                EventReport.get().commodityExposure(
                                    module = "二级商品分类",
                                    commodityId = it.id.toString()
                                )

                            }

                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        }
    }
}
