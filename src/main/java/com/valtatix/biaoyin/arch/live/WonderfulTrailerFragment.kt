/*
 * Shows trailers paged through the activity-scoped LiveViewModel and opens a live when a row is
 * tapped. Every row is redrawn on each tick of the shared interval task, which keeps the
 * countdowns current, and ticking runs only between onResume and onPause.
 */
package com.valtatix.biaoyin.arch.live

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.applyLinearConfig

class WonderfulTrailerFragment : AppListFragment() {

    /**
     * Both view models are scoped to the activity, so other fragments in it share the same
     * instances.
     */
    private val liveVm by activityViewModels<LiveViewModel>()
    private val taskVm by activityViewModels<IntervalTaskViewModel>()

    internal val targetAdapter by lazy { WonderfulTrailerAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetAdapter.setOnItemClickListener { _, _, position ->
            action { Live.start(it, targetAdapter.getItem(position)) }
        }
        targetRecyclerView()?.applyLinearConfig(targetAdapter = targetAdapter)
        // Rebinding every row makes the adapter recompute every countdown from the current time.
        taskVm.intervalChange.observe(viewLifecycleOwner) { targetAdapter.notifyDataSetChanged() }
        liveVm.wonderfulTrailerList.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.reservationLiveBroadList, targetAdapter)
        }
        // Each state emission calls loadEnd, whatever the state is.
        liveVm.wonderfulTrailerList.state.observe(viewLifecycleOwner) { loadEnd() }
    }

    override fun onLoadData(refresh: Boolean) {
        // The refresh flag is not read here, and the page to fetch comes from pageIndex alone.
        liveVm.queryWonderfulTrailer(pageIndex)
    }

    override fun onResume() {
        super.onResume()
        taskVm.startTask()
    }

    override fun onPause() {
        super.onPause()
        // Stopping here pairs with the start in onResume, so the ticks stop while the fragment is
        // paused.
        taskVm.stopTask()
    }

}
