/*
 * Shows the after-sales status of one refunded SKU in a sub-order, and offers the action that fits
 * that status. The SKU id and sub-order number come from the intent, and the screen closes if
 * either is missing. On every onResume it asks OrderApi for refund progress, and a usable response
 * goes to setupUI. setupUI first hides the optional sections, then reveals views according to the
 * returnStatus string, returnType and appealStatus. A rejected refund still open to appeal starts
 * the inherited countdown, whose ticks onCountdownChanged renders, and the bottom buttons lead to
 * cancel, appeal, edit or shipping screens.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.SupplierAddress
import com.valtatix.biaoyin.data.model.TransportDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.SubmitExpressParams
import com.valtatix.biaoyin.extension.applyHtml
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.fillZero
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.CountdownActivity
import com.valtatix.biaoyin.ui.image.GalleryActivity
import com.valtatix.biaoyin.ui.message.transaction.LogisticsAdapter
import com.valtatix.biaoyin.util.Report

/**
 * 投诉退款流程 - 申请记录
 */
class RefundStatusActivity : CountdownActivity() {

    /**
     * Intent keys are private, so start is the way shown here to build a correctly filled intent
     * for this screen.
     */
    companion object {
        private const val KEY_SKU_ID = "skuId"
        private const val KEY_SUB_ORDER_NO = "subOrderNo"

        /**
         * Both extras are needed: initView finishes the activity when skuId is not positive or
         * subOrderNo is empty.
         */
        fun start(context: Context, skuId: Long, subOrderNo: String) {
            val starter = Intent(context, RefundStatusActivity::class.java)
                .putExtra(KEY_SKU_ID, skuId)
                .putExtra(KEY_SUB_ORDER_NO, subOrderNo)
            context.startActivity(starter)
        }
    }

    /**
     * The defaults 0 and "" mean "not supplied"; initView checks for them, and queryRefundStatus
     * and cancelRefund send these same values to the server.
     */
    private var skuId: Long = 0
    private var subOrderNo: String = ""

    /**
     * Holds the Refund most recently passed to setupUI; it is replaced on each successful query.
     */
    private var refund: Refund? = null


