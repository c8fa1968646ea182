/*
 * Shows one refund request from the supplier's side and lets the supplier accept, reject or
 * confirm it. start() puts a serialized Refund in the intent, and onInitViewBefore reads it into
 * the refund field. initView then renders that copy with setupUI and asks the server for progress.
 * A successful response replaces the field, redraws the screen and fills the logistics list.
 * Buttons in the bottom bar are chosen from returnStatus, returnType and appealStatus, and lead to
 * submitResult or submitRefundOrder; each closes the screen when its call succeeds.
 */
package com.valtatix.biaoyin.ui.supplier.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.model.RefundProgressResponse
import com.valtatix.biaoyin.data.model.TransportDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CheckRefundParams
import com.valtatix.biaoyin.data.source.remote.SubmitRefundParams
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.image.GalleryActivity
import com.valtatix.biaoyin.ui.message.transaction.LogisticsAdapter
import com.valtatix.biaoyin.ui.mine.refund.AppealActivity
import com.valtatix.biaoyin.ui.mine.refund.NegotiationDetailActivity

class SupplierRefundDetailActivity : AppBaseActivity() {

    override fun layout(): Int {
        return R.layout.mx_activity_supplier_refund_detail
    }

    override fun title(): String {
        return "订单详情"
    }

    /**
     * Shared state for every method here; it starts as the intent copy and is overwritten by the
     * server's orderReturnDetail once the progress query returns.
     */
    private var refund: Refund? = null

    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_REFUND)) {
            refund = intent.getSerializableExtra(KEY_REFUND) as Refund
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Without a refund there is nothing to show or submit, so the screen closes before any
        // view is filled or any request is sent.
        if (refund == null) {
            finish()
            return
        }

        setupUI()

        querySupplierRefundDetail()
    }

    /**
     * 请求退货退款详情
     */
    private fun querySupplierRefundDetail() {
        // The local val keeps the identifiers used for the request fixed, even if the field
        // changes while the call is in flight.
        val refund = refund ?: return

        SupplierApi.get().queryRefundProgress(
            refund.skuId,
            refund.subOrderNo,
            object : ApiCallback<RefundProgressResponse>() {

                override fun onSuccess(t: RefundProgressResponse?) {
                    super.onSuccess(t)

                    // The refund is replaced and redrawn only when the response carries a detail;
                    // otherwise the intent copy stays on screen.
                    if (t != null && t.orderReturnDetail != null) {
                        this@SupplierRefundDetailActivity.refund = t.orderReturnDetail
                        setupUI()
                    }

                    // Runs even when t is null; setupLogisticsDetail then receives null and hides
                    // the list.
                    val instructions = t?.refundLogisticsInfo

                    // 设置物流信息
                    setupLogisticsDetail(instructions)

                }

            }
        )
    }

    private fun setupUI() {
        // setupUI also runs from the network callback, so this guard stops views being touched
        // after the activity is gone.
        if (isDestroy()) return
        val refund = refund ?: return

        setupCommodityUI(refund)

        findViewById<TextView>(R.id.supplier_refund_detail_count).text =
            refund.returnQuantity.toString()
        // The shown total adds freight to the paid amount; for example, actualPrice 100 and
        // freightPrice 10 show the toPrice form of 110.
        findViewById<TextView>(R.id.supplier_refund_detail_total_price).text =
            (refund.actualPrice + refund.freightPrice).toPrice()
        findViewById<TextView>(R.id.supplier_refund_detail_coupon_price).text =
            refund.skuCouponPrice.toNegativePrice()
        // returnStatus is turned into a string because getSupplierRefundStatusLabel matches on
        // string keys.
        findViewById<AppCompatTextView>(R.id.supplier_refund_detail_status_hint).text =
            getSupplierRefundStatusLabel(
                refund.returnStatus.toString(),
                refund.returnType,
                refund.appealStatus
            )
        findViewById<TextView>(R.id.supplier_refund_detail_time).text =
            refund.editTime.format("yyyy.MM.dd HH:mm")

        findViewById<TextView>(R.id.supplier_refund_detail_request_time).text =
            refund.createTime.format("yyyy.MM.dd HH:mm")

        findViewById<TextView>(R.id.supplier_refund_detail_type).text =
            refund.refundTypeLabel

        findViewById<TextView>(R.id.supplier_refund_detail_reason).text =
            refund.reasonOption
        findViewById<TextView>(R.id.supplier_refund_detail_note).text =
            refund.reason

        findViewById<TextView>(R.id.supplier_refund_order_no).text =
            refund.subOrderNo

        val activity = this
        // setupUI can run twice, and each setOnClickListener call replaces the previous listener,
        // so the click handlers use the newest refund.
        findViewById<TextView>(R.id.supplier_refund_order_no_copy).setOnClickListener {
            refund.subOrderNo.copyToClip(activity)
        }
        findViewById<TextView>(R.id.refund_success_total_amount).text =
            (refund.actualPrice + refund.freightPrice).toPrice()

        val refundSuccessLayout = findViewById<LinearLayout>(R.id.refund_success_layout)
        // The success block appears only for status 15, even though the status label treats 7 and
        // 15 the same way.
        if ("15" == refund.returnStatus.toString()) {
            refundSuccessLayout.visible()
        } else {
            refundSuccessLayout.gone()
        }

        //查看协商详情
        findViewById<TextView>(R.id.supplier_refund_detail_full_appeal).setOnClickListener {
            NegotiationDetailActivity.start(
                activity,
                refund.subOrderNo,
                refund.skuId
            )
        }

        //底部按钮
        val bottomLayout = findViewById<FrameLayout>(R.id.supplier_refund_detail_bottom_layout)
        // The bar is made visible first so the three branches only need to fill it; the final else
        // hides it again.
        bottomLayout.visible()
        // Status 1 is a new request waiting for the supplier, so it gets reject and pass actions.
        if ("1" == refund.returnStatus.toString()) {
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).text =
                "拒绝申请"
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).setOnClickListener {
                activity.onRejectRequest()
            }

            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).text =
                "通过申请"
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).setOnClickListener {
                activity.onPassRequest()
            }
        } else if (2 == refund.returnType && "3" == refund.returnStatus.toString()) {
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).text =
                "拒绝申请"
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).setOnClickListener {
                activity.onRejectRequest()
            }

            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).text =
                "确认商品已寄回"
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).setOnClickListener {
                showDialog(activity,
                    title = "是否确认商品已寄回?",
                    rightAction = {
                        activity.submitRefundOrder()
                    }
                )
            }
        } else if ("-1" == refund.returnStatus.toString() && 1 == refund.appealStatus) {
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).text =
                "举证"
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_left_menu).setOnClickListener {
                AppealActivity.start(
                    activity,
                    refund.subOrderNo,
                    refund.skuId,
                    true
                )
            }

            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).text =
                if (2 == refund.returnType) {
                    "同意退货"
                } else {
                    "立即退款"
                }
            findViewById<AppCompatTextView>(R.id.supplier_refund_status_bottom_right_menu).setOnClickListener {
                activity.onPassRequest()
            }
        } else {
            bottomLayout.gone()
        }


        // Up to three thumbnails are shown; with two images, image3 is made invisible. With more
        // than three, only the first three appear, but each one opens the gallery with the full
        // list.
        val images = refund.refundImages
        val size = images.size
        val imageLayout = findViewById<LinearLayout>(R.id.supplier_refund_detail_certificate)
        if (size > 0) {
            imageLayout.visible()

            val image1 = findViewById<ImageView>(R.id.supplier_refund_detail_image1)
            showImage(image1, images, 0)

            val image2 = findViewById<ImageView>(R.id.supplier_refund_detail_image2)
            showImage(image2, images, 1)

            val image3 = findViewById<ImageView>(R.id.supplier_refund_detail_image3)
            showImage(image3, images, 2)
        } else {
            imageLayout.gone()
        }
    }

    private fun setupCommodityUI(refund: Refund) {
        loadW200(
            refund.itemUrl,
            findViewById(R.id.item_order_commodity_cover),
            this
        )

        val activity = this
        findViewById<ImageView>(R.id.item_order_commodity_cover).setOnClickListener {
            CommodityActivity.start(activity, refund.itemId)
        }

        findViewById<TextView>(R.id.item_order_commodity_price).text =
            refund.sellPrice.toPrice()

        findViewById<TextView>(R.id.item_order_commodity_count).text =
            "x${refund.returnQuantity}"

        findViewById<TextView>(R.id.item_order_commodity_name).text =
            refund.itemName

        findViewById<TextView>(R.id.item_order_commodity_sku).text =
            refund.skuValue
    }

    /**
     * The index checks against the list size, so missing slots become invisible rather than gone,
     * which keeps the row's spacing.
     */
    private fun showImage(image: ImageView, images: List<String>, index: Int) {
        if (images.size > index) {
            image.visible()
            loadW200(images[index], image, this)

            val activity = this
            image.setOnClickListener {
                GalleryActivity.start(activity, images, index)
            }
        } else {
            image.invisible()
        }
    }

    /**
     * Maps the status fields to the hint text. For example, status "3", type 2 and appealStatus 3
     * give the appeal-success waiting-for-return text, while type 1 gives "已通过". Any unlisted
     * status gives an empty string.
     */
    private fun getSupplierRefundStatusLabel(status: String, type: Int, appealStatus: Int): String {
        return when (status) {
            "0" -> {
                "用户取消"
            }

            "1" -> {
                "买家申请退款，待商家处理"
            }

            "-1" -> {
                // Within status -1, appealStatus -1 or 1 shows the platform's decision or review,
                // and any other value shows a plain refusal.
                when (appealStatus) {
                    -1 -> "平台判定用户申诉失败，此单交易成功"
                    //平台客服介入中，3-5个工作日处理完成
                    1 -> "平台客服介入中，3-5个工作日处理完成"

                    else -> "已拒绝"
                }
            }

            "3" -> {
                if (1 == type) {
                    "已通过"
                } else {
                    //平台判定用户申诉成功，等待商品寄回
                    if (3 == appealStatus) {
                        "平台判定用户申诉成功，等待商品寄回"
                    } else {
                        "商家通过申请，等待商品寄回"
                    }
                }
            }

            "7", "15" -> {
                //平台判定用户申诉成功，支付金额已原路返回
                if (3 == appealStatus || 15 == appealStatus) {
                    "平台判定用户申诉成功，支付金额已原路返回"
                } else {
                    "已退款"
                }
            }

            else -> ""
        }
    }

    private fun onRejectRequest() {
        // The fragment collects the refusal reason; only its confirm callback sends the rejection,
        // with that text as checkMessage.
        RejectRefundFragment.start(fm(), object : RejectRefundInterface {
            override fun onConfirm(content: String) {
                submitResult(false, content)
            }
        })
    }

    private fun onPassRequest() {
        submitResult(true)
    }

    /**
     * 提交退货申请审核结果
     *
     * @param pass 是否通过 true：通过，false：拒绝
     */
    private fun submitResult(pass: Boolean, rejectMessage: String = "") {
        val refund = refund ?: return

        val params = CheckRefundParams(
            orderNo = refund.orderNo,
            skuId = refund.skuId,
            returnQuantity = refund.returnQuantity,
            pass = pass,
            checkMessage = rejectMessage
        )
        SupplierApi.get().checkRefund(params, object : ApiCallback<Any>() {

            override fun onSuccess(t: Any?) {
                super.onSuccess(t)

                // When the request is passed for returnType 1, a second call, submitRefundOrder,
                // follows right away. That call shows the toast and closes the screen; if it
                // fails, only an error toast appears and the screen stays open.
                if (pass && 1 == refund.returnType) {
                    submitRefundOrder()
                } else {
                    toast("操作成功")
                    finish()
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // On failure the screen stays open, so the user can retry with the same refund.
                toast("操作失败：$msg")
            }
        })
    }

    /**
     * 提交已退货后的确认
     */
    internal fun submitRefundOrder() {
        // Called both after a pass for returnType 1 and from the goods-returned confirmation
        // dialog, so it needs only orderNo and skuId.
        val refund = refund ?: return

        val params = SubmitRefundParams(
            refund.orderNo,
            refund.skuId
        )

        SupplierApi.get().submitRefund(
            params,
            object : ApiCallback<Any>() {
                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    toast("操作成功")
                    finish()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("操作失败：$msg")
                }
            }
        )
    }

    /**
     * 设置物流详情
     *
     * @param transportDetail 物流详情对象
     */
    private fun setupLogisticsDetail(transportDetail: TransportDetail?) {
        if (isDestroy()) return

        // The list is hidden when there is no transport detail or existsLogisticsDetail reports
        // none.
        if (transportDetail == null || !transportDetail.existsLogisticsDetail()) {
            findViewById<RecyclerView>(R.id.supplier_refund_logistics_detail_rv).gone()
            return
        }

        findViewById<RecyclerView>(R.id.supplier_refund_logistics_detail_rv).visible()

        val lastResult =
            transportDetail.logisticsDetail?.lastResult
        val list = lastResult?.data ?: return

        // 物流信息适配器
        val logisticsAdapter = LogisticsAdapter()
        logisticsAdapter.setList(list)

        findViewById<RecyclerView>(R.id.supplier_refund_logistics_detail_rv).applyLinearConfig(
            adapter = logisticsAdapter,
        )
    }

    companion object {
        /**
         * The same key is written by start and read by onInitViewBefore; the two must stay in
         * sync.
         */
        private const val KEY_REFUND = "refund"

        fun start(context: Context, refund: Refund) {
            val intent = Intent(context, SupplierRefundDetailActivity::class.java)
            // Refund travels as a Serializable extra, matching the getSerializableExtra read on
            // the receiving side.
            intent.putExtra(KEY_REFUND, refund)
            context.startActivity(intent)
        }
    }
}
