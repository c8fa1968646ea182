/*
 * Shows one supplier's shop page, opened through start with a supplier id. The id is read in
 * onInitViewBefore, and initView closes the page when it is 0; otherwise it builds the three tabs
 * through the base class, wires the header buttons and queries the shop details. When details
 * arrive, setupUI fills the header and stores the supplier. An open shop then has its coupons
 * fetched and listed horizontally, and tapping one claims it, while a closed shop shows a notice
 * instead of the tabs. Each tab is a lazily built ShopCommodityFragment for the same supplier,
 * with type 0, 1 or 2.
 */
package com.valtatix.biaoyin.ui.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.data.source.remote.QuerySupplierResponse
import com.valtatix.biaoyin.data.source.remote.ShopCouponListResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.WrapLinearLayoutManager
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithShop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 店铺
 */
class ShopActivity : CommonTabViewPagerActivity() {

    companion object {
        /**
         * This is the only shown way to pass the id, and KEY_SUPPLIER_ID is the same key
         * onInitViewBefore reads back.
         */
        fun start(context: Context, supplierId: Long) {
            val intent = Intent(context, ShopActivity::class.java)
            intent.putExtra(KEY_SUPPLIER_ID, supplierId)
            context.startActivity(intent)
        }

        private const val KEY_SUPPLIER_ID = "supplierId"
    }

    /**
     * Stays null until querySupplier succeeds; share refuses to run without it, while
     * openShopService works with a null store name.
     */
    private var supplier: SupplierInfo? = null

    /**
     * 0 means no id was passed, which makes initView finish the activity.
     */
    var supplierId = 0L

    /**
     * The order fixes tab positions: index 0, 1 and 2 match createFragment, and the reselect check
     * uses 2 for 价格. Its size also drives getItemCount and offscreenPageLimit.
     */
    private val titles: MutableList<String> = mutableListOf(
        "综合",
        "上新",
        "价格"
    )

    override fun canBack() = false

    override fun targetTabLayout() = findViewById<TabLayout>(R.id.shop_tab)

    override fun targetViewPager() = findViewById<ViewPager2>(R.id.shop_vp)

    /**
     * position indexes titles, and it stays in range because getItemCount returns titles.size.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }

    /**
     * The first call reads the lazy tabAdapter and so creates it here.
     */
    override fun createViewPagerAdapter(): FragmentStateAdapter = tabAdapter

    override fun layout(): Int = R.layout.mx_activity_shop