    /**
     * Reads the extras before view setup so that initView can check them.
     */
    override fun onInitViewBefore() {
        skuId = intent.getLongExtra(KEY_SKU_ID, 0)
        subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_NO) ?: ""
    }

    override fun title(): String = "申请退款"

    override fun layout(): Int = R.layout.mx_activity_mine_refund_status

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing extra, such as skuId read as 0 because it was never put, closes the screen
        // before any query runs.
        if (skuId > 0 && subOrderNo.isNotEmpty()) {
        } else {
            finish()
        }
    }

    /**
     * Querying in onResume rather than once at creation refreshes the status when the user returns
     * from the appeal, edit or logistics screens opened below.
     */
    override fun onResume() {
        super.onResume()
        queryRefundStatus()
    }

    /**
     * value is a count of seconds, because the rejected-refund branch passes milliseconds divided
     * by 1000 to startCountdown; convert splits it into day, hour, minute and second parts, each
     * padded with fillZero.
     */
    override fun onCountdownChanged(value: Int) {
        super.onCountdownChanged(value)

        // Ticks can arrive after the activity is destroyed, so views are not touched then.
        if (isDestroy()) return

        val model = convert(value)
        findViewById<TextView>(R.id.refund_countdown).applyHtml(
            "您需要在<font color=\"#FF5454\">${model.day.fillZero()}天${model.hour.fillZero()}时${model.minute.fillZero()}分${model.second.fillZero()}秒</font>内重新申请退" +
                    "款。否则本次退款申请将关闭，您将 " +
                    "无法在次发起！"
        )
    }

    /**
     * 查询售后信息
     */
    private fun queryRefundStatus() {
        // Success updates the UI only when orderReturnDetail is present; failure leaves the
        // current views as they are and only shows a toast and reports the error.
        OrderApi.get()
            .queryRefundProgress(skuId, subOrderNo, object : ApiCallback<RefundProgressResponse>() {
                override fun onSuccess(t: RefundProgressResponse?) {
                    super.onSuccess(t)

                    // A null response or a null detail is silently ignored, so the screen keeps
                    // whatever it showed before.
                    t?.orderReturnDetail?.let {
                        setupUI(it, t.returnAddress, t.refundLogisticsInfo)
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("查询退款信息异常")
                    Report.error("查询退款信息异常: $msg, ${t?.message}")
                }
            })
    }

    /**
     * 构建UI
     */
    private fun setupUI(refund: Refund, address: SupplierAddress?, logisticsInfo: TransportDetail?) {
        // The network callback may arrive after the activity is gone, and findViewById on a
        // destroyed screen is avoided.
        if (isDestroy()) return

        this.refund = refund

        // Stops any countdown from an earlier load; only the "-1" branch below starts it again, so
        // other statuses show no running timer.
        stopCountdown()

        // 底部按钮栏
        val bottomMenu = findViewById<View>(R.id.refund_status_bottom_menu)
        // These resets are needed because setupUI runs again on every resume: a section revealed
        // for an earlier status must not stay visible after the status changes.
        bottomMenu.gone()

        val bottomLeftMenu = findViewById<TextView>(R.id.refund_status_bottom_left_menu)
        bottomLeftMenu.visible()

        val bottomRightMenu = findViewById<TextView>(R.id.refund_status_bottom_right_menu)
        bottomRightMenu.visible()

        // 申诉按钮
        val appealBtn = findViewById<Button>(R.id.refund_status_appeal)
        appealBtn.gone()

        // 倒计时
        val countdownLayout = findViewById<View>(R.id.refund_countdown_layout)
        countdownLayout.gone()

        // 退货地址
        findViewById<LinearLayout>(R.id.refund_address_layout).gone()

        // 聊天
        enableMenu(R.drawable.mx_service_black) {
            ChatActivity.start(this, refund.supplierId.toString(), refund.supplierName)
        }

        // 售后状态
        val refundStatus = findViewById<AppCompatTextView>(R.id.refund_status)
        // The header label is computed from all three fields; for example, status "-1" with
        // appealStatus 1 gives the "platform intervening" label.
        refundStatus.text = getUserRefundStatusLabel(
            refund.returnStatus.toString(),
            refund.returnType,
            refund.appealStatus
        )

        // 订单号
        findViewById<TextView>(R.id.refund_order_no).text = refund.subOrderNo
        findViewById<TextView>(R.id.refund_order_no_copy).setOnClickListener {
            refund.subOrderNo.copyToClip(this)
        }

        // returnStatus is compared as a string here and in every when below, so the cases are
        // written as "1", "-1", "3" and so on.
        val status = refund.returnStatus.toString()

        // 退款成功
        findViewById<TextView>(R.id.refund_success_total_amount).text =
            toPrice(refund.actualPrice + refund.freightPrice)
        findViewById<LinearLayout>(R.id.refund_success_layout).run { if ("15" == status) visible() else gone() }

        // 申请时间和状态更新时间
        findViewById<FrameLayout>(R.id.refund_request_time_layout).visible()
        findViewById<TextView>(R.id.refund_request_time).text = refund.createTime.format("yyyy.MM.dd HH:mm")
        findViewById<TextView>(R.id.refund_status_time).text = refund.editTime.format("yyyy.MM.dd HH:mm")

        // 售后状态描述
        val statusHint = findViewById<TextView>(R.id.refund_status_hint)
        // For a rejection the hint depends on appealStatus: -1 shows appealCheckMessage, 0 and 3
        // show checkMessage, 1 shows returnAppealApply, and any other value shows an empty text.
        statusHint.text = when (status) {
            // 待处理
            "1" -> {
                refund.returnApply
            }
            // 驳回
            "-1" -> {
                when (refund.appealStatus) {
                    -1 -> refund.appealCheckMessage
                    0 -> refund.checkMessage
                    1 -> refund.returnAppealApply
                    3 -> refund.checkMessage
                    else -> ""
                }
            }
            else -> ""
        }

        // 商品
        val goodsUrl = refund.itemUrl
        goodsUrl.loadW200(findViewById<ImageView>(R.id.item_order_commodity_cover), this)
        // Tapping the cover opens the product page for itemId.
        findViewById<ImageView>(R.id.item_order_commodity_cover).setOnClickListener {
            // 商品详情
            CommodityActivity.start(this, refund.itemId)
        }

        findViewById<TextView>(R.id.item_order_commodity_price).text = toPrice(refund.sellPrice)
        // Shows returnQuantity, the quantity being refunded, in the product row as well as in the
        // refund block below.
        findViewById<TextView>(R.id.item_order_commodity_count).text = "x${refund.returnQuantity}"
        findViewById<TextView>(R.id.item_order_commodity_name).text = refund.itemName
        findViewById<TextView>(R.id.item_order_commodity_sku).text = refund.skuValue

        // 退款信息
        findViewById<TextView>(R.id.refund_count).text = refund.returnQuantity.toString()
        // Uses the same actualPrice plus freightPrice sum as the success total above.
        findViewById<TextView>(R.id.refund_price).text = toPrice(refund.actualPrice + refund.freightPrice)
        findViewById<TextView>(R.id.refund_coupon_price).text = toNegativePrice(refund.skuCouponPrice)

        findViewById<TextView>(R.id.refund_type).run {
            visible()
            text = refund.refundTypeLabel
        }

        findViewById<TextView>(R.id.refund_reason).run {
            visible()
            text = refund.reasonOption
        }

        findViewById<TextView>(R.id.refund_note_value).run {
            visible()
            // A null or empty note is shown as "无".
            text = if (!(refund.reason.isNullOrEmpty())) {
                refund.reason
            } else {
                "无"
            }
        }

        findViewById<LinearLayout>(R.id.refund_evidence_layout).gone()

        // 照片凭证
        val refundImageList = refund.refundImages
        val hasImage = refundImageList.isNotEmpty()

        val line = findViewById<View>(R.id.refund_note_bottom_line)
        // The divider under the note is shown only when there are photos below it.
        if (hasImage) line.visible() else line.gone()

        val imageLayout = findViewById<LinearLayout>(R.id.refund_image_layout)
        // With photos, slots 2 and 3 start invisible rather than gone, so they keep their space;
        // they are revealed below only if the list is long enough. For example, two images leave
        // slot 3 invisible.
        if (hasImage) {
            imageLayout.visible()
            findViewById<FrameLayout>(R.id.refund_image_layout2).invisible()
            findViewById<FrameLayout>(R.id.refund_image_layout3).invisible()
        } else {
            imageLayout.gone()
        }

        if (hasImage) {
            findViewById<FrameLayout>(R.id.refund_image_layout1).visible()
            val image1 = refundImageList[0]
            image1.loadW200(findViewById<ImageView>(R.id.refund_image1), this)
            findViewById<ImageView>(R.id.refund_image1).setOnClickListener {
                GalleryActivity.start(this, refundImageList)
            }
            // These listeners are set whatever the list length, and each opens the gallery at
            // index 1 or 2; an invisible slot receives no clicks, so they fire only when their
            // slot has been revealed.
            findViewById<ImageView>(R.id.refund_image2).setOnClickListener {
                GalleryActivity.start(this, refundImageList, 1)
            }
            findViewById<ImageView>(R.id.refund_image3).setOnClickListener {
                GalleryActivity.start(this, refundImageList, 2)
            }
        }

        // 照片2
        if (refundImageList.size >= 2) {
            findViewById<FrameLayout>(R.id.refund_image_layout2).visible()
            val image = refundImageList[1]
            image.loadW200(findViewById<ImageView>(R.id.refund_image2), this)
        }

        // 照片3
        if (refundImageList.size >= 3) {
            findViewById<FrameLayout>(R.id.refund_image_layout3).visible()
            val image = refundImageList[2]
            image.loadW200(findViewById<ImageView>(R.id.refund_image3), this)
        }

        // 查看详情
        findViewById<TextView>(R.id.refund_status_full_appeal).setOnClickListener {
            NegotiationDetailActivity.start(this, refund.subOrderNo, refund.skuId)
        }

        // 退货信息
        if (logisticsInfo?.existsLogisticsDetail() == true) {
            findViewById<LinearLayout>(R.id.refund_logistics_detail_layout).visible()

            val lastLogisticsInfo = logisticsInfo.logisticsDetail?.lastResult
            val logisticsDetailData = lastLogisticsInfo?.data

            if (logisticsDetailData != null) {
                val adapter = LogisticsAdapter().apply {
                    setList(logisticsDetailData)
                }

                // Nested scrolling is turned off so the list scrolls with the page instead of on
                // its own.
                findViewById<RecyclerView>(R.id.refund_logistics_detail_rv).applyLinearConfig(
                    adapter = adapter,
                    useDivider = false,
                    nestedScrollingEnabled = false
                )
            }
        }

        /**
         * 底部按钮
         */
        when (status) {
            // 待商家处理：撤销申请
            "1" -> {
                // Status "1", waiting for the merchant: only the right button is shown, and it
                // cancels the application.
                bottomMenu.visible()
                bottomLeftMenu.gone()
                bottomRightMenu.apply {
                    text = "撤销申请"
                    setOnClickListener {
                        cancelRefund()
                    }
                }
            }
            // 退款被驳回：申诉、修改申请
            "-1" -> {
                // A rejection can still be acted on when appealStatus is 0, or when it is 1 and
                // time remains; any other case hides all actions.
                if (refund.appealStatus == 0 || (refund.appealStatus == 1
                            && refund.firstCheckRefuseSurplusTime > 0)) {
                    countdownLayout.visible()
                    // The remaining time is in milliseconds and is converted to seconds; for
                    // example, 86,400,000 gives 86400, which is one day.
                    startCountdown((refund.firstCheckRefuseSurplusTime / 1000).toInt())

                    appealBtn.visible()
                    appealBtn.setOnClickListener {
                        AppealActivity.start(this, refund.subOrderNo, refund.skuId, false)
                    }

                    bottomMenu.visible()
                    bottomLeftMenu.gone()
                    bottomRightMenu.apply {
                        text = "修改申请"
                        setOnClickListener {
                            // Rebuilds an order item from the refund so that RefundActivity can
                            // start a new application for the same SKU and quantity.
                            val commodity = OrderCommodity().apply {
                                this.orderNo = refund.orderNo
                                this.subOrderNo = refund.subOrderNo
                                this.itemId = refund.itemId
                                this.itemName = refund.itemName
                                this.sellPrice = refund.sellPrice
                                this.quantity = refund.returnQuantity
                                this.picUrl = refund.itemUrl
                                this.skuId = refund.skuId
                                this.skuValue = refund.skuValue ?: ""
                            }

                            RefundActivity.start(this@RefundStatusActivity, commodity)
                            // This screen finishes after opening the edit screen, so the old
                            // status page is not left under it.
                            finish()
                        }
                    }
                } else {
                    bottomMenu.gone()
                }
            }
            // 待退货 退货退款
            "3" -> {
                // In status "3" only returnType 2 gets buttons; any other type shows no bottom
                // bar.
                if (refund.returnType == 2) {
                    bottomMenu.visible()

                    // 已填写物流信息
                    if (!refund.logisticsNo.isNullOrEmpty() && logisticsInfo?.existsLogisticsDetail() == true) {
                        bottomLeftMenu.gone()

                        bottomRightMenu.text = "撤销申请"
                        bottomRightMenu.setOnClickListener {
                            cancelRefund()
                        }
                    } else {
                        // 显示退货地址
                        findViewById<LinearLayout>(R.id.refund_address_layout).visible()

                        findViewById<TextView>(R.id.refund_address_name).text =
                            "收货人：${address?.consigneeName}"

                        findViewById<TextView>(R.id.refund_address_phone).text =
                            address?.moblie

                        findViewById<TextView>(R.id.refund_address_content).text =
                            address?.fullAddress()

                        findViewById<TextView>(R.id.refund_address_note).text =
                            "退货说明：" + address?.returnExplain

                        // 撤销申请、填写物流信息
                        bottomLeftMenu.apply {
                            text = "撤销申请"
                            setOnClickListener {
                                cancelRefund()
                            }
                        }
                        bottomRightMenu.apply {
                            text = "我已寄出"
                            setOnClickListener {
                                // Fills the form with any logistics values already stored, using
                                // empty strings for null fields, and sends editTime as time.
                                val params = SubmitExpressParams().apply {
                                    this.time = refund.editTime
                                    this.skuId = refund.skuId
                                    this.subOrderNo = refund.subOrderNo
                                    this.logisticsCompany = refund.logisticsCompany ?: ""
                                    this.logisticsCompanyCode = refund.logisticsCompanyCode ?: ""
                                    this.logisticsNo = refund.logisticsNo ?: ""
                                }

                                // This screen stays open, so the next onResume reloads the status
                                // after shipping details are submitted.
                                RefundLogisticsActivity.start(this@RefundStatusActivity, params)
                            }
                        }
                    }
                } else {
                    /**
                     * 非退货退款不显示底部按钮
                     */
                    bottomMenu.gone()
                }
            }
            else -> bottomMenu.gone()
        }
    }

    /**
     * 获取C端用户售后状态
     */
    private fun getUserRefundStatusLabel(
        returnStatus: String,
        returnType: Int,
        appealStatus: Int
    ): String {
        // C端显示状态
        // 0：已取消
        // 1：待商家处理
        // 3：待退货
        // 7、15：退款成功
        // -1：退款被驳回
        return when (returnStatus) {
            "0" -> "已取消"
            "1" -> "退款申请中，等待商家审核"
            "2" -> ""
            "3" ->
                if (returnType == 1) {
                    // returnType 1 needs no goods sent back, so the label has no return prompt;
                    // appealStatus 3 switches each label to the text for a successful appeal.
                    if (3 == appealStatus) "平台判定您申诉成功" else "商家同意退款"
                } else {
                    if (3 == appealStatus) "平台判定您申诉成功，请您寄回商品" else "商家同意退款，请您寄回商品"
                }
            "7", "15" ->
                if (3 == appealStatus) {
                    "平台判定您申诉成功，支付金额已原路返回"
                } else {
                    "退款成功"
                }
            "-1" -> when (appealStatus) {
                // For a rejection, appealStatus 1 means the appeal is pending and -1 means it
                // failed; any other value gives the plain rejection label.
                1 -> "退款被驳回，平台介入中"
                -1 -> "平台判定您申诉失败，退款被驳回"
                else -> "退款被驳回"
            }
            else -> ""
        }
    }

    /**
     * 撤销退款
     */
    private fun cancelRefund() {
        // Cancels using the skuId and subOrderNo from the intent rather than the loaded Refund;
        // success closes the screen, and failure shows the server message.
        OrderApi.get().cancelRefund(skuId, subOrderNo, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("撤销申请成功")
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("撤销申请失败：$msg")
            }
        })
    }
}
