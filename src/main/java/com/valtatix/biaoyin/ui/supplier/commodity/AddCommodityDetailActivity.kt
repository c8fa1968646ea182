/*
 * Lets the user pick images and type text for a commodity's details, then uploads the images and
 * returns the uploaded list and the text to the caller as an activity result. start() puts the
 * optional default images (one comma-joined string) and text into the launch intent.
 * onInitViewBefore copies them into fields, and initView then uses those fields to prefill the
 * edit field and image list. On confirm, the text is captured and the chosen images are uploaded.
 * Only a non-empty upload result finishes with RESULT_OK, and the caller reads it back with
 * getChooseImages and getDetailContent.
 */
package com.valtatix.biaoyin.ui.supplier.commodity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.common.ChooseDragImageActivity

/**
 * Description: 商品详情添加
 **/
class AddCommodityDetailActivity : ChooseDragImageActivity() {

    /**
     * Comma-joined image string from the launch intent; empty when the extra was absent, so no
     * images are preloaded.
     */
    private var defaultImages: String = ""

    /**
     * Starts as the text passed in, then is overwritten with the edit field's text at confirm
     * time; the result carries that later value.
     */
    private var detailContent: String = ""

    /**
     * Both fields must be set before initView reads them; a missing extra becomes an empty string
     * rather than null.
     */
    override fun onInitViewBefore() {
        defaultImages = intent.getStringExtra(KEY_DEFAULT_IMAGES) ?: ""
        detailContent = intent.getStringExtra(KEY_DETAIL_CONTENT) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val contentEdit = findViewById<EditText>(R.id.commodity_add_detail_content)
        disableEnter(contentEdit)
        // Only non-empty text is applied, so a first entry starts with a blank field.
        if (detailContent.isNotEmpty()) {
            applyFocus(contentEdit, detailContent)
        }
        // With no chosen images only a toast appears and nothing is uploaded; the text is read
        // only when an upload will start.
        enableMenu("确定") { _ ->
            chooseImages.takeIf { it.isNotEmpty() }?.let {
                detailContent = text(findViewById<EditText>(R.id.commodity_add_detail_content))
                it.onUpload()
            } ?: toast("您还未选择图片")
        }
        applyConfig(
            findViewById<RecyclerView>(R.id.commodity_add_detail_cover_list),
            MAX_SIZE,
            false,
            true
        )
        // The stored string is split with splitComma and handed to onChooseImageFinish, so the
        // defaults appear as if the user had just chosen them.
        if (defaultImages.isNotEmpty()) {
            onChooseImageFinish(defaultImages.splitComma())
        }
    }

    /**
     * Extension on the chosen list, so the receiver is the list that uploadImages sends.
     */
    private fun List<String>.onUpload() {
        uploadImages(this, object : ApiCallback<List<String>>() {

            override fun onSuccess(t: List<String>?) {
                super.onSuccess(t)
                // A null or empty result counts as failure: the user sees a toast and stays on the
                // screen to retry.
                if (t.isNullOrEmpty()) {
                    toast("上传图片失败，请重试")
                    return
                }
                Intent().apply {
                    // The result holds the uploaded list from the callback, not the local choices,
                    // stored as an array because getChooseImages reads it with
                    // getStringArrayExtra.
                    putExtra(KEY_IMAGES, t.toTypedArray())
                    putExtra(KEY_DETAIL_CONTENT, detailContent)
                }.also {
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // The activity stays open after a failure, so pressing confirm again retries.
                toast("上传图片失败，请重试")
            }
        })
    }

    override fun layout(): Int {
        return R.layout.mx_activity_supplier_commodity_add_detail
    }

    override fun title(): String {
        return "商品详情"
    }

    companion object {

        private const val KEY_IMAGES = "images"

        private const val KEY_DETAIL_CONTENT = "detailContent"

        private const val KEY_DEFAULT_IMAGES = "defaultImages"

        /**
         * Size limit passed to applyConfig for the image list.
         */
        private const val MAX_SIZE = 15

        fun getChooseImages(intent: Intent): List<String> {
            return if (intent.hasExtra(KEY_IMAGES)) {
                // The !! relies on the extra having been written as a string array, as onUpload
                // does.
                intent.getStringArrayExtra(KEY_IMAGES)!!.toList()
            } else {
                ArrayList()
            }
        }

        fun getDetailContent(intent: Intent): String {
            // Returns an empty string when the extra is absent or null.
            return if (intent.hasExtra(KEY_DETAIL_CONTENT)) {
                intent.getStringExtra(KEY_DETAIL_CONTENT) ?: ""
            } else {
                ""
            }
        }

        /**
         * Null or empty arguments are left out, so the screen starts blank; the result arrives in
         * the caller's onActivityResult under code.
         */
        fun start(
            context: Activity,
            code: Int,
            defaultImages: String? = null,
            detailContent: String? = null
        ) {
            Intent(context, AddCommodityDetailActivity::class.java).apply {
                defaultImages?.takeIf { it.isNotEmpty() }?.let {
                    putExtra(KEY_DEFAULT_IMAGES, it)
                }
                detailContent?.takeIf { it.isNotEmpty() }?.let {
                    putExtra(KEY_DETAIL_CONTENT, it)
                }
            }.also {
                context.startActivityForResult(it, code)
            }
        }
    }

}
