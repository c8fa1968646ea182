/*
 * Implements a search screen with a header input, a history tag list and a hot-word tag list,
 * which are swapped for a three-tab result pager once a search runs. Saved history is loaded at
 * startup and hot words are requested at startup. Every entry path (the send or enter key, the
 * header button, a history tag or a hot tag) ends in onSearch. onSearch stores the keyword in the
 * companion, records it in the in-memory history, pushes it to all three result fragments through
 * TabAdapter and switches the layout. The history list is written back as JSON whenever the
 * activity stops.
 */
package com.valtatix.biaoyin.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.search.SearchLiveFragment
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.HotSearchResponse
import com.valtatix.biaoyin.data.source.remote.HotWords
import com.valtatix.biaoyin.data.source.remote.SearchApi
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken

/**
 * @description 搜索页面
 */
class SearchActivity : CommonTabViewPagerActivity() {

    private val search_header_back by lazy { findViewById<ImageView>(R.id.search_header_back) }
    private val search_header_input by lazy { findViewById<EditText>(R.id.search_header_input) }
    private val search_header_clear by lazy { findViewById<ImageView>(R.id.search_header_clear) }
    private val search_header_menu by lazy { findViewById<TextView>(R.id.search_header_menu) }
    private val search_history_label by lazy { findViewById<TextView>(R.id.search_history_label) }
    private val search_history_delete by lazy { findViewById<ImageView>(R.id.search_history_delete) }
    private val search_history by lazy { findViewById<FlexboxLayout>(R.id.search_history) }
    private val search_hot_label by lazy { findViewById<TextView>(R.id.search_hot_label) }
    private val search_hot by lazy { findViewById<FlexboxLayout>(R.id.search_hot) }

    /**
     * Companion fields are shared by every SearchActivity instance, so searchKeyword and both
     * entry flags outlive a single screen; reset() clears only the two flags, not the keyword.
     */
    companion object {
        var searchKeyword = ""
        var isHotSearch = false //是否通过热搜进入的搜索
        var isHistorySearch = false //是否通过历史进入的搜索
        fun reset() {
            isHotSearch = false
            isHistorySearch = false
        }

        fun start(context: Activity) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val xml by lazy { Xml.get() }
    private val tabAdapter by lazy { TabAdapter(this) }
    /**
     * Holds keywords in insertion order without duplicates; onSearch adds to it, and it is the
     * source for both the tag views and the saved JSON.
     */
    private val searchHistory = mutableListOf<String>()
    /**
     * Filled only by showHotSearch; changeContentUI reads its emptiness to decide whether the hot
     * section may be shown.
     */
    private val hotSearch = mutableListOf<String>()

    override fun targetTabLayout(): TabLayout = findViewById(R.id.search_tab)

    override fun targetViewPager(): ViewPager2 = findViewById(R.id.search_vp)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Clears a keyword that a previous instance left in the static field before any result
        // fragment can read it.
        searchKeyword = ""
        setupUI()
        showSearchHistory()
        queryHotSearch()
    }

    override fun onStop() {
        super.onStop()
        // The history is persisted only here, so searches made since the last stop are lost if the
        // activity never reaches onStop.
        saveSearchHistory()
    }

