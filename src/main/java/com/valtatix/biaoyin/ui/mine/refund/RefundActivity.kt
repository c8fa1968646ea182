/*
 * Runs the screen where a user asks for a refund on one order item, which arrives as a
 * Serializable extra through start. On start it asks the server for two reason lists (type 1 for
 * amount only, type 2 for amount and goods), fills in the item details and pre-fills the amount
 * with a computed maximum. The radio group sets refundType, which decides which reason list, which
 * saved reason and whether the optional hint are shown. Chosen proof images are kept in imageArray
 * by view id. Submit checks the input, uploads any images on a background task, then sends the
 * shared params object; on success the screen closes and may open the refund status screen.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.singleChoice
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.valtatix.biaoyin.data.model.RefundReasonResponse
import com.valtatix.biaoyin.data.model.RefundRequest
import com.valtatix.biaoyin.data.model.RefundRequestResponse
import com.valtatix.biaoyin.data.model.RefundRequestSku
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.double
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.util.MiaoXiLog
import java.io.File

class RefundActivity : ChooseCropImageActivity() {

    /**
     * Each view is found with findViewById on first use, so none may be read before the content
     * view holds these ids.
     */
    private val item_order_commodity_cover by lazy { findViewById<ImageView>(R.id.item_order_commodity_cover) }
    private val item_order_commodity_name by lazy { findViewById<TextView>(R.id.item_order_commodity_name) }
    private val item_order_commodity_sku by lazy { findViewById<TextView>(R.id.item_order_commodity_sku) }
    private val item_order_commodity_price by lazy { findViewById<TextView>(R.id.item_order_commodity_price) }
    private val item_order_commodity_count by lazy { findViewById<TextView>(R.id.item_order_commodity_count) }
    private val refund_type_radio_group by lazy { findViewById<RadioGroup>(R.id.refund_type_radio_group) }
    private val refund_amount_layout by lazy { findViewById<LinearLayout>(R.id.refund_amount_layout) }
    private val refund_price_layout by lazy { findViewById<LinearLayout>(R.id.refund_price_layout) }
    private val refund_price_input by lazy { findViewById<EditText>(R.id.refund_price_input) }
    private val refund_reason_layout by lazy { findViewById<LinearLayout>(R.id.refund_reason_layout) }
    private val refund_reason_select by lazy { findViewById<TextView>(R.id.refund_reason_select) }
    private val refund_reason by lazy { findViewById<TextView>(R.id.refund_reason) }
    private val refund_note_input by lazy { findViewById<EditText>(R.id.refund_note_input) }
    private val refund_optional_hint by lazy { findViewById<TextView>(R.id.refund_optional_hint) }
    private val refund_image1 by lazy { findViewById<ImageView>(R.id.refund_image1) }
    private val refund_image_clear1 by lazy { findViewById<ImageView>(R.id.refund_image_clear1) }
    private val refund_image2 by lazy { findViewById<ImageView>(R.id.refund_image2) }
    private val refund_image_clear2 by lazy { findViewById<ImageView>(R.id.refund_image_clear2) }
    private val refund_image3 by lazy { findViewById<ImageView>(R.id.refund_image3) }
    private val refund_image_clear3 by lazy { findViewById<ImageView>(R.id.refund_image_clear3) }
    private val refund_submit by lazy { findViewById<TextView>(R.id.refund_submit) }

    /**
     * Id of the image view whose picker is open; onChooseImageFinish uses it as the key in
     * imageArray and to pick which view shows the picture.
     */
    private var chooseViewId = 0

    // 1: refund amount only, 2: refund amount and goods
    var refundType = 1
    /**
     * One chosen reason per refund type, so switching type brings back that type's own choice; an
     * empty string means none is chosen, and onRequestRefund rejects that.
     */
    var refundAmountReason = ""
    var refundAmountAndGoodsReason = ""


    /**
     * Set from the intent in onInitViewBefore; initView closes the screen when it is still null.
     */
    private var mOrderCommodity: OrderCommodity? = null
    /**
     * Upper bound for the refund amount, set in setupUI; while it is 0 or below, onRequestRefund
     * skips the upper-bound check.
     */
    private var maxRefundPrice = 0.0

    /**
     * Local image paths keyed by image view id, so picking again for the same view replaces its
     * path and there is at most one entry per view.
     */
    private val imageArray = SparseArray<String>()
    /**
     * This one instance is reused by every submit, and each submit sets every field again.
     */
    private val params = RefundRequest()
    /**
     * Filled by the asynchronous replies in queryRefundReason; a reason dialog opened before a
     * reply arrives lists only what has come so far, possibly nothing.
     */
    private val refundAmountReasons = ArrayList<String>()
    private val refundAmountAndGoodsReasons = ArrayList<String>()


    companion object {

        private const val KEY_COMMODITY = "commodity"

        // The item goes in as a Serializable extra under KEY_COMMODITY, which onInitViewBefore
        // reads back with getSerializableExtra.
        fun start(context: Context, orderCommodity: OrderCommodity) {
            val intent = Intent(context, RefundActivity::class.java)
            intent.putExtra(KEY_COMMODITY, orderCommodity)
            context.startActivity(intent)
        }
    }


    override fun layout(): Int {
        return R.layout.mx_activity_mine_refund
    }


    override fun title(): String {
        return "申请退款"
    }


    /**
     * Runs before initView; the cast throws if the extra under this key holds some other type.
     */
    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_COMMODITY)) {
            mOrderCommodity = intent.getSerializableExtra(KEY_COMMODITY) as OrderCommodity
        }
    }


    /**
     * The null check comes first so neither the reason queries nor setupUI run for a screen that
     * is about to close.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        if (mOrderCommodity == null) {
            finish()
            return
        }

        refund_note_input.disableEnter()

        queryRefundReason()

        setupUI()
    }


    private fun setupUI() {
        refund_amount_layout.gone()
        mOrderCommodity?.let {
            loadW200(it.picUrl, item_order_commodity_cover, this)
            item_order_commodity_price.text = it.sellPrice.toPrice()
            item_order_commodity_count.text = "x${it.quantity}"
            item_order_commodity_name.text = it.itemName
            item_order_commodity_sku.text = it.skuValue

            // Example: sellPrice 50.0, quantity 2 and skuCouponPrice 10.0 give 90.0, which is also
            // pre-filled as the amount; a coupon larger than the total gives a negative bound, so
            // no upper limit is checked.
            maxRefundPrice = it.sellPrice * it.quantity - it.skuCouponPrice

            refund_price_layout.visible()
            refund_price_input.setText(maxRefundPrice.toText())
        }

        refund_type_radio_group.visible()
        // refundType starts at 1 and only this listener changes it, so the reason list, the saved
        // reason and the hint all follow the checked button.
        refund_type_radio_group.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.refund_type_amount) {
                refundType = 1
                // Shows this type's saved reason, or the placeholder when none was chosen for it.
                onRefundReasonsChanged(refundAmountReason)
                // The optional hint shows only for type 1, in line with onRequestRefund requiring
                // proof images only for type 2.
                visibleRefundOptionalHint(true)
            } else {
                refundType = 2
                onRefundReasonsChanged(refundAmountAndGoodsReason)
                visibleRefundOptionalHint(false)
            }
        }

        refund_reason_select.visible()
        refund_reason_layout.setOnClickListener {
            // The list is picked when the row is clicked, so it matches the type checked at that
            // moment.
            var reasons =
                if (refundType == 1) refundAmountReasons else refundAmountAndGoodsReasons
            // The third callback value is the chosen entry's text; it is stored in the current
            // type's own field and then shown.
            singleChoice(this, "退款原因", reasons) { _, _, text ->
                if (refundType == 1) {
                    refundAmountReason = text.toString()
                    onRefundReasonsChanged(refundAmountReason)
                } else {
                    refundAmountAndGoodsReason = text.toString()
                    onRefundReasonsChanged(refundAmountAndGoodsReason)
                }
            }
        }

        refund_note_input.visible()

        // Sets the hint for the starting type, because the radio listener fires only when the
        // checked button changes.
        visibleRefundOptionalHint(refundType == 1)

        // 图片选择
        refund_image1.setOnClickListener {
            // Records which slot is being filled before the picker opens, so the result lands in
            // this view.
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        refund_image_clear1.setOnClickListener {
            // Dropping the path stops this image from being uploaded, and hiding the button leaves
            // the slot empty until a new pick.
            imageArray.remove(refund_image1.id)
            refund_image1.setImageDrawable(null)
            it.gone()
        }
        refund_image2.setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        refund_image_clear2.setOnClickListener {
            imageArray.remove(refund_image2.id)
            refund_image2.setImageDrawable(null)
            it.gone()
        }
        refund_image3.setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }

        refund_image_clear3.setOnClickListener {
            imageArray.remove(refund_image3.id)
            refund_image3.setImageDrawable(null)
            it.gone()
        }

        refund_submit.setOnClickListener { onRequestRefund() }
    }


    private fun visibleRefundOptionalHint(isVisible: Boolean) {
        if (isVisible) {
            refund_optional_hint.visible()
        } else {
            refund_optional_hint.gone()
        }
    }


    /**
     * Checks run in this order: amount above 0, amount within the bound, a reason for the current
     * type, then images for type 2; the first failure shows a toast and returns, leaving fields
     * already written to params for the next submit to overwrite.
     */
    private fun onRequestRefund() {

        mOrderCommodity?.let {
            params.orderNo = it.orderNo
            params.returnType = refundType

            // 退款金额

            val refundPrice = refund_price_input.double()
            // Example: with a bound of 90.0, an input of 0 fails here and an input of 95 fails the
            // next check, whose message shows 90.0.
            if (refundPrice <= 0.0){
                toast("退款金额必须大于0")
                return
            }

            if (maxRefundPrice > 0 && refundPrice > maxRefundPrice) {
                toast("退款金额不能大于${maxRefundPrice.toText()}元")
                return
            }
            // 退款原因

            if (refundType == 1) {
                if (refundAmountReason.isEmpty()) {
                    toast("请选择退款原因")
                    return
                }
                params.reasonOption = refundAmountReason
            } else {
                if (refundAmountAndGoodsReason.isEmpty()) {
                    toast("请选择退款原因")
                    return
                }
                params.reasonOption = refundAmountAndGoodsReason
            }

            // 退款原因具体说明

            // Set on every attempt, so a note cleared after a failed one is not sent again.
            val reason = refund_note_input.text()
            params.reason = reason

            // Any image counts for type 2, and when images exist they are uploaded for type 1 as
            // well.
            val hasImage = imageArray.size() != 0
            if (refundType == 2 && !hasImage) {
                toast("请上传凭证")
                return
            }

            // One SKU entry with the item's full quantity and the amount the user typed.
            val skuInfo =
                RefundRequestSku(it.skuId, it.quantity, refundPrice)

            params.skuList = mutableListOf(skuInfo)

            if (hasImage) {
                uploadImage()
            } else {
                requestRefund()
            }
        }
    }


    /**
     * Uploads run one after another off the main thread, in ascending view-id order; a failed
     * upload is logged and skipped, so the result list can be shorter than imageArray.
     */
    private fun uploadImage() {
        showProgress()
        async {
            val array = ArrayList<String>()
            for (i in 0 until imageArray.size()) {
                val url = imageArray.valueAt(i)

                val response = GlobalApi.get().uploadImageSync(url.toMultipartBody())
                val uploadData = response?.data
                // A path is kept only when a reply exists, its data is present and success is
                // true.
                if (response != null && uploadData != null && response.success) {
                    array.add(uploadData.path)
                } else {
                    MiaoXiLog.e(label(), "上传图片失败：$i -> $url")
                }
            }
            array
        }.ui { imageUrlArray ->
            hideProgress()
            // The refund is sent only when every image uploaded.
            if (imageUrlArray.size < imageArray.size()) {
                toast("图片上传失败，请重试")
            } else {
                requestRefund(imageUrlArray)
            }
        }
    }

    /**
     * Images are given only after a full upload; the no-argument call from onRequestRefund means
     * there are no images.
     */
    private fun requestRefund(images: List<String>? = null) {

        // With null, no image is sent, so images of an earlier attempt are not sent again.
        params.pics = images ?: ArrayList()

        OrderApi.get().requestRefund(params, object : ApiCallback<RefundRequestResponse>() {
            // The screen closes first, then the status screen opens for the first returned refund
            // entry; no entry means no status screen.
            override fun onSuccess(t: RefundRequestResponse?) {
                super.onSuccess(t)
                toast("已提交退款申请")
                finish()
                t?.let {
                    it.orderReturn?.let { refunds ->
                        if (refunds.size > 0) {
                            val refund = refunds[0]
                            RefundStatusActivity.start(
                                this@RefundActivity,
                                refund.skuId,
                                refund.subOrderNo
                            )
                        }
                    }
                }
            }

            // On failure the screen stays open with its input, and the server message is shown in
            // the toast.
            override fun onFailure(code: String?, msg: String?, e: Throwable?) {
                super.onFailure(code, msg, e)
                toast("申请退款失败：$msg")
            }
        })
    }


    /**
     * An empty reason shows the select placeholder; otherwise the reason text takes its place.
     */
    fun onRefundReasonsChanged(reason: String) {
        if (reason.isEmpty()) {
            refund_reason_select.visible()
            refund_reason.gone()
        } else {
            refund_reason_select.gone()
            refund_reason.visible()
            refund_reason.text = reason
        }
    }


    /**
     * Both queries run at once and only add to their lists, so each list is filled once per
     * screen; a failure leaves that list empty and is only logged.
     */
    private fun queryRefundReason() {
        // 查询退款原因
        OrderApi.get().queryRefundReason(1, object : ApiCallback<RefundReasonResponse>() {
            override fun onSuccess(t: RefundReasonResponse?) {
                super.onSuccess(t)

                t?.let {
                    it.returnReasonList?.let { refunds ->
                        refunds.forEach { refund ->
                            refundAmountReasons.add(refund.toString())
                        }
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, e: Throwable?) {
                super.onFailure(code, msg, e)
                MiaoXiLog.e(label(), "queryRefundReason1:onFailure:$code, $msg")
            }
        })

        OrderApi.get().queryRefundReason(2, object : ApiCallback<RefundReasonResponse>() {
            override fun onSuccess(t: RefundReasonResponse?) {
                super.onSuccess(t)

                t?.let {
                    it.returnReasonList?.let { refunds ->
                        refunds.forEach { refund ->
                            refundAmountAndGoodsReasons.add(refund.toString())
                        }
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, e: Throwable?) {
                super.onFailure(code, msg, e)
                MiaoXiLog.e(label(), "queryRefundReason2:onFailure:$code, $msg")
            }
        })
    }


    /**
     * Only the cropped image path is kept; the original path is not used here.
     */
    override fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)
        onChooseImageFinish(cropImagePath)
    }


    private fun onChooseImageFinish(url: String) {
        // put replaces any earlier path for the same view, so re-picking a slot does not add a
        // second upload.
        imageArray.put(chooseViewId, url)
        MiaoXiLog.d(label(), "[图片选择] ID:$chooseViewId  URL：$url")

        val uri = Uri.fromFile(File(url))

        // The stored id picks the view that shows the new picture and whose clear button appears.
        when {
            chooseViewId == refund_image1.id -> {
                refund_image1.setImageURI(uri)
                refund_image_clear1.visible()
            }
            chooseViewId == refund_image2.id -> {
                refund_image2.setImageURI(uri)
                refund_image_clear2.visible()
            }
            chooseViewId == refund_image3.id -> {
                refund_image3.setImageURI(uri)
                refund_image_clear3.visible()
            }
        }
    }
}
