/*
 * Lists platform commodities from the activity-scoped LiveCommodityViewModel in the inherited
 * search list. Each check toggle updates the shared preview ID set. Loads go from onLoadData to
 * queryPlatformCommodity with the current pageIndex. Results fill targetAdapter, and any state
 * emission ends the load.
 */
package com.valtatix.biaoyin.arch.live.search

import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.arch.vm.LiveCommodityViewModel
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.ui.live.ChooseCommodityActivity

class PlatformCommodityFragment : SearchLiveCommodityFragment() {

    /**
     * Scoped to the host activity, so its data outlives this fragment's view.
     */
    private val vm: LiveCommodityViewModel by activityViewModels()

    override fun applyViewModel() {
        vm.platformCommodityList.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.list, targetAdapter)
        }
        // Any state value ends loading, whatever the state is.
        vm.platformCommodityList.state.observe(viewLifecycleOwner) {
            loadEnd()
        }
    }

    override fun onCommodityCheckStatusChanged(item: Commodity, position: Int, isCheck: Boolean) {
        item.id.let {
            if (isCheck) {
                ChooseCommodityActivity.previewCommodityIds.add(it)
            } else {
                ChooseCommodityActivity.previewCommodityIds.remove(it)
            }
        }
        // After the ID set changes, the action target refreshes only if it implements
        // RefreshInterface.
        action {
            if (it is RefreshInterface) {
                it.onRefresh()
            }
        }
    }

    override fun onLoadData(refresh: Boolean) {
        vm.queryPlatformCommodity(pageIndex)
    }
}