    override fun onInitViewBefore() {
        // Without the extra, supplierId keeps 0; getLongExtra's default is 0 as well, so both
        // paths end at the same guard.
        if (intent.hasExtra(KEY_SUPPLIER_ID)) {
            supplierId = intent.getLongExtra(KEY_SUPPLIER_ID, 0)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Checked before super.initView, so no tabs or adapter are built for a missing id.
        if (supplierId == 0L) {
            finish()
            return
        }
        super.initView(savedInstanceState)
        // With titles.size = 3, the limit covers every other page from any position, so all three
        // fragments stay alive while switching.
        targetViewPager().offscreenPageLimit = titles.size
        // Tapping 价格 again turns its order from low-to-high to high-to-low and back.
        targetTabLayout().addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a reselect toggles, so the first tap that selects 价格 leaves its order
            // unchanged. tabPrice is the same lazy instance that createFragment gave the pager.
            override fun onTabReselected(tab: TabLayout.Tab?) = if (tab?.position == 2) tabAdapter.tabPrice.toggleSortType() else Unit
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabSelected(tab: TabLayout.Tab?) = Unit
        })
        findViewById<ImageView>(R.id.shop_header_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.shop_header_service).setOnClickListener {
            openShopService()
        }
        findViewById<ImageView>(R.id.shop_header_share).setOnClickListener {
            share()
        }
        // Runs last; the header is filled later, when the callback arrives.
        queryShopDetail()
    }

    /**
     * 查询店铺详情
     */
    private fun queryShopDetail() {
        SupplierApi.get()
            .querySupplier(supplierId, object : ApiCallback<QuerySupplierResponse>() {

                override fun onSuccess(t: QuerySupplierResponse?) {
                    super.onSuccess(t)
                    // setupUI runs only for a non-null supplier, and success is true only then, so
                    // a null body or supplier just shows the toast.
                    val success = t?.supplier?.also { setupUI(it) } != null
                    if (!success) {
                        toast("查询店铺详情失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("查询店铺详情失败：$msg")
                }
            })
    }

    /**
     * 设置店铺详情UI
     */
    private fun setupUI(supplier: SupplierInfo) {
        // Kept so share and openShopService can use the loaded details later.
        this.supplier = supplier
        //标题栏
        findViewById<CollapsingToolbarLayout>(R.id.shop_header_toolbar_layout).title = supplier.storeName
        //店铺名称
        findViewById<TextView>(R.id.shop_header_name).text = supplier.storeName
        //封面
        loadW200(supplier.headImg, findViewById<RoundedImageView>(R.id.shop_header_cover), this@ShopActivity)
        //模糊背景
        ImageLoader.loadBlurBackground(
            this@ShopActivity,
            findViewById<FrameLayout>(R.id.shop_header_background),
            supplier.bgImg
        )
        //店铺类型标签
        findViewById<ImageView>(R.id.shop_header_tag).setImageResource(supplier.storeTypeTag)
        //店铺地址
        findViewById<TextView>(R.id.shop_header_address).text = supplier.fullAddress()
        //说明
        findViewById<ExpandableTextView>(R.id.shop_header_desc).setContent(supplier.storeDescription)
        //是否营业
        if (supplier.isOpenExitSupplierPublic) {
            // When isOpenExitSupplierPublic is true, the closed notice replaces the tabs and
            // pager, and no coupons are requested.
            findViewById<TextView>(R.id.shop_close_layout).visible()
            findViewById<TabLayout>(R.id.shop_tab).gone()
            findViewById<ViewPager2>(R.id.shop_vp).gone()
        } else {
            // This reverses the branch above; coupons are queried only here, so only after the
            // details have loaded.
            findViewById<TextView>(R.id.shop_close_layout).gone()
            findViewById<TabLayout>(R.id.shop_tab).visible()
            findViewById<ViewPager2>(R.id.shop_vp).visible()
            //查询优惠券
            queryShopCoupon()
        }
    }

    /**
     * 查询店铺优惠券
     */
    private fun queryShopCoupon() {
        // Only onSuccess is overridden, so a failure gets no toast from this class.
        CouponApi.get().shopCouponList(supplierId, object : ApiCallback<ShopCouponListResponse>() {

            override fun onSuccess(t: ShopCouponListResponse?) {
                super.onSuccess(t)
                // A null response or null list leaves the coupon list hidden.
                t?.apply {
                    shopCouponList?.let { setupCouponUI(it) }
                }
            }

        })
    }

    private fun receiveCoupon(coupon: Coupon) {
        // Sends the coupon's id with the current time in milliseconds; either result only shows a
        // toast and leaves the list as it is.
        CouponApi.get()
            .receiveCoupon(coupon.couponId(),
                System.currentTimeMillis(),
                object : ApiCallback<Any>() {

                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        toast("领取优惠券成功")
                    }

                    override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                        super.onFailure(code, msg, t)
                        toast("领取优惠券失败：$msg")
                    }

                })
    }

    private fun setupCouponUI(list: List<Coupon>) {
        // An empty list returns before the view is made visible. The isDestroy check stops the
        // late callback from touching views of a finished activity.
        if (list.isEmpty() || isDestroy()) return
        val adapter = ShopCouponAdapter()
        // The coupon is looked up by position at tap time from this adapter's data.
        adapter.setOnItemClickListener { _, _, position ->
            receiveCoupon(adapter.getItem(position))
        }
        adapter.setList(list)
        //优惠券列表
        val view = findViewById<RecyclerView>(R.id.shop_coupon_list)
        view.applyLinearConfig(
            WrapLinearLayoutManager(view.context).apply { orientation = LinearLayoutManager.HORIZONTAL },
            adapter = adapter
        )
        view.visible()
    }

    private class ShopCouponAdapter :
        BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.mx_shop_coupon_item) {
        /**
         * A no-threshold coupon gets a fixed two-line label; otherwise thresholdPrice passes
         * through replace into the "满…元可用" text, split across two lines.
         */
        override fun convert(holder: BaseViewHolder, item: Coupon) {
            holder.setText(R.id.shop_coupon_item_price, item.couponPrice.toPrice())
                .setText(
                    R.id.shop_coupon_item_conditions,
                    if (item.isNoThreshold) {
                        "无门槛\n优惠券"
                    } else {
                        "满${item.thresholdPrice.replace()}\n元可用"
                    }
                )
        }
    }

    /**
     * 跳转商家客服
     */
    private fun openShopService() {
        // Ids of 0 never get here because initView already finished. The store name comes from
        // supplier and is null if details have not loaded.
        if (supplierId > 0) {
            ChatActivity.start(this, supplierId.toString(), supplier?.storeName)
        } else {
            toast("获取商家信息异常")
        }
    }

    /**
     * 分享店铺
     */
    private fun share() {
        // Before the details arrive or after a failed query, supplier is null and only the toast
        // is shown.
        if (supplier != null) {
            ShareManager.share(
                this,
                ShareWithShop(this, supplier!!),
                "店铺详情页",
                supplierId.toString()
            )
        } else {
            toast("获取商家信息异常")
        }
    }

    /**
     * Being lazy, it is built on first use, which is createViewPagerAdapter during super.initView.
     */
    private val tabAdapter: TabAdapter by lazy { TabAdapter(this) }

    /**
     * Inner, so fragments read the activity's supplierId when they are created, after
     * onInitViewBefore has set it.
     */
    inner class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int {
            return titles.size
        }

        /**
         * Each tab holds one lazy fragment, so createFragment returns the same instance each time
         * a position is asked for.
         */
        private val tabAll: ShopCommodityFragment by lazy {
            ShopCommodityFragment.newInstance(
                supplierId,
                0
            )
        }
        private val tabNew: ShopCommodityFragment by lazy {
            ShopCommodityFragment.newInstance(
                supplierId,
                1
            )
        }
        val tabPrice: ShopCommodityFragment by lazy {

            ShopCommodityFragment.newInstance(
                supplierId,
                2
            )
        }

        /**
         * For example, position 2 gives tabPrice (type 2), the object the reselect listener
         * toggles; 0 and any other position give tabAll.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> tabNew
                2 -> tabPrice
                else -> tabAll
            }
        }
    }

}
