/*
 * Shows commodity search results in a three-column grid and tracks which commodities the user has
 * ticked. onSearch stores the query and calls onRefresh, and onLoadData sends the stored query
 * with pageIndex to the view model. The view model's observers fill the adapter and end the
 * loading state. Tapping an item's content flips its entry in chooseItems, redraws that row and
 * passes the new state to onCommodityCheckStatusChanged for subclasses. resetChooseList and
 * getChooseCommodity let callers seed and read the selection.
 */
package com.valtatix.biaoyin.arch.live.search

import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.SearchViewModel
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.util.MiaoXiLog

open class SearchLiveCommodityFragment : AppListFragment(), SearchCommodityInterface {

    private var searchVm: SearchViewModel? = null
    private var content: String = ""

    /**
     * Keyed by commodity id. An id that is unticked later stays in the map with the value false,
     * so readers must check the value and not just whether the key is present.
     */
    private val chooseItems = LongSparseArray<Boolean>()

    override fun isCommodityChecked(id: Long): Boolean {
        return chooseItems.get(id) ?: false
    }

    override fun onCommodityCoverClick(item: Commodity, position: Int) {
        action {
            CommodityActivity.start(it, item.id)
        }
    }

    override fun onCommodityContentClick(item: Commodity, position: Int) {
        // Flips the stored state, so the first tap on an id that is not in the map ticks it.
        val isCheck = !isCommodityChecked(item.id)
        MiaoXiLog.d(label(), "商品选择：position:${position}, id:${item.id}, isCheck:${isCheck}")
        chooseItems.put(item.id, isCheck)
        targetAdapter.notifyItemChanged(position)
        onCommodityCheckStatusChanged(item, position, isCheck)
    }
    protected val targetAdapter: SearchCommodityAdapter by lazy {
        SearchCommodityAdapter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetRecyclerView()?.applyGridConfig(3, adapter = targetAdapter)
        applyViewModel()
    }

    open fun applyViewModel() {
        val vm = SearchViewModel().also {
            searchVm = it
        }
        vm.commodity.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.itemFullVOList, targetAdapter)
        }
        vm.commodity.state.observe(viewLifecycleOwner) {
            loadEnd()
        }
    }

    open fun onCommodityCheckStatusChanged(item: Commodity, position: Int, isCheck: Boolean) {

    }
    override fun onLoadData(refresh: Boolean) {
        if (!isAdded) {
            return
        }
        // An empty query sends no request and only ends loading, so nothing is fetched without a
        // keyword.
        if (content.isNotEmpty()) {
            searchVm?.searchCommodity(content, pageIndex)
        } else {
            loadEnd()
        }
    }

    /**
     * Replaces the whole selection, and null or an empty list leaves nothing ticked. The adapter
     * is not redrawn here, so callers follow with refreshAdapter.
     */
    fun resetChooseList(ids: List<Long>? = null) {
        chooseItems.clear()
        ids?.onEach {
            chooseItems.put(it, true)
        }
    }

    fun refreshAdapter() {
        if (!isAdded) {
            return
        }
        targetAdapter.notifyDataSetChanged()
    }

    fun getChooseCommodity(): List<Long> {
        val ids = mutableListOf<Long>()
        val size = chooseItems.size()
        for (i in 0.until(size)) {
            val key = chooseItems.keyAt(i)
            if (chooseItems.valueAt(i)) {
                ids.add(key)
            }
        }
        return ids
    }

    /**
     * 搜索
     */
    fun onSearch(content: String) {
        if (!isAdded) {
            return
        }
        this.content = content
        if (content.isEmpty()) {
            toast("请输入搜索内容")
            targetAdapter.setList(null)
            return
        }
        onRefresh()
    }
}
