/*
 * Backs the live pager with an in-memory list of Live entries and creates a playback or watch
 * fragment for each position, chosen by isPlayBack. Item ids are the live ids, so
 * FragmentStateAdapter can match existing fragments to entries after replace or addAll.
 */
package com.valtatix.biaoyin.arch.live.slidable

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.data.model.Live

/**
 * 可滑动直播的 ViewPager2 适配器
 */
class SlidableLiveAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {

    private val list: MutableList<Live> = mutableListOf()

    override fun getItemCount(): Int = list.size

    /**
     * Uses the live id as the stable item id; containsItem checks the same ids.
     */
    override fun getItemId(position: Int): Long = list[position].id

    override fun containsItem(itemId: Long): Boolean = list.any { it.id == itemId }

    override fun createFragment(position: Int): Fragment {
        val live = list[position]
        return if (live.isPlayBack) {
            // 回看直播，加载回看直播Fragment
            SlidableLivePlaybackFragment().apply { apply(live) }
        } else {
            // 正在直播，加载观看直播Fragment
            SlidableLiveWatchFragment().apply { apply(live) }
        }
    }

    fun addAll(list: List<Live>) {
        this.list.addAll(list)
        // Refreshes the whole pager rather than only the inserted range.
        notifyDataSetChanged()
    }

    fun replace(list: List<Live>) {
        this.list.clear()
        addAll(list)
    }

    /**
     * 设置当前页ID
     */
    fun onPageSelected(position: Int) {
        // Out-of-range positions are ignored and the previously stored id is kept.
        if (position >= 0 && position < list.size) {
            liveId = list[position].id
        }
    }

    companion object {
        /**
         * 保存当前ViewPager页面的直播ID。
         */
        var liveId: Long = 0L
    }
}
