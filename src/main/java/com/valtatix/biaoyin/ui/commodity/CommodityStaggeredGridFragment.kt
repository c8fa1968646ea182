/*
 * Abstract base for commodity grids. It supplies the layout, finds the refresh and list views by
 * id, and holds one lazy CommodityStaggeredGridAdapter. initView wires item clicks to onItemClick
 * and then applies a staggered grid with spanCount columns.
 */
package com.valtatix.biaoyin.ui.commodity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.applyStaggeredGridConfig
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * desc   : 商品展示
 */
abstract class CommodityStaggeredGridFragment : CommonListFragment() {

    protected val targetAdapter by lazy {
        CommodityStaggeredGridAdapter()
    }

    /**
     * Looked up through requireView, so this can only be called once the view exists.
     */
    override fun targetRefreshLayout(): SmartRefreshLayout {
        return requireView().findViewById(R.id.commodity_staggered_grid_refresh_layout)
    }

    override fun targetRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.commodity_staggered_grid_list)
    }

    /**
     * Subclasses override this for a different column count.
     */
    open fun spanCount() = 2

    override fun layout(): Int = R.layout.mx_commodity_staggered_grid

    /**
     * By default opens CommodityActivity for the tapped item's id; subclasses may override.
     */
    open fun onItemClick(commodity: Commodity) {
        CommodityActivity.start(targetActivity, commodity.id)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetAdapter.setOnItemClickListener { _, _, position ->
            onItemClick(targetAdapter.getItem(position))
        }
        targetRecyclerView().applyStaggeredGridConfig(spanCount(), adapter = targetAdapter)
    }

}
