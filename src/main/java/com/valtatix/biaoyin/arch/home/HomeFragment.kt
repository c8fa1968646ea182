/*
 * Builds the home screen from server data: a banner carousel, image modules, a sideways list of
 * followed anchors, a carousel of upcoming live shows and live-category tabs paged by a
 * ViewPager2. onViewCreated wires click handlers and observers on four activity-scoped view
 * models, then loadData fires four queries, and pull-to-refresh fires them again. The refresh
 * spinner is stopped only by the banner and custom-module observers, on either their data or their
 * state stream. The category response creates liveTabAdapter, which the tab callbacks rely on, and
 * then asks for page 1 of the followed list. mineAttentionPage is shared by loadMineAttention and
 * setupMineAttention to decide between replacing and appending.
 */
package com.valtatix.biaoyin.arch.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppTabFragment
import com.valtatix.biaoyin.arch.live.WonderfulTrailerActivity
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW1080
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.ImageModule
import com.valtatix.biaoyin.data.model.ImageModuleItem
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCategory
import com.valtatix.biaoyin.data.source.api.HomeAttentionListResponse
import com.valtatix.biaoyin.data.source.api.HomeBannerResponse
import com.valtatix.biaoyin.data.source.api.HomeLiveCategoryResponse
import com.valtatix.biaoyin.data.source.api.HomeWonderfulTrailerResponse
import com.valtatix.biaoyin.data.source.api.QueryCustomModuleResponse
import com.valtatix.biaoyin.databinding.FragmentHomeBinding
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applySize
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.cart.ShoppingCartActivity
import com.valtatix.biaoyin.ui.live.anchor.AnchorHomeActivity
import com.valtatix.biaoyin.ui.search.SearchActivity
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.util.ScrollBottomListener
import com.google.android.material.tabs.TabLayout
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

/**
 * 首页
 */
class HomeFragment : AppTabFragment<FragmentHomeBinding>() {

    /**
     * Obtained through activityViewModels, so this and the next three view models belong to the
     * host activity and outlive this fragment's view.
     */
    private val vm: HomeViewModel by activityViewModels()

    private val anchorVm: AnchorViewModel by activityViewModels()

    private val liveVm: LiveViewModel by activityViewModels()

    private val taskVm: IntervalTaskViewModel by activityViewModels()

    /**
     * Stays null until the category response reaches setupLiveCategory; onConfigureTab and
     * createViewPagerAdapter dereference it with !!, so tabs can only be set up after that
     * assignment, which is why initTab is called right after it.
     */
    private var liveTabAdapter: HomeLiveTabAdapter? = null

    override fun targetTabLayout(): TabLayout = viewBinding!!.homeTabLayout

    override fun targetViewPager(): ViewPager2 = viewBinding!!.homeTabVp

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Labels come from the same adapter that supplies the pages, so tab text and page content
        // stay index-aligned.
        tab.text = liveTabAdapter!!.title(position)
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter = liveTabAdapter!!