    private fun setupUI() {
        search_header_back.setOnClickListener { finish() }
        search_header_clear.setOnClickListener { search_header_input.setText("") }
        search_header_menu.setOnClickListener { onSearch() }
        search_history_delete.setOnClickListener { onDeleteHistory() }
        search_header_input.setOnEditorActionListener { _, actionId, event ->
            if (EditorInfo.IME_ACTION_SEND == actionId || KeyEvent.KEYCODE_ENTER == event?.keyCode) {
                onSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        search_header_input.setOnClickListener {
            //统计搜索按钮 点击行为
            EventReport.get().searchMainClick(false)
        }

        // Starts in history mode, with the tabs and pager hidden.
        changeContentUI(false)
    }

    /**
     * 切换UI显示 记录搜索历史或搜索结果显示
     */
    private fun changeContentUI(showResult: Boolean) {
        val tabLayout = targetTabLayout()
        if (showResult) tabLayout.visible() else tabLayout.gone()
        val viewPager = targetViewPager()
        if (showResult) viewPager.visible() else viewPager.gone()
        if (showResult) search_history_label.gone() else search_history_label.visible()
        if (showResult) search_history.gone() else search_history.visible()
        // On return to history mode with no hot words loaded, the hot label and list keep their
        // current visibility; a failed or empty hot-word request therefore leaves them as the
        // layout set them.
        if (!showResult && hotSearch.isEmpty()) return
        if (showResult) search_hot_label.gone() else search_hot_label.visible()
        if (showResult) search_hot.gone() else search_hot.visible()
    }

    /**
     * 展示历史搜索
     */
    private fun showSearchHistory() {
        //异步任务 从本地缓存获取之前的记录
        this.async {
            searchHistory.clear()
            val historyJson = xml.searchHistory
            // An empty string means either that nothing was saved yet or that onDeleteHistory
            // cleared it, so parsing is skipped and the list stays empty.
            if (historyJson.isNotEmpty()) {
                val historyList: List<String> = GSON.fromJson(
                    historyJson,
                    object : TypeToken<List<String>>() {}.type
                )
                searchHistory.addAll(historyList)
            }
        }.ui {
            // Tags are rebuilt from scratch, so calling this again never duplicates views.
            search_history.removeAllViews()
            for (history in searchHistory) {
                val inflate = layoutInflater.inflate(
                    R.layout.mx_search_tag, search_history, false
                )
                inflate.findViewById<TextView>(R.id.search_tag_name).text = history
                inflate.setOnClickListener {
                    search_header_input.setText(history)
                    // The flag is set before onSearch; onSearch itself never clears it, which is
                    // left to reset().
                    isHistorySearch = true
                    onSearch()
                }
                if (inflate.parent != null) {
                    (inflate.parent as ViewGroup).removeView(inflate)
                }
                search_history.addView(inflate)
            }
        }
    }

    /**
     * 保存搜索记录
     */
    private fun saveSearchHistory() {
        taskOnIO {
            xml.searchHistory = searchHistory.toJson()
        }
    }

    /**
     * 请求热搜
     */
    private fun queryHotSearch() {
        SearchApi.get().hotWord(object : ApiCallback<HotSearchResponse>() {
            override fun onSuccess(t: HotSearchResponse?) {
                super.onSuccess(t)
                val hotSearchList = t?.hotSearchList
                // A null response, a null list or an empty list leaves the hot section untouched.
                if (!hotSearchList.isNullOrEmpty()) {
                    showHotSearch(hotSearchList)
                }
            }
        })
    }

    private fun showHotSearch(list: List<HotWords>) {
        // Label and list are made visible before filtering, so they appear even if every entry is
        // later skipped for having an empty word.
        hotSearch.clear()
        search_hot_label.visible()
        search_hot.visible()
        search_hot.removeAllViews()
        for (hotWord in list) {
            val hotWordWord = hotWord.hotWord
            // Only non-empty words become tags and enter hotSearch, so hotSearch can be shorter
            // than list.
            if (hotWordWord.isNullOrEmpty()) continue
            hotSearch.add(hotWordWord)

            val inflate: View = layoutInflater.inflate(
                R.layout.mx_search_tag, search_hot, false
            )
            inflate.findViewById<TextView>(R.id.search_tag_name).text = hotWordWord
            inflate.findViewById<TextView>(R.id.search_tag_icon).let { imageView ->
                imageView.visible()
                imageView.text = hotWord.hotText()
            }
            inflate.setOnClickListener {
                search_header_input.setText(hotWordWord)
                isHotSearch = true
                onSearch()
            }
            if (inflate.parent != null) {
                (inflate.parent as ViewGroup).removeView(inflate)
            }
            search_hot.addView(inflate)
        }
    }

    /**
     * 开始搜索
     */
    private fun onSearch() {
        val currentKeyword = search_header_input.text()
        // Blank input, for example "   ", is ignored: no history entry, no tab update and the
        // layout stays as it is.
        if (currentKeyword.isBlank()) return
        searchKeyword = currentKeyword
        // A repeat keyword keeps its original position in the history rather than moving to the
        // end.
        if (!searchHistory.contains(currentKeyword)) {
            searchHistory.add(searchKeyword)
        }
        // Reaches all three fragments, including tabs the pager has not yet shown.
        tabAdapter.onSearch(searchKeyword)
        // Hides both history and hot sections whatever hotSearch holds; only the return to history
        // mode checks it.
        changeContentUI(true)
        hideKeyboard(this, search_header_input)
    }

    /**
     * 删除历史记录
     */
    private fun onDeleteHistory() {
        //异步任务 清空本地缓存的记录
        this.async {
            searchHistory.clear()
            // Writing the empty string makes the next showSearchHistory skip parsing and load
            // nothing.
            xml.searchHistory = ""
        }.ui {
            search_history.removeAllViews()
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Titles must match createFragment's order: 0 live, 1 commodity, 2 anchor.
        when (position) {
            0 -> tab.text = "直播间"
            1 -> tab.text = "商品"
            2 -> tab.text = "主播"
        }
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter = tabAdapter

    /**
     * Acts as the pager adapter and as the target for search keywords, so the fragments the pager
     * shows are the same ones that receive keywords.
     */
    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity),
        SearchInterface {
        /**
         * Each fragment is created once and reused; the pager and onSearch always refer to the
         * same three instances.
         */
        private val live by lazy { SearchLiveFragment() }
        private val commodity by lazy { SearchCommodityFragment() }
        private val anchor by lazy { SearchAnchorFragment() }
        /**
         * Must stay equal to the number of titles set in onConfigureTab.
         */
        override fun getItemCount(): Int = 3
        /**
         * Any position other than 1 or 2 falls back to the live fragment.
         */
        override fun createFragment(position: Int): Fragment = when (position) {
            1 -> commodity
            2 -> anchor
            else -> live
        }

        /**
         * 开始搜索的时候
         */
        override fun onSearch(content: String) {
            // Accessing each lazy property here creates that fragment if the pager has not done so
            // yet.
            live.onSearch(content)
            commodity.onSearch(content)
            anchor.onSearch(content)
        }
    }


    override fun canBack(): Boolean = false

    override fun layout(): Int = R.layout.mx_activity_search

    override fun useStatusBarTransparent(): Boolean = true

}
