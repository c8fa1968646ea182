package com.valtatix.biaoyin.arch.home

import android.util.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.data.model.LiveCategory

class HomeLiveTabAdapter(
        fragment: Fragment, private val list: List<LiveCategory>
) : FragmentStateAdapter(fragment) {

    /**
     * Cache keyed by category id. Two categories with the same id would share one fragment.
     */
    private val fragments = LongSparseArray<AppListFragment>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        val liveCategory = list[position]
        // A page the pager asks for again gets a new fragment, which replaces the cached one.
        // Only the ATTENTION category gets the followed-list fragment. Every other category
        // gets a generic live list.
        val fragment = if (LiveCategory.ATTENTION.id == liveCategory.id) {
            AttentionLiveListFragment.newInstance(liveCategory)
        } else {
            LiveListFragment.newInstance(liveCategory)
        }
        fragments.put(liveCategory.id, fragment)
        return fragment
    }

    fun refresh() {
        // Only fragments created so far are refreshed. Tabs never opened have no entry and are
        // skipped.
        fragments.run {
            for (i in 0 until size()) {
                val key = keyAt(i)
                valueAt(i).onRefresh()
            }
        }
    }

    fun title(position: Int): String? {
        return list[position].name
    }
}
