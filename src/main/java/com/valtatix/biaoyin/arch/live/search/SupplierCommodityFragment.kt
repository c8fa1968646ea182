/*
 * Reuses the search grid to list a supplier's commodities from a view model shared with the host
 * activity, requesting pages with userId() from vm.um() and pageIndex. Ticking or unticking an
 * item also adds the id to or removes it from ChooseCommodityActivity.previewCommodityIds. It then
 * asks the host activity to refresh if that activity implements RefreshInterface.
 */
package com.valtatix.biaoyin.arch.live.search

import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.arch.vm.LiveCommodityViewModel
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.ui.live.ChooseCommodityActivity

class SupplierCommodityFragment : SearchLiveCommodityFragment() {
    private val vm: LiveCommodityViewModel by activityViewModels()

    override fun applyViewModel() {
        vm.supplierCommodityList.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.list, targetAdapter)
        }
        vm.supplierCommodityList.state.observe(viewLifecycleOwner) {
            loadEnd()
        }
    }

    override fun onCommodityCheckStatusChanged(item: Commodity, position: Int, isCheck: Boolean) {
        val id = item.id
        if (isCheck) {
            ChooseCommodityActivity.previewCommodityIds.add(id)
        } else {
            ChooseCommodityActivity.previewCommodityIds.remove(id)
        }
        action {
            (it as? RefreshInterface)?.onRefresh()
        }
    }
    /**
     * Unlike the parent, this loads without any search query and without the isAdded check.
     */
    override fun onLoadData(refresh: Boolean) {
        vm.querySupplierCommodity(vm.um().userId(), pageIndex)
    }
}