    override fun useLazyTab(): Boolean = true

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = FragmentHomeBinding.inflate(inflater, container, false)
    }

    /**
     * Returns true when logged in; otherwise it opens the login screen and returns false, so
     * callers simply return early.
     */
    private fun checkLogin(): Boolean {
        if (UserManager.get().isLogin) return true
        // 用户未登录，打开登录界面
        LoginActivity.start(requireActivity())
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {

            homeLogo.setOnClickListener { changeAppHost() }

            homeTabCart.setOnClickListener { openCart() }

            homeTabSearch.setOnClickListener { openSearch() }

            homeRefreshLayout.setOnRefreshListener { loadData() }

            attentionLayout.mineAttentionList.apply {
                // A followed anchor who is currently live opens their live room; otherwise the
                // anchor's home page opens with the anchor id and the whole item.
                mineAttentionAdapter.setOnItemClickListener { adapter, view, position ->
                    val data = mineAttentionAdapter.getItem(position)
                    action { context ->
                        if (data.progress) {
                            Live.start(context, data.liveBroadcast)
                        } else {
                            AnchorHomeActivity.start(context, data.anchorId, data)
                        }
                    }
                }
                // The list scrolls horizontally, which is why the paging scroll listener reacts
                // only to dx.
                applyLinearConfig(
                    WrapLinearLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL },
                    false,
                    false,
                    null,
                    mineAttentionAdapter,
                    false
                )
            }

            trailerLayout.more.setOnClickListener {
                action {
                    // 更多精彩预告
                    start(it, WonderfulTrailerActivity::class.java)
                }
            }
        }

        // 轮播图
        vm.banner.observe(viewLifecycleOwner) { response: HomeBannerResponse? ->
            setupBanner(response?.banners)
            // Stopping the refresh here ends pull-to-refresh as soon as banner data arrives,
            // without waiting for the other queries.
            finishRefresh()
        }
        // Any emission on the banner state stream hides the banner, and the refresh is stopped
        // here too so the spinner does not depend on the data stream alone.
        vm.banner.state.observe(viewLifecycleOwner) {
            goneBanner()
            finishRefresh()
        }
        // 自定义模块
        vm.customModule.observe(viewLifecycleOwner) { response: QueryCustomModuleResponse? ->
            setupCustomModule(response?.indexCustomConfigList)
            finishRefresh()
        }
        // Any emission on the module state stream hides the modules and likewise stops the
        // refresh.
        vm.customModule.state.observe(viewLifecycleOwner) {
            goneCustomModule()
            finishRefresh()
        }
        // 我的关注列表
        anchorVm.homeMineAttentionList.observe(viewLifecycleOwner) { response: HomeAttentionListResponse? ->
            setupMineAttention(response?.anchorInfoList)
        }
        // 精彩预告
        liveVm.wonderfulTrailerList.observe(viewLifecycleOwner) { response: HomeWonderfulTrailerResponse? ->
            setupWonderfulTrailer(response?.reservationLiveBroadList)
        }
        // 直播间分类列表
        liveVm.homeLiveCategory.observe(viewLifecycleOwner) { response: HomeLiveCategoryResponse? ->
            setupLiveCategory(
                response?.liveBroadcastCategoryList?.toMutableList() ?: arrayListOf(),
                response?.defaultIndex ?: 0
            )
            // The first page of the followed list is requested only after the categories arrive,
            // including after each pull-to-refresh, since loadData does not query it directly.
            loadMineAttention(true)
        }
        // 加载数据
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // 已登录，刷新我的关注列表
        if (vm.isLogin) {
            // Each resume while logged in reloads the followed list from page 1, which resets
            // mineAttentionPage.
            loadMineAttention(true)
        }
    }

    override fun onDestroyView() {
        // taskVm belongs to the activity and is handed to the trailer adapter, so its task is
        // stopped here; otherwise it would keep running after this view is gone.
        taskVm.stopTask()
        super.onDestroyView()
    }

    /**
     * Runs on first view creation and on every pull-to-refresh; the trailer query always asks for
     * page 1.
     */
    private fun loadData() {
        vm.queryBanner()
        vm.queryCustomModule()
        liveVm.queryWonderfulTrailer(1)
        liveVm.queryHomeLiveCategory()
    }

    /**
     * Goes through the nullable binding, so a call that arrives after the view is destroyed does
     * nothing.
     */
    private fun finishRefresh() {
        viewBinding?.homeRefreshLayout?.finishRefresh()
    }

    private fun changeAppHost() {
    }

    private fun openCart() {
        if (!checkLogin()) return
        ShoppingCartActivity.start(requireActivity())
    }

    private fun openSearch() {
        if (!checkLogin()) return
        SearchActivity.start(requireActivity())
        // The search click event is reported only for logged-in users, because checkLogin returns
        // earlier otherwise.
        EventReport.get().searchMainClick(true)
    }

    private fun goneBanner() {
        viewBinding?.homeTabBanner?.gone()
    }

    /**
     * A null or empty list hides the banner; otherwise the banner is configured, shown and set to
     * loop only when it has two or more images.
     */
    private fun setupBanner(banners: List<Banner>? = null) {
        if (!isAdded) return
        if (banners.isNullOrEmpty()) return goneBanner()
        try {
            viewBinding?.homeTabBanner?.apply {
                // Ties the banner to the view's lifecycle rather than the fragment's.
                addBannerLifecycleObserver(viewLifecycleOwner)
                // The height comes from vm.bannerHeight, computed from the application context.
                applyHeight(vm.bannerHeight(appContext))
                setBannerRound2(appContext.dp2px(4f))
                setIndicator(CircleIndicator(context))
                setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                setAdapter(HomeBannerAdapter(banners))
                // Clicks require login; getOrNull drops positions outside the list instead of
                // throwing.
                setOnBannerListener { data, position ->
                    if (checkLogin()) {
                        val value = banners.getOrNull(position) ?: return@setOnBannerListener
                        Banner.start(requireActivity(), value.skipType, value.skipValue)
                    }
                }
                addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Exposure events are sent per selected page: skipType 0 reports a live
                        // room and 1 reports a commodity, and any other type reports nothing.
                        banners.getOrNull(position)?.also { banner -> // 事件：广告曝光
                            when (banner.skipType) {
                                // 直播间广告
                                0 -> EventReport.get()
                                    .liveExposure("首页-Banner", 0, banner.skipValue)
                                // 商品广告
                                1 -> EventReport.get()
                                    .commodityExposure("首页-Banner", banner.skipValue)
                            }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
                // For example, a single banner leaves auto-looping off, while two banners turn it
                // on and start playback.
                if (banners.size > 1) {
                    // 多张轮播图时才能自动播放
                    isAutoLoop(true)
                    start()
                } else {
                    isAutoLoop(false)
                }
                visible()
            }
        } catch (e: Exception) {
            // If anything in the setup throws, the banner is hidden and the error is reported, so
            // a partly configured banner is never shown.
            goneBanner()
            Report.error("首页Banner配置异常", e)
        }
    }

    private fun goneCustomModule() {
        viewBinding?.homeTabImageModules?.gone()
    }

    /**
     * The container is emptied and rebuilt on every response, so a refresh does not stack
     * duplicate modules. Modules with no images are skipped; the style "style60" uses the fixed
     * three-image layout and every other style uses a row of images.
     */
    private fun setupCustomModule(data: List<ImageModule>?) {
        if (!isAdded) return
        if (data.isNullOrEmpty()) return goneCustomModule()
        viewBinding?.homeTabImageModules?.apply {
            removeAllViews()
            data.forEach {
                if (!it.images.isNullOrEmpty()) {
                    if ("style60" == it.style) {
                        createFixedModule(it)
                    } else {
                        createModule(it)
                    }
                }
            }
            visible()
        }
    }

    /**
     * Inflates one row sized to data.calculateHeight() and adds one ImageView per item. A row of
     * several images uses the square placeholder, while a single image uses the banner
     * placeholder.
     */
    private fun createModule(data: ImageModule) {
        if (!isAdded) return
        viewBinding?.homeTabImageModules?.also {
            layoutInflater.inflate(R.layout.mx_home_module, it, false).apply {
                val params = layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = data.calculateHeight()
                layoutParams = params
                d("当前自定义模块高度为：${params.height}, $data")
                (this as LinearLayout).apply {
                    data.images?.forEach { item ->
                        val view =
                            layoutInflater.inflate(R.layout.mx_home_module_image, this, false)
                                    as ImageView
                        // data.images is known to be non-null here because setupCustomModule skips
                        // modules with no images.
                        setupImageView(
                            view, item, if (data.images!!.size > 1)
                                R.drawable.channel_default_image_square
                            else
                                R.drawable.channel_default_banner
                        )
                        addView(view)
                    }
                }
            }.also { v -> it.addView(v) }
        }
    }

    /**
     * The placeholder is set immediately and also passed to ImageLoader for the picUrl sized by
     * genW1080. A click routes through Banner.start with the item's skip type and value, without
     * the login check the banner uses.
     */
    private fun setupImageView(
        value: ImageView,
        item: ImageModuleItem,
        defaultValue: Int = R.drawable.channel_default_image_square
    ) {
        if (!isAdded) return
        value.apply {
            setImageResource(defaultValue)
            // The activity is captured once, so the click handler does not call requireActivity
            // later, when it would throw if the fragment were detached.
            val activity = requireActivity()
            setOnClickListener {
                Banner.start(activity, item.skipType, item.skipValue)
            }
            ImageLoader.load(activity, value, item.picUrl.genW1080(), defaultValue)
        }
    }

    /**
     * The first slot keeps the layout's own height inside a module of calculateHeight(), and slots
     * 2 and 3 each get half of it; for example, 300 px gives 150 px each. Only the first three
     * items are used, and slots without an item are left as inflated.
     */
    private fun createFixedModule(data: ImageModule) {
        if (!isAdded) return
        viewBinding?.homeTabImageModules?.also {
            layoutInflater.inflate(R.layout.mx_home_module_fixed_three, it, false).apply {
                val viewHeight = data.calculateHeight()
                setViewHeight(this, viewHeight)
                d("当前自定义模块高度为：${viewHeight}, $data")

                val smallHeight = viewHeight / 2
                val value1 = findViewById<ImageView>(R.id.module_fixed_image1)
                val value2 = findViewById<ImageView>(R.id.module_fixed_image2).apply {
                    setViewHeight(this, smallHeight)
                }
                val value3 = findViewById<ImageView>(R.id.module_fixed_image3).apply {
                    setViewHeight(this, smallHeight)
                }
                val images = data.images
                val size = images?.size ?: 0
                // A failure while binding the images is reported, but the module view is still
                // added below.
                try {
                    if (size > 0) setupImageView(value1, images!![0])
                    if (size > 1) setupImageView(value2, images!![1])
                    if (size > 2) setupImageView(value3, images!![2])
                } catch (e: Exception) {
                    Report.error("加载自定义图片模块异常: $data", e)
                }
            }.also { v -> it.addView(v) }
        }
    }

    private fun setViewHeight(value: View, height: Int) {
        value.applySize(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * The page number most recently requested; when it is 1, the next response replaces the list
     * instead of appending to it.
     */
    private var mineAttentionPage = 1

    /**
     * Toggles the paging listener on the attention list, and does nothing while the binding is
     * null.
     */
    private fun subscribeMineAttentionScrollListener(subscribe: Boolean) {
        viewBinding?.attentionLayout?.mineAttentionList?.apply {
            if (subscribe) {
                addOnScrollListener(mineAttentionScrollListener)
            } else {
                removeOnScrollListener(mineAttentionScrollListener)
            }
        }
    }

    private val mineAttentionScrollListener = object : ScrollBottomListener() {
        override fun filter(recyclerView: RecyclerView, dx: Int, dy: Int): Boolean {
            // True only for positive dx, meaning horizontal movement toward later items.
            return dx > 0
        }

        override fun onScrollBottom() {
            // The listener is removed before the next page is requested, so further scrolling
            // cannot fire duplicate requests; setupMineAttention adds it back when the response
            // arrives.
            subscribeMineAttentionScrollListener(false)
            loadMineAttention(false)
        }
    }

    /**
     * For example, page 2 becomes 3 on a scroll load, and any refresh sets it to 1. When not
     * logged in nothing happens, the page number stays the same, and the listener removed by
     * onScrollBottom is not added back.
     */
    private fun loadMineAttention(refresh: Boolean) {
        if (vm.isLogin) {
            mineAttentionPage = if (refresh) 1 else mineAttentionPage + 1
            anchorVm.queryHomeMineAttentionList(mineAttentionPage)
        }
    }

    /**
     * Kept on the fragment rather than the binding, so the same adapter and its items are reused
     * when the view is recreated.
     */
    private val mineAttentionAdapter by lazy { HomeMineAttentionAdapter() }

    /**
     * Page 1 replaces the list and later pages append only non-empty results. The section is shown
     * and paging is re-armed whenever any items exist, so an empty later page still lets the next
     * scroll request the page after it.
     */
    private fun setupMineAttention(data: List<Attention>?) {
        if (!isAdded) return
        viewBinding?.attentionLayout?.apply {
            if (mineAttentionPage == 1) {
                mineAttentionAdapter.setList(data)
            } else if (!data.isNullOrEmpty()) {
                mineAttentionAdapter.addData(data)
            }
            if (mineAttentionAdapter.itemCount > 0) {
                mineAttentionLayout.visible()
                subscribeMineAttentionScrollListener(true)
            } else {
                mineAttentionLayout.gone()
                subscribeMineAttentionScrollListener(false)
            }
        }
    }

    /**
     * A null or empty list hides the section; otherwise the carousel is bound, user swiping is
     * turned off and it loops only when there are two or more shows.
     */
    private fun setupWonderfulTrailer(data: List<Live>?) {
        if (!isAdded) return
        if (data.isNullOrEmpty()) return visibleWonderfulTrailer(false)
        try {
            viewBinding?.trailerLayout?.apply {
                trailerBanner.apply {
                    addBannerLifecycleObserver(viewLifecycleOwner)
                    setAdapter(WonderfulTrailerBannerAdapter(data, taskVm, viewLifecycleOwner))
                    setOnBannerListener { _, position ->
                        if (checkLogin()) {
                            val live = data.getOrNull(position) ?: return@setOnBannerListener
                            // Clicks require login and open the live room of the tapped show, with
                            // out-of-range positions ignored.
                            action { Live.start(it, live) }
                        }
                    }
                    addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            // The range check keeps notifyItemChanged from receiving a position
                            // outside the data.
                            if (position in 0 until data.size) {
                                // Rebinding the newly selected page refreshes what that page
                                // shows.
                                adapter.notifyItemChanged(position)
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) {}
                    })
                    // With swiping disabled, pages change only through auto-loop.
                    setUserInputEnabled(false)
                    if (data.size > 1) {
                        // 多个精彩预告时才能自动播放
                        isAutoLoop(true)
                        start()
                    } else {
                        isAutoLoop(false)
                    }
                    visibleWonderfulTrailer(true)
                }
            }
        } catch (e: Exception) {
            visibleWonderfulTrailer(false)
            Report.error("首页精彩预告配置异常", e)
        }
    }

    private fun visibleWonderfulTrailer(visible: Boolean) {
        viewBinding?.trailerLayout?.wonderfulTrailerLayout?.apply {
            if (visible) {
                visible()
            } else {
                gone()
            }
        }
    }

    /**
     * When logged in, the ATTENTION tab is inserted at index 0 before the adapter is built;
     * defaultIndex is then applied to that final list.
     */
    private fun setupLiveCategory(data: MutableList<LiveCategory>, defaultIndex: Int) {
        try {
            if (vm.isLogin) {
                // 登录了，显示我的关注平台
                data.add(0, LiveCategory.ATTENTION)
            }
            liveTabAdapter = HomeLiveTabAdapter(this, data)
            initTab()
            // 4个以上可以滑动展示
            targetTabLayout().apply {
                // Tabs scroll when there are more than four; for example, four server categories
                // plus ATTENTION make five, which gives MODE_AUTO, while exactly four gives
                // MODE_FIXED.
                setTabMode(if (data.size > 4) TabLayout.MODE_AUTO else TabLayout.MODE_FIXED)
                chooseTab(defaultIndex)
            }
        } catch (e: Exception) {
            // Any exception during tab setup is reported together with its message.
            Report.error("setupLiveCategory:" + e.message, e)
        }
    }

}
