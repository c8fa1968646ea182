/*
 * Lets a supplier fill in a form for a new coupon and submit it. Every choice is written into one
 * shared Coupon instance. initView wires the click handlers and sets the defaults. The scope
 * toggle, the validity toggle, the date pickers and the commodity picker (its result arrives
 * through onActivityResult) update that coupon as the user works. onSave then reads the remaining
 * inputs, validates them in a fixed order and clears the fields of whichever mode was not chosen.
 * Finally createCoupon posts the coupon and closes the screen on success.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.TimeSelectListener
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.extension.add
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.double_
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.int_
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.widget.QuantityView
import java.util.Date

class AddCouponActivity:AppBaseActivity() {
    /**
     * The single Coupon mutated by every handler below; its state when createCoupon runs is
     * exactly what gets submitted.
     */
    private val coupon = Coupon()

    override fun layout(): Int = R.layout.mx_activity_supplier_add_coupon
    override fun title(): String = "新增优惠券"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<TextView>(R.id.add_coupon_validity_type).setOnClickListener {
            chooseValidityType()
        }
        findViewById<TextView>(R.id.add_coupon_start_time).setOnClickListener {
            // The start picker is bounded from the current time up to now.add(1, 1), with any
            // previously chosen startDate passed as the preselected value.
            val now = System.currentTimeMillis()
            val maxDate = now.add(1, 1)
            ChooseManager.time(this@AddCouponActivity,object :TimeSelectListener{
                override fun onTimeSelected(time: Date) {
                    coupon.startDate = time.time
                    findViewById<TextView>(R.id.add_coupon_start_time).text = time.time.format()
                }
            },coupon.startDate,now,maxDate)
        }
        findViewById<TextView>(R.id.add_coupon_end_time).setOnClickListener {
            // If no start has been chosen (null or 0), both bounds stay null and are passed as
            // null to the picker. Otherwise the lower bound is the current time, not the start,
            // and the upper bound is startDate.add(1, 2), the same limit onSave enforces.
            var beginDate:Long? = null
            var endDate:Long? = null
            coupon.startDate?.let {
                if (it > 0) {
                    beginDate = System.currentTimeMillis()
                    endDate = it.add(1, 2)
                }
            }
            ChooseManager.time(this@AddCouponActivity,object :TimeSelectListener{
                override fun onTimeSelected(time: Date) {
                    coupon.endDate = time.time
                    findViewById<TextView>(R.id.add_coupon_end_time).text = time.time.format()
                }
            },coupon.endDate,beginDate,endDate)
        }

        findViewById<TextView>(R.id.add_coupon_choose_commodity_all).setOnClickListener {
            onCouponTypeChanged(Coupon.TYPE_SHOP)
        }
        findViewById<TextView>(R.id.add_coupon_choose_commodity_fixed).setOnClickListener {
            onCouponTypeChanged(Coupon.TYPE_COMMODITY)
        }
        findViewById<FrameLayout>(R.id.add_coupon_choose_commodity_layout).setOnClickListener {
            // Passes the current comma-joined selection, or an empty string when there is none, so
            // the picker receives what was already chosen.
            ChooseCouponCommodityActivity.start(this@AddCouponActivity,CODE_CHOOSE_COUPON_COMMODITY, coupon.itemIds?:"")
        }
        findViewById<FrameLayout>(R.id.add_coupon_show_in_shop_layout).setOnClickListener {
            // Both toggles only flip their boolean and redraw the checkbox; no other field depends
            // on them.
            coupon.frontShow = !coupon.frontShow
            applySelectImageStyle(findViewById(R.id.add_coupon_show_in_shop),coupon.frontShow)
        }
        findViewById<FrameLayout>(R.id.add_coupon_gifts_layout).setOnClickListener {
            coupon.transfer = !coupon.transfer
            applySelectImageStyle(findViewById(R.id.add_coupon_gifts),coupon.transfer)
        }
        findViewById<Button>(R.id.add_coupon_save).setOnClickListener {
            onSave()
        }

        applySelectImageStyle(findViewById(R.id.add_coupon_show_in_shop),coupon.frontShow)

        // Each default is written both to the coupon and to its QuantityView so they agree; onSave
        // rereads the quantity from the view anyway.
        coupon.grantNum = 1
        findViewById<QuantityView>(R.id.add_coupon_max_count).quantity = coupon.grantNum
        coupon.limitReceiveNum = 1
        findViewById<QuantityView>(R.id.add_coupon_limit_count).quantity = coupon.limitReceiveNum
        coupon.frontShow = true
        applySelectImageStyle(findViewById(R.id.add_coupon_show_in_shop),coupon.frontShow)

        // Sets couponType and timeType explicitly, so onSave and the layout visibility start from
        // the shop scope and the fixed-date mode.
        onCouponTypeChanged(Coupon.TYPE_SHOP)
        onValidityTypeChanged(Coupon.VALIDITY_TYPE_FIXED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying data updates the selection; a cancelled picker leaves itemIds
        // unchanged.
        if (data != null && Activity.RESULT_OK == resultCode) {
            if (CODE_CHOOSE_COUPON_COMMODITY == requestCode) {
                onChooseCommodityFinish(ChooseCouponCommodityActivity.getCommodityIds(data))
            }
        }
    }

    private fun chooseValidityType() {
        // The menu reports the chosen validity type back through this listener, which routes it to
        // onValidityTypeChanged.
        CouponValidityMenuFragment.start(fm(),object : CouponValidityListener {
            override fun onCouponValidityChanged(couponValidity: Int) {
                onValidityTypeChanged(couponValidity)
            }
        })
    }

    /**
     * Records timeType and shows either the fixed-date layout or the day-count layout. A value
     * matching neither case still updates timeType and the label, but leaves visibility as it was.
     */
    private fun onValidityTypeChanged(couponValidity:Int) {
        coupon.timeType = couponValidity
        findViewById<TextView>(R.id.add_coupon_validity_type).text = Coupon.validityTypeDesc(couponValidity)
        when (couponValidity) {
            Coupon.VALIDITY_TYPE_FIXED -> {
                findViewById<LinearLayout>(R.id.add_coupon_validity_fixed_layout).visible()
                findViewById<FrameLayout>(R.id.add_coupon_validity_day_layout).gone()
            }

            Coupon.VALIDITY_TYPE_DAY -> {
                findViewById<LinearLayout>(R.id.add_coupon_validity_fixed_layout).gone()
                findViewById<FrameLayout>(R.id.add_coupon_validity_day_layout).visible()
            }
        }
    }
    /**
     * Restyles the two scope buttons, shows either the hint or the commodity picker row, and
     * retitles the show-in-shop option. Any other value only sets couponType.
     */
    private fun onCouponTypeChanged(couponType:Int) {
        coupon.couponType = couponType
        when (couponType) {
            Coupon.TYPE_SHOP -> {
                applyCommodityScopeStyle(findViewById(R.id.add_coupon_choose_commodity_all),true)
                applyCommodityScopeStyle(findViewById(R.id.add_coupon_choose_commodity_fixed),false)
                findViewById<TextView>(R.id.add_coupon_choose_commodity_hint).visible()
                findViewById<FrameLayout>(R.id.add_coupon_choose_commodity_layout).gone()
                findViewById<TextView>(R.id.add_coupon_show_in_shop_label).text = "是否展示在店铺"
                findViewById<TextView>(R.id.add_coupon_show_in_shop_hint).text = "开启后用户可在您的店铺页面领取到优惠券"
            }

            Coupon.TYPE_COMMODITY -> {
                applyCommodityScopeStyle(findViewById(R.id.add_coupon_choose_commodity_all),false)
                applyCommodityScopeStyle(findViewById(R.id.add_coupon_choose_commodity_fixed),true)
                findViewById<TextView>(R.id.add_coupon_choose_commodity_hint).gone()
                findViewById<FrameLayout>(R.id.add_coupon_choose_commodity_layout).visible()
                findViewById<TextView>(R.id.add_coupon_show_in_shop_label).text = "是否展示在商品详情"
                findViewById<TextView>(R.id.add_coupon_show_in_shop_hint).text = "开启后用户可在您的商品详情领取到优惠券"
            }
        }
    }

    private fun onChooseCommodityFinish(ids:Array<String>) {
        // Joins the ids with commas, so ["12","7"] becomes "12,7" and the label shows "2件". An
        // empty array stores an empty string, which onSave treats as no selection for commodity
        // coupons.
        coupon.itemIds = if (ids.isNotEmpty()) ids.joinToString(separator = ",") else ""
        findViewById<TextView>(R.id.add_coupon_choose_commodity).text = "${ids.size}件"

    }

    private fun applyCommodityScopeStyle(view:TextView,selected:Boolean) {
        view.setTextColor(color(if (selected) R.color.white else R.color.secondary_text))
        view.setBackgroundResource(if (selected) R.drawable.mx_shape_solid_accent_30 else R.drawable.mx_shape_stroke_secondary_30)
    }

    private fun applySelectImageStyle(view:ImageView,selected:Boolean) {
        view.setImageResource(if (selected) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected)
    }

    /**
     * Each check shows a toast and returns at the first failure, so nothing is sent until every
     * rule passes in the order shown.
     */
    private fun onSave() {
        // 优惠卷名称
        coupon.name = findViewById<EditText>(R.id.add_coupon_name).text()
        if (checkEmpty(coupon.name,"优惠券名称不能为空")) return
        // 优惠卷面值
        coupon.couponPrice = findViewById<EditText>(R.id.add_coupon_price).double_()
        if (coupon.couponPrice > Coupon.MAX_AMOUNT) {
            toast("优惠券面值不能大于1000")
            return
        }
        if (coupon.couponPrice < 1) {
            toast("优惠券面值不能小于1")
            return
        }
        // 原价(购买满)
        coupon.thresholdPrice = findViewById<EditText>(R.id.add_coupon_threshold).double_()
        // The threshold must be at least twice the face value: a price of 10 needs a threshold of
        // 20 or more, so 19.99 is rejected.
        if (coupon.thresholdPrice < coupon.couponPrice * 2) {
            toast("满减折扣率不得大于面值的50%")
            return
        }
        // 发放总量
        coupon.grantNum = findViewById<QuantityView>(R.id.add_coupon_max_count).quantity
        if (coupon.grantNum > Coupon.CREATE_MAX_SIZE) {
            toast("发放总量不能超过10000张")
            return
        }
        if (coupon.grantNum <= 0) {
            toast("发放总量不能小于1张")
            return
        }
        // 限领数量
        coupon.limitReceiveNum = findViewById<QuantityView>(R.id.add_coupon_limit_count).quantity
        if (coupon.limitReceiveNum > Coupon.USER_LIMIT_MAX_SIZE) {
            toast("每人限领数量不能大于10张")
            return
        }
        if (coupon.limitReceiveNum <= 0) {
            toast("每人限领数量不能小于1张")
            return
        }
        // 第一种，指定时间
        if (coupon.timeType == Coupon.VALIDITY_TYPE_FIXED) {
            // 开始时间
            coupon.startDate?.let {
                // let is inline, so this return leaves onSave. The let block evaluates to Unit
                // whenever startDate is non-null, so the run branch fires only when startDate is
                // null.
                if (it == 0L) {
                    toast("请选择开始时间")
                    return
                }
            } ?: run {
                toast("请选择开始时间")
                return
            }
            // 结束时间
            coupon.endDate?.let {
                if (it == 0L) {
                    toast("请选择结束时间")
                    return
                }
            } ?: run {
                toast("请选择结束时间")
                return
            }
            // The !! operators cannot fail here, because the blocks above already returned when
            // either date was null.
            if (coupon.startDate!! > coupon.endDate!!) {
                toast("开始时间不能大于结束时间")
                return
            }
            // The end may not be later than startDate.add(1, 2); this is the same bound the end
            // picker uses as its maximum.
            if (coupon.endDate!! > coupon.startDate!!.add(1, 2)) {
                toast("结束时间必须为：开始时间的一个月内")
                return
            }
        }
        // 第二种，领取之后n天
        coupon.limitDays = findViewById<EditText>(R.id.add_coupon_validity_day).int_()
        if (Coupon.VALIDITY_TYPE_DAY == coupon.timeType) {
            coupon.limitDays?.let {
                if (it <= 0) {
                    toast("请输入正确的有效期天数")
                    return
                }
                if (it > Coupon.MAX_VALIDITY_DAY) {
                    toast("有效期天数最多为7")
                    return
                }
            } ?: run {
                toast("请输入正确的有效期天数")
                return
            }
        }

        // For a commodity coupon, both a null and an empty itemIds mean no selection, so either
        // one blocks the save.
        if (Coupon.TYPE_COMMODITY == coupon.couponType) {
            if (coupon.itemIds.isNullOrEmpty()) {
                toast("请选择指定商品")
                return
            }
        }
        // Clears the fields of the unused modes, so the request carries itemIds only for commodity
        // scope, and either start and end dates or limitDays, never both.
        if (Coupon.TYPE_SHOP == coupon.couponType) coupon.itemIds = null
        if (Coupon.VALIDITY_TYPE_DAY == coupon.timeType) {
            coupon.startDate = null
            coupon.endDate = null
        } else {
            coupon.limitDays = null
        }

        createCoupon()
    }

    private fun createCoupon() {
        // On success the screen shows a toast and closes. On failure it stays open and shows the
        // server message, with the coupon keeping the fields cleared during onSave.
        CouponApi.get().addCoupon(coupon,object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("新增优惠券成功")
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("新增优惠券失败：${msg}")
            }
        })
    }

    companion object {
        /**
         * Request code used to launch the commodity picker and matched again in onActivityResult.
         */
        private const val CODE_CHOOSE_COUPON_COMMODITY = 1000

        fun start(context: Context) {
            // Launches with no extras, so the form always starts from a fresh Coupon and the
            // defaults set in initView.
            context.startActivity(Intent(context, AddCouponActivity::class.java))
        }
    }
}
