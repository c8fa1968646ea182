/*
 * Shows the negotiation history of one refunded item. start() puts a sub-order number and sku id
 * into the intent, and onInitViewBefore reads them back. initView then either closes the page when
 * either value is missing or asks OrderApi for the detail. The success callback passes the
 * returned flow list to setupUI, which reverses it and binds it through a private adapter. Each
 * row shows a time, a title, an optional message and up to three thumbnails that open the gallery.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.NegotiationDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.NegotiationDetailResponse
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.image.GalleryActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NegotiationDetailActivity : AppBaseActivity() {
    // 商品唯一标识
    private var skuId = 0L

    // 子订单号
    private var subOrderNo: String = ""

    /**
     * Runs before initView, so both fields are filled from the intent before the check there;
     * absent extras leave 0 and an empty string.
     */
    override fun onInitViewBefore() {
        super.onInitViewBefore()
        // 商品唯一标识
        skuId = intent.getLongExtra(KEY_SKU_ID, 0)
        // 子订单号
        subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_NO) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        // An sku id of 0 or less or an empty sub-order number closes the page at once, skipping
        // super.initView and the query.
        if (skuId <= 0 || subOrderNo.isEmpty()) return finish()
        super.initView(savedInstanceState)
        // 查询协商明细
        queryNegotiationDetail()
    }

    /**
     * 查询协商明细
     */
    private fun queryNegotiationDetail() {
        OrderApi.get().queryNegotiationDetail(
            subOrderNo,
            skuId,
            object : ApiCallback<NegotiationDetailResponse>() {
                override fun onSuccess(data: NegotiationDetailResponse?) {
                    super.onSuccess(data)
                    // A null body or a null orderReturnFlow leaves the list unbound, and no
                    // message is shown.
                    data?.orderReturnFlow?.also { setupUI(it) }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("查询协商明细失败：$msg")
                }
            })
    }

    /**
     * 设置界面
     */
    private fun setupUI(flow: List<NegotiationDetail>) {
        // The activity may have been destroyed while the request was pending, so no views are
        // touched then; an empty flow also leaves the list as it was.
        if (isDestroy() || flow.isEmpty()) return
        val adapter: NegotiationDetailAdapter =
            NegotiationDetailAdapter().apply { addData(flow.reversed()) }
        findViewById<RecyclerView>(R.id.negotiation_detail_list).applyLinearConfig(adapter = adapter)
    }

    override fun layout(): Int {
        return R.layout.mx_activity_negotiation_detail
    }

    override fun title(): String {
        return "协商明细"
    }

    /**
     * 协商明细适配器
     */
    private class NegotiationDetailAdapter :
        BaseQuickAdapter<NegotiationDetail, BaseViewHolder>(R.layout.mx_negotiation_detail_item) {

        /**
         * The image layout is hidden only when picUrls is null or empty; otherwise each of the
         * three slots is set from the list returned by splitComma, and every slot is reset in both
         * branches because holders are reused between rows.
         */
        override fun convert(holder: BaseViewHolder, item: NegotiationDetail) {
            // 设置文本
            holder.setText(R.id.item_negotiation_detail_time, item.operateTime.format("yyyy.MM.dd HH:mm"))
                .setText(R.id.item_negotiation_detail_title, item.title)
                .setText(R.id.item_negotiation_detail_content, item.message)
                .setGone(R.id.item_negotiation_detail_content, item.message.isNullOrEmpty())
                .setGone(
                    R.id.item_negotiation_detail_image_layout,
                    item.picUrls.isNullOrEmpty()
                )

            // 获取上下文
            val context: Context = holder.itemView.context
            // 获取图片列表
            val list: List<String> = item.picUrls.splitComma()

            // 第一张图片
            val image1: ImageView = holder.getView(R.id.item_negotiation_detail_image1)
            // With two urls, image1 and image2 show the first two and image3 is made invisible;
            // urls past the third get no thumbnail but are still in the list passed to the
            // gallery.
            if (list.isNotEmpty()) {
                image1.visible()
                list.first().loadW200(image1, context)
                image1.setOnClickListener { GalleryActivity.start(context, list) }
            } else {
                image1.invisible()
                // Clearing the listener stops a recycled holder from keeping a tap that would open
                // an earlier row's gallery.
                image1.setOnClickListener(null)
            }

            // 第二张图片
            val image2: ImageView = holder.getView(R.id.item_negotiation_detail_image2)
            if (list.size > 1) {
                image2.visible()
                list[1].loadW200(image2, context)
                // The extra argument is the start position in the list, so tapping the second
                // thumbnail opens the gallery at index 1.
                image2.setOnClickListener { GalleryActivity.start(context, list, 1) }
            } else {
                image2.invisible()
                image2.setOnClickListener(null)
            }

            // 第三张图片
            val image3: ImageView = holder.getView(R.id.item_negotiation_detail_image3)
            if (list.size > 2) {
                image3.visible()
                list[2].loadW200(image3, context)
                image3.setOnClickListener { GalleryActivity.start(context, list, 2) }
            } else {
                image3.invisible()
                image3.setOnClickListener(null)
            }
        }
    }

    companion object {
        // 商品唯一标识
        private const val KEY_SKU_ID = "skuId"

        // 子订单号
        private const val KEY_SUB_ORDER_NO = "subOrderNo"

        /**
         * 启动协商明细页
         * @param context 上下文
         * @param subOrderNo 子订单号
         * @param skuId 商品唯一标识
         */
        fun start(
            context: Context,
            subOrderNo: String,
            skuId: Long,
        ) {
            // These extra keys must match the ones read in onInitViewBefore; changing only one
            // side leaves the defaults there, and the page closes at once.
            val intent: Intent = Intent(context, NegotiationDetailActivity::class.java)
                .putExtra(KEY_SKU_ID, skuId)
                .putExtra(KEY_SUB_ORDER_NO, subOrderNo)
            context.startActivity(intent)
        }
    }
}
