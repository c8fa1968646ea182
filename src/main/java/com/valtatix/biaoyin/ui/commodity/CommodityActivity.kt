/*
 * Shows one commodity's detail page: price, coupons, services, a banner that may start with a
 * video, detail images and a horizontal list of the same supplier's other goods. The commodity id
 * and an optional live room come in through the intent extras written by start. initView rejects a
 * zero id, wires the buttons and calls queryCommodityDetail; its success callback runs setupUI,
 * which fills the page and then calls queryDetailRecommend for the supplier list. The fetched
 * response, supplier id and name are kept in fields so later taps (help, buy, share) can read
 * them. The banner's video player is looked up lazily and held weakly, so the lifecycle methods
 * can pause, resume and release it.
 */
package com.valtatix.biaoyin.ui.commodity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.loadDynamic
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CommodityApi
import com.valtatix.biaoyin.data.source.remote.CommodityDetailRecommendResponse
import com.valtatix.biaoyin.data.source.remote.CommodityDetailResponse
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.banner.CommodityBannerAdapter
import com.valtatix.biaoyin.ui.banner.VideoHolder
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.cart.ShoppingCartActivity
import com.valtatix.biaoyin.ui.coupon.user.ObtainCouponFragment
import com.valtatix.biaoyin.ui.image.GalleryActivity
import com.valtatix.biaoyin.ui.live.temp.LivePlayFloatViewManager
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithCommodity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.util.VisibleItemsListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class CommodityActivity : AppBaseActivity() {

    /**
     * Read once on first use and reused for the rest of the page's life, so it decides which
     * bottom menu setupUI shows.
     */
    private val isTourists: Boolean by lazy { userManager.isTourists() }

    /**
     * Banner URLs copied from the commodity's bannerFullItems each time setupBannerItems runs; the
     * banner adapter and the non-video click path both read this list.
     */
    private val bannerItems = mutableListOf<String>()

    /**
     * Filled from the banner's VideoHolder the first time page 0 scrolls; the weak reference lets
     * the player view be collected, so every use goes through get() with a null check.
     */
    internal var player: WeakReference<StandardGSYVideoPlayer>? = null
    /**
     * Stays 0 when the intent has no id extra, and initView then closes the page.
     */
    private var commodityId = 0L
    /**
     * Copied from the loaded commodity; onHelp opens a chat only when this is above zero.
     */
    private var supplierId: Long? = null
    private var supplierName: String? = null
    /**
     * Set by each successful detail query and read later by onShare and openSku; stays null until
     * the first answer arrives.
     */
    private var response: CommodityDetailResponse? = null
    /**
     * Replaced by a new adapter on every recommend load; the scroll listener reads whichever
     * adapter is current.
     */
    internal var recommendAdapter: RecommendAdapter? = null
    /**
     * Only set when the page is opened from a live room; it controls the floating live window and
     * is passed to exposure, detail and share reports.
     */
    internal var live: Live? = null

    /**
     * Reports an exposure for each recommended commodity whose position falls in the visible
     * range.
     */
    private val scrollListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            lifecycleScope.launch {
                // Copies the adapter's list on the main thread so the background work below does
                // not read a list the adapter may change.
                val data = recommendAdapter?.data?.toList()
                withContext(Dispatchers.Default) {
                    try {
                        // The end index is exclusive, so visible positions 2 to 4 give subList(2,
                        // 5), three items; a range past the copied list throws and is dropped by
                        // the catch below.
                        data?.subList(firstVisiblePosition, lastVisiblePosition + 1)
                            .let {
                                if (it.isNullOrEmpty()) {
                                    // Nothing visible or no adapter yet, so no report is sent.
                                    return@withContext
                                }
                                for (commodity in it) {
                                    EventReport.get().commodityExposure(
                                        "商品详情页-推荐商品列表", commodity.id.toString(), live = live?.id)
                                }
                            }
                    } catch (e: Exception) {
                        // 忽略异常
                    }
                }
            }
        }
    }


    /**
     * Each resume adds the listener and each pause removes it, so it is registered once while the
     * page is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.recommend_shop_rv).addOnScrollListener(scrollListener)
        // Continues the banner video if one was captured and is still alive.
        player?.get()?.onVideoResume()
        // 从直播间进入时，显示直播小窗
        if (live != null) LivePlayFloatViewManager.get().show(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<RecyclerView>(R.id.recommend_shop_rv).removeOnScrollListener(scrollListener)
        // Pauses the banner video and hides the floating live window while the page is in the
        // background.
        player?.get()?.onVideoPause()
        LivePlayFloatViewManager.get().dismiss(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the video players before the base class tears the activity down.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Detaches the player's callbacks so they do not fire while the activity is finishing.
        player?.get()?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    override fun canBack(): Boolean {
        return false
    }

    override fun layout() = R.layout.mx_activity_commodity

    /**
     * Reads the intent extras before the views are built; an absent id leaves commodityId at 0.
     */
    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_COMMODITY_ID)) {
            commodityId = intent.getLongExtra(KEY_COMMODITY_ID, 0L)
        }
        if (intent.hasExtra(KEY_LIVE)) {
            live = intent.getSerializableExtra(KEY_LIVE) as Live
        }
    }

    /**
     * The zero-id check comes first, so no click handlers are wired and no query is sent for a
     * page that is closing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        if (commodityId == 0L) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.commodity_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.commodity_menu_help).setOnClickListener {
            onHelp()
        }
        findViewById<TextView>(R.id.commodity_menu_cart).setOnClickListener {
            ShoppingCartActivity.start(this)
        }
        findViewById<ImageView>(R.id.commodity_share).setOnClickListener {
            // The generated PermissionsDispatcher function asks for the storage permissions
            // declared on onShare and calls it once they are granted.
            onShareWithPermissionCheck()
        }
        findViewById<Button>(R.id.commodity_member_menu_share).setOnClickListener {
            onShareWithPermissionCheck()
        }
        findViewById<Button>(R.id.commodity_menu_buy).setOnClickListener {
            onBuy()
        }
        findViewById<Button>(R.id.commodity_member_menu_buy).setOnClickListener {
            onBuy()
        }
        findViewById<SmartRefreshLayout>(R.id.commodity_refresh_layout).apply {
            // A pull to refresh runs the full detail query again, which rebuilds the page through
            // setupUI.
            setOnRefreshListener { queryCommodityDetail() }
        }

        applyShareMenu()

        queryCommodityDetail()
    }

    /**
     * Both share buttons follow the share-image setting, so either both are shown or both are
     * hidden.
     */
    private fun applyShareMenu() {
        if (ShareManager.isShareImageConfig()) {
            visible(findViewById(R.id.commodity_share))
            visible(findViewById(R.id.commodity_member_menu_share))
        } else {
            gone(findViewById(R.id.commodity_share))
            gone(findViewById(R.id.commodity_member_menu_share))
        }
    }

    /**
     * Loads the commodity detail; success stores the response and fills the page, and end stops
     * the refresh animation.
     */
    private fun queryCommodityDetail() {
        CommodityApi.get().queryDetail(commodityId, object : ApiCallback<CommodityDetailResponse>() {
            override fun onSuccess(t: CommodityDetailResponse?) {
                super.onSuccess(t)
                response = t
                t?.apply {
                    setupUI(this)
                }
            }

            override fun end() {
                // The callback can arrive after finish(), so the refresh layout is only touched
                // while the activity is not finishing.
                if (!isFinishing) {
                    findViewById<SmartRefreshLayout>(R.id.commodity_refresh_layout).finishRefresh()
                }
            }
        })
    }

    /**
     * Loads the supplier header and its other goods for the list below the detail; a null answer
     * changes nothing.
     */
    private fun queryDetailRecommend(supplierId: Long) {
        CommodityApi.get().queryDetailRecommend(
            supplierId, object : ApiCallback<CommodityDetailRecommendResponse>() {
                override fun onSuccess(t: CommodityDetailRecommendResponse?) {
                    super.onSuccess(t)
                    t?.apply {
                        setupRecommendUI(t)
                    }
                }
            })
    }

    /**
     * The network answer can come after the activity is destroyed, so the page is only filled
     * while it still exists.
     */
    private fun setupUI(response: CommodityDetailResponse) {
        if (isDestroy()) {
            return
        }

        supplierId = response.itemFull?.supplierId
        supplierName = response.itemFull?.supplierName
        response.itemFull?.apply {
            val commodity = this
            // 操作
            findViewById<Button>(R.id.commodity_menu_buy).run {
                // Tourists get the single buy button, members get the two-button menu, so exactly
                // one of the two is visible.
                if (isTourists) {
                    visible(this)
                } else {
                    gone(this)
                }
            }
            findViewById<LinearLayout>(R.id.commodity_member_menu).run {
                if (isTourists) {
                    gone(this)
                } else {
                    visible(this)
                }
            }
            // Both member buttons show the same shareAwardPrice amount, one as a share reward and
            // one as an order rebate.
            findViewById<Button>(R.id.commodity_member_menu_share).text =
                "分享奖\n¥" + toText(this.shareAwardPrice)
            findViewById<Button>(R.id.commodity_member_menu_buy).text =
                "下单返\n¥" + toText(this.shareAwardPrice)
            findViewById<TextView>(R.id.commodity_detail_commission_and_subsidies).run {
                // Shown only for members when there is a live subsidy; invisible rather than gone,
                // so the row keeps its place in the layout.
                if (subsidyPrice > (0.0) && !isTourists) {
                    visible(this)
                    text =
                        "佣金¥" + toText(shareCommissionPrice) + " + 直播补贴¥" + toText(subsidyPrice)
                } else {
                    invisible(this)
                }
            }
            // This is the commodity's own supplierId, so the recommend list is loaded only after
            // the detail has arrived.
            queryDetailRecommend(supplierId)

            // banner
            setupBannerItems(this)

            // 商品基础信息
            findViewById<TextView>(R.id.commodity_price).text = toPrice(salePrice)
            findViewById<TextView>(R.id.commodity_market_price).apply {
                text = toPrice(showPrice)
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
            }

            findViewById<TextView>(R.id.commodity_name).apply {
                text = commodity.name
                // A long press copies the name to the clipboard.
                setOnLongClickListener {
                    copyToClip(commodity.name, this@CommodityActivity)
                }
            }
            findViewById<TextView>(R.id.commodity_name).text = commodity.name

            // Builds the service row from the commodity's service types, or hides it.
            setupServiceTypeUI(commodity)

            findViewById<TextView>(R.id.commodity_detail_desc).run {
                if (itemDetail.isNullOrEmpty()) {
                    gone(this)
                } else {
                    visible(this)
                    text = itemDetail
                }
            }

            // 详情图
            setupDetailImages(context)

            // previousPage was recorded in start from the activity that was on top when this page
            // was opened.
            EventReport.get().commodityDetail(
                id, name, salePrice, supplierCategoryId1, supplierCategoryId2, previousPage, live?.anchorId, live?.id)
        }

        // When couponList is null the coupon row keeps whatever visibility it had before.
        response.couponList?.apply {
            addCommodityCouponTags(this)

            // Both the row and the tag list open the coupon sheet with the whole coupon list.
            findViewById<LinearLayout>(R.id.commodity_preferential_layout).setOnClickListener {
                obtainCoupon(this)
            }
            findViewById<LinearLayout>(R.id.commodity_preferential_list).setOnClickListener {
                obtainCoupon(this)
            }
        }
    }

    /**
     * Joins the coupon ids, each followed by a comma; ids 11 and 12 give "11,12," with a trailing
     * comma.
     */
    private fun obtainCoupon(list: List<Coupon>) {
        val couponIds = StringBuilder("")
        for (coupon in list) {
            couponIds.append(coupon.couponId()).append(",")
        }
        ObtainCouponFragment.start(fm(), couponIds.toString())
    }

    /**
     * An empty list hides the coupon row; otherwise one tag is added per coupon.
     */
    private fun addCommodityCouponTags(list: List<Coupon>) {
        if (list.isEmpty()) {
            gone(findViewById<LinearLayout>(R.id.commodity_preferential_layout))
            return
        }

        visible(findViewById<LinearLayout>(R.id.commodity_preferential_layout))
        val container = findViewById<LinearLayout>(R.id.commodity_preferential_list)
        // Clears old tags first, so a refresh does not add a second set.
        container.removeAllViews()

        for (coupon in list) {
            val item = createCouponTag(container, coupon)
            container.addView(item)
        }
    }

    /**
     * Inflated with attachToRoot false; the caller adds the view to the container itself.
     */
    private fun createCouponTag(root: ViewGroup, item: Coupon): View {
        val view = this.layoutInflater.inflate(R.layout.mx_commodity_coupon_tag, root, false)
        val text = view.findViewById<TextView>(R.id.commodity_coupon_tag)
        val context: Context = this
        // A no-threshold coupon shows its price in white on a solid background; any other coupon
        // shows "满threshold减price" in the price colour on an outlined background.
        if (item.isNoThreshold) {
            text.text = "${toPrice(item.couponPrice)} 无门槛"
            text.setTextColor(color(context, R.color.white))
            text.background = drawable(
                context,
                R.drawable.ic_mx_commodity_coupon_solid_background
            )

        } else {
            text.text = "满${replace(item.thresholdPrice)}减${replace(item.couponPrice)}"
            text.setTextColor(color(context, R.color.price))
            text.background = drawable(context, R.drawable.ic_mx_commodity_coupon_background)

        }
        return view
    }

    /**
     * Turns the commodity's service types into service entries; a non-empty result fills and shows
     * the row, an empty one hides it.
     */
    private fun setupServiceTypeUI(commodity: Commodity) {
        App.getCommodityServiceList(commodity.serviceTypes).run {
            if (isNotEmpty()) {
                findViewById<LinearLayout>(R.id.commodity_service_layout).apply {
                    visible(this)
                    var s = StringBuffer()
                    for (item in this@run) {
                        // Each name gets a " · " prefix, so services A and B read " · A · B".
                        s.append(" · ").append(item.serviceName)
                    }
                    this@CommodityActivity.findViewById<TextView>(R.id.commodity_service).text = s.toString()
                    val serviceTypes = this@run
                    // The tap hands the resolved service list to the service sheet.
                    findViewById<LinearLayout>(R.id.commodity_service_layout).setOnClickListener {
                        CommodityServiceFragment.start(fm(), (serviceTypes))
                    }
                }
            } else {
                gone(findViewById<LinearLayout>(R.id.commodity_service_layout))
                // Clears the tap handler, so a refresh with no services leaves no handler from an
                // earlier load.
                findViewById<LinearLayout>(R.id.commodity_service_layout).setOnClickListener(null)
            }
        }
    }

    /**
     * The guard covers the recommend answer arriving after the page is destroyed.
     */
    private fun setupRecommendUI(response: CommodityDetailRecommendResponse) {
        if (isDestroy()) {
            return
        }

        val commoditys = response.itemList
        // The supplier header is filled only when the answer carries a supplier; its open button
        // goes to that supplier's shop.
        response.supplier?.apply {
            findViewById<TextView>(R.id.recommend_shop_name).text = storeName
            loadW200(
                headImg,
                findViewById<CircleImageView>(R.id.recommend_shop_cover),
                appContext
            )
            findViewById<TextView>(R.id.recommend_shop_open).setOnClickListener {
                ShopActivity.start(this@CommodityActivity, this.id)
            }
        }

        // With no items the recommend section keeps its current visibility.
        if (!commoditys.isNullOrEmpty()) {
            visible(findViewById(R.id.recommend_shop_layout))

            recommendAdapter = RecommendAdapter().apply {
                setList(commoditys)
                // Tapping an item starts another detail page for that commodity, which becomes the
                // new top activity.
                setOnItemClickListener { _, _, position ->
                    start(
                        this@CommodityActivity, this.data[position].id)
                }
            }
            // The list scrolls sideways.
            WrapLinearLayoutManager(this).apply {
                orientation = RecyclerView.HORIZONTAL
            }.also {
                findViewById<RecyclerView>(R.id.recommend_shop_rv).applyLinearConfig(
                    linearLayoutManager = it, adapter = recommendAdapter)
            }
        }
    }

    /**
     * Runs only after the two storage permissions are granted.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShare() {
        // Does nothing until the detail has loaded.
        response?.itemFull?.apply {
            ShareManager.share(
                this@CommodityActivity, ShareWithCommodity(this@CommodityActivity, this, live),
                "商品详情页", commodityId.toString())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so the dispatcher shares once storage is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Opens a chat with the supplier when its id is known and above zero; a null or non-positive
     * id falls through to the error toast.
     */
    private fun onHelp() {
        supplierId?.run {
            if (this > 0) {
                ChatActivity.start(this@CommodityActivity, this.toString(), supplierName)
                return
            }
        }

        toast("获取商家信息异常")
    }

    private fun onBuy() {
        openSku()
    }

    /**
     * Opens the SKU sheet with the loaded commodity, its SKUs and the live room; before the detail
     * loads the first two are null.
     */
    private fun openSku() {
        CommoditySkuFragment.start(fm(), response?.itemFull, response?.skus, live)
    }

    /**
     * The defaults of -1 mean "leave that label alone", so a call can update only the index or
     * only the size.
     */
    private fun setBannerIndex(index: Int = -1, size: Int = -1) {
        if (isDestroy()) {
            return
        }
        if (index >= 0) {
            // Index is zero-based and shown one-based: page 2 shows "3".
            findViewById<TextView>(R.id.commodity_banner_index).text = (index + 1).toString()
        }
        if (size > 0) {
            findViewById<TextView>(R.id.commodity_banner_size).text = size.toString()
        }
    }

    /**
     * An empty list returns before the banner is set up, so the banner keeps whatever it showed
     * before.
     */
    private fun setupBannerItems(commodity: Commodity) {
        bannerItems.clear()
        bannerItems.addAll(commodity.bannerFullItems)

        if (bannerItems.isEmpty()) {
            return
        }

        try {
            findViewById<Banner<String, CommodityBannerAdapter>>(R.id.commodity_banner).apply {
                val existsVideoBanner = commodity.existsVideoBanner()
                // Looping is off, so page 0 is always the first item, which the video logic below
                // depends on.
                isAutoLoop(false)
                setAdapter(CommodityBannerAdapter(bannerItems))
                setOnBannerListener { _, position ->
                    if (existsVideoBanner) {
                        // banner视频所占的一页不再进入查看可滑动视频
                        GalleryActivity.start(
                            this@CommodityActivity,
                            commodity.bannerImageItems,
                            position - 1
                        )
                    } else {
                        // Without a video page, the banner position maps straight onto
                        // bannerItems.
                        GalleryActivity.start(this@CommodityActivity, bannerItems, position)
                    }
                }
                // Video handling applies only when the first page holds a video.
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener, OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        if (!existsVideoBanner) {
                            return
                        }

                        // The player is looked up only while the user is on page 0.
                        if (position != 0) {
                            return
                        }

                        // Once captured it is not looked up again.
                        if (player?.get() != null) {
                            return
                        }
                        getBannerVideoPlayer()?.apply {
                            player = WeakReference(this)
                        }
                    }

                    // The index label is updated on every page change, with or without a video.
                    override fun onPageSelected(position: Int) {
                        setBannerIndex(position)

                        if (!existsVideoBanner) {
                            return
                        }

                        // Staying on the video page keeps playback running.
                        if (position == 0) {
                            return
                        }

                        (player?.get() ?: getBannerVideoPlayer()).run {
                            this?.onVideoPause()
                            this?.onVideoReset()
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
            // Shows "1" over the item count once the banner is set up.
            setBannerIndex(0, bannerItems.size)
        } catch (e: Exception) {
            // Any error while setting up the banner hides it and reports the commodity id.
            gone(findViewById<Banner<String, CommodityBannerAdapter>>(R.id.commodity_banner))
            Report.error("商品Banner配置异常：$commodityId", e)
        }
    }

    /**
     * Returns the player from the banner adapter's view holder, or null when the activity is
     * destroyed or that holder is not a VideoHolder.
     */
    internal fun getBannerVideoPlayer(): StandardGSYVideoPlayer? {
        if (isDestroy()) {
            return null
        }

        findViewById<Banner<String, CommodityBannerAdapter>>(R.id.commodity_banner).apply {
            adapter?.viewHolder?.run {
                if (this is VideoHolder) {
                    return this.player
                }
            }
        }

        return null
    }

    /**
     * An empty or null string only logs and leaves the image list unset.
     */
    private fun setupDetailImages(images: String?) {
        if (images.isNullOrEmpty()) {
            MiaoXiLog.e(label(), "没有商品详情页图片列表")
            return
        }
        val imageList = images.splitComma()
        MiaoXiLog.e(label(), "商品详情图片列表：$images, $imageList")
        findViewById<RecyclerView>(R.id.commodity_detail_images).apply {
            // Nested scrolling is off, so the list scrolls as part of the page.
            applyLinearConfig(nestedScrollingEnabled = false, adapter = DetailAdapter().apply {
                setList(imageList)
            })
        }
    }

    /**
     * Each detail image loads its URL and opens the gallery at its own position when tapped.
     */
    private class DetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mx_commodity_detail_image) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<ImageView>(R.id.commodity_detail_image).apply {
                setOnClickListener {
                    // The gallery gets the full list, so it can page through every detail image
                    // from the tapped one.
                    GalleryActivity.start(context, data, holder.adapterPosition)
                }

                loadDynamic(item, this)
            }
        }
    }

    /**
     * Shows each recommended commodity's cover, name and sale price.
     */
    internal class RecommendAdapter : BaseQuickAdapter<Commodity, BaseViewHolder>(
        R.layout.mx_commodity_recommend_item
    ) {
        override fun convert(holder: BaseViewHolder, item: Commodity) {
            holder.getView<ImageView>(R.id.recommend_item_cover).apply {
                loadW200(item.picUrl, this, context)
            }
            holder.setText(R.id.recommend_item_name, item.name)
                .setText(R.id.recommend_item_price, toPrice(item.salePrice))
        }
    }

    companion object {
        private const val KEY_COMMODITY_ID = "commodityId"
        private const val KEY_LIVE = "live"

        /**
         * Shared by all instances; start overwrites it on each launch, and setupUI reports
         * whatever value it holds when the detail arrives.
         */
        var previousPage: String = ""

        /**
         * Records the top activity's simple class name, or an empty string when there is none,
         * before launching the page.
         */
        fun start(activity: Context, commodityId: Long, live: Live? = null) {
            val activityStack: ActivityStack = ActivityStack.get()
            val top: Activity? = activityStack.getTopActivity()
            previousPage = top?.javaClass?.simpleName ?: ""

            Intent(activity, CommodityActivity::class.java).apply {
                putExtra(KEY_COMMODITY_ID, commodityId)

                // The live room is put in only when one is given, and onInitViewBefore reads it
                // back with getSerializableExtra.
                if (live != null) {
                    putExtra(KEY_LIVE, live)
                }
            }.also {
                activity.startActivity(it)
            }
        }
    }
}
