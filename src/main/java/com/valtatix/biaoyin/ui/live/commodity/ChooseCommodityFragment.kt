/*
 * Base list screen for choosing commodities for a live: it shows a three-column grid and keeps a
 * per-id checked map seeded from ChooseCommodityActivity.previewCommodityIds. Tapping a row
 * toggles its entry in both the map and that shared list, then asks the host activity to refresh
 * and rebinds the tapped row. Subclasses only supply onLoadData.
 */
package com.valtatix.biaoyin.ui.live.commodity

import android.util.LongSparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.ui.live.ChooseCommodityActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Description: 选择商品Fragment（抽象）
 */
abstract class ChooseCommodityFragment : CommonListFragment(), CheckedInterface {

    /**
     * Only a stored true counts as checked; a missing id and a stored false both read as
     * unchecked.
     */
    private val chooseItems = LongSparseArray<Boolean>()
    protected val targetAdapter: ChooseCommodityAdapter by lazy {
        ChooseCommodityAdapter()
    }

    override fun layout(): Int = R.layout.mx_fragment_choose_commodity

    /**
     * The !! makes this throw if it is called while the fragment has no view.
     */
    override fun targetRecyclerView(): RecyclerView = view?.findViewById<RecyclerView>(R.id.choose_commodity_list)!!

    override fun targetRefreshLayout(): SmartRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.choose_commodity_refresh_layout)!!

    override fun isChecked(id: Long): Boolean {
        val value = chooseItems.get(id)
        return value != null && value
    }

    override fun onChooseFinish() {
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyGridConfig(
            targetSpanCount = 3,
            targetAdapter = targetAdapter)
        initChooseItems()
    }

    fun initChooseItems(){
        // Clearing first means ids removed from the shared list since the last call do not stay
        // checked.
        chooseItems.clear()
        for (id in ChooseCommodityActivity.previewCommodityIds){
            chooseItems.put(id.toLong(), true)
        }
    }

    inner class ChooseCommodityAdapter : AbsChooseCommodityAdapter() {

        override fun onItemCoverClick(item: Commodity, position: Int) {
            CommodityActivity.start(targetActivity, item.id)
        }

        override fun onItemContentClick(item: Commodity, position: Int) {
            val currentIsCheck = !isChecked(item.id)
            MiaoXiLog.d(label(), "商品选择：position:$position, id:${item.id}, isCheck:$currentIsCheck")
            chooseItems.put(item.id, currentIsCheck)

            if (currentIsCheck) {
                ChooseCommodityActivity.previewCommodityIds.add(item.id)
            } else {
                ChooseCommodityActivity.previewCommodityIds.remove(item.id)
            }

            // The host activity is refreshed only when it implements RefreshInterface. The row is
            // rebound last so that convert redraws the checkbox from the updated map.
            if(targetActivity is RefreshInterface){
                (targetActivity as RefreshInterface).onRefresh()
            }
            targetAdapter.notifyItemChanged(position)
        }

        override fun isItemChecked(id: Long): Boolean =  this@ChooseCommodityFragment.isChecked(id)

    }

}
