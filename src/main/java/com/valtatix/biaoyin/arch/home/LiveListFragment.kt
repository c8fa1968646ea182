/*
 * Shows one live category's rooms and ads in a two-column grid and reports which live rooms scroll
 * into view. newInstance stores the category as a fragment argument and onObtainParams reads it
 * back. onViewCreated builds the adapter and click handling, then observes the view model's list
 * and error state. onLoadData asks LiveViewModel for the current page of that category. The scroll
 * listener is added in onResume and removed in onPause, so exposure is reported only while the
 * fragment is resumed.
 */
package com.valtatix.biaoyin.arch.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCategory
import com.valtatix.biaoyin.data.source.api.HomeLiveListByCategoryItem
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.util.VisibleItemsListener
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播列表Fragment
 */
internal class LiveListFragment : AppListFragment() {

    /**
     * Created lazily and owned by this fragment only, so it is cleared when the fragment is destroyed.
     */
    private val vm by lazy { ViewModelProvider(this).get(LiveViewModel::class.java) }

    private var targetAdapter: LiveAdapter? = null

    private var category: LiveCategory? = null

    override fun onObtainParams() {
        val argument: Serializable? = getSerializableArgument(KEY_LIVE_CATEGORY)
        if (argument != null) {
            // If the argument is missing, category stays null and onViewCreated returns before
            // building any adapter or observers.
            category = argument as LiveCategory
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no category, targetAdapter stays null, so clicks, the empty view and exposure
        // reporting all do nothing.
        if (category == null) {
            return
        }
        targetAdapter = LiveAdapter(Live.coverHeightWithScreen(appContext)).apply {
            setOnItemClickListener { _, _, position ->
                action { act ->
                    if (!UserManager.get().isLogin) {
                        LoginActivity.start(act)
                        return@action
                    }
                    // The item is read through targetAdapter when the tap happens. After
                    // onDestroyView sets targetAdapter to null, a late tap returns here.
                    val item = targetAdapter?.getItem(position) ?: return@action
                    // Type 1 opens the live room from liveObject and type 2 follows the ad's skip
                    // target. Any other type is ignored.
                    when(item.type) {
                        // 直播间
                        1 -> {
                            Live.start(act, item.liveObject)
                        }
                        // 广告
                        2 -> {
                            Banner.start(act, item.adObject?.skipType, item.adObject?.skipValue)
                        }
                    }
                }
            }
        }
        val recyclerView = targetRecyclerView()
        if (recyclerView != null) {
            // Two columns, in normal top-to-bottom order.
            recyclerView.applyGridConfig(2, adapter = targetAdapter, reverseLayout = false)
        }
        targetAdapter?.apply {
            setEmptyView(R.layout.mx_common_empty_small)
            isUseEmpty = true
        }
        vm.homeCategoryLiveList.observe(viewLifecycleOwner) {
            // Each result's broadcastList goes to the base class together with the adapter.
            setupDataWithRefresh(it?.broadcastList, targetAdapter)
        }
        vm.homeCategoryLiveList.state.observe(viewLifecycleOwner) {
            // On an error state the message is shown in a toast and loadEnd is called.
            toast("查询直播列表失败：${it.message}")
            loadEnd()
        }
    }

    override fun onResume() {
        super.onResume()
        // Adding in onResume and removing in onPause keeps one registration per resume, so the
        // listener is never stacked twice.
        targetRecyclerView()?.addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        targetRecyclerView()?.removeOnScrollListener(scrollListener)
    }

    override fun onLoadData(refresh: Boolean) {
        // A null category falls back to id 0L.
        vm.queryHomeLiveList(pageIndex, category?.id ?: 0L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter holds item views, so the reference is dropped along with the view.
        targetAdapter = null
    }

    override fun enableRefresh(): Boolean {
        return false
    }

    override fun autoRefresh(): Boolean {
        return true
    }

    private val scrollListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            try {
                // subList's end is exclusive, so +1 includes the last visible row. With first=2
                // and last=5 it yields rows 2..5, four items. Out-of-range positions throw, and
                // the catch below ignores that.
                targetAdapter?.data?.subList(firstVisiblePosition, lastVisiblePosition + 1)?.let {
                    if (it.isNotEmpty()) {
                        // A copy is handed on so the background coroutine does not read through a
                        // view of the adapter's live data list.
                        reportLiveExposure(it.toMutableList())
                    }
                }
            } catch (e: Exception) {
                // do nothing...
            }
        }
    }

    private fun reportLiveExposure(items: MutableList<HomeLiveListByCategoryItem>) {
        // Reporting runs on Dispatchers.Default inside lifecycleScope, so it is cancelled with the
        // fragment.
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                try {
                    for (item in items) {
                        // Ad rows have no liveObject and are skipped.
                        val live = item.liveObject ?: continue
                        EventReport.get().liveExposure("首页-${category?.name}", live.anchorId, live.id.toString())
                    }
                } catch (e: Exception) {
                    // Any exception ends reporting for the rest of this batch and is logged once.
                    Report.error("LiveListViewModel:reportLiveExposure:直播曝光异常", e)
                }
            }
        }
    }

    companion object {
        private const val KEY_LIVE_CATEGORY = "liveCategory"
        fun newInstance(category: LiveCategory): LiveListFragment {
            return LiveListFragment().apply {
                addSerializableArgument(KEY_LIVE_CATEGORY, category)
            }
        }
    }
}
