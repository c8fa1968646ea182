/*
 * Collects either a buyer's appeal or a seller's proof for one sub-order and submits it: a reason,
 * some text and up to three images. start passes the order data as extras, onInitViewBefore copies
 * them into params, and initView rejects bad input, wires the views and loads the reason list.
 * Each image slot records its view id in chooseViewId before the picker opens, so the returned
 * path lands under that id in imageArray. On submit, any images are uploaded in the background
 * first, then submitAppeal writes the joined URLs into params and posts either userAppeal or
 * supplierAppeal.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.singleChoice
import com.valtatix.biaoyin.data.model.RefundReasonResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.AppealParams
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.util.MiaoXiLog
import java.io.File

/**
 * 申诉页面，包括买家申诉和卖家举证
 */
class AppealActivity : ChooseImageActivity() {

    companion object {
        private const val KEY_SKU_ID = "skuId"
        private const val KEY_SUB_ORDER_ID = "subOrderId"
        private const val KEY_IS_SUPPLIER = "isSupplier"


        /**
         * All three extras are needed: a missing sub-order id or a non-positive skuId makes
         * initView close the page at once.
         */
        fun start(context: Context, subOrderId: String, skuId: Long, isSupplier: Boolean) {
            val intent = Intent(context, AppealActivity::class.java)
            intent.putExtra(KEY_SUB_ORDER_ID, subOrderId)
            intent.putExtra(KEY_SKU_ID, skuId)
            intent.putExtra(KEY_IS_SUPPLIER, isSupplier)
            context.startActivity(intent)
        }
    }

    /**
     * Id of the image slot last tapped. It must be set before the picker opens, because the picker
     * result is stored under this id.
     */
    private var chooseViewId = 0

    private var isSupplier = false  // 是卖家吗？true=卖家&举证，false=买家&申诉

    /**
     * Maps an image view's id to the local file path chosen for it. With three slots it holds at
     * most three entries, and its size decides whether submitting uploads first.
     */
    private val imageArray = SparseArray<String>()

    private val params by lazy {
        AppealParams()
    }

    /**
     * Reason labels from the last successful query. An empty list means they are not loaded yet.
     */
    private val appealReasons = mutableListOf<String>()


    override fun title() = if (isSupplier) {
        "举证"
    } else {
        "申诉"
    }

    /**
     * Missing extras fall back to 0 and an empty string. initView treats both as invalid.
     */
    override fun onInitViewBefore() {
        params.skuId = intent.getLongExtra(KEY_SKU_ID, 0L)
        params.subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_ID) ?: ""
        isSupplier = intent.getBooleanExtra(KEY_IS_SUPPLIER, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Validation happens after super.initView, so the activity finishes before any listener or
        // request is set up.
        if (params.skuId <= 0 || params.subOrderNo.isEmpty()) {
            finish()
            return
        }

        val content = findViewById<EditText>(R.id.appeal_content)
        content.disableEnter()

        setupUI()

        queryAppealReasons()
    }

    private fun setupUI() {
        // The option row is shown only to buyers.
        val option = findViewById<LinearLayout>(R.id.appeal_user_option)
        if (isSupplier) {
            option.gone()
        } else {
            option.visible()
        }

        val reason = findViewById<TextView>(R.id.appeal_reason)
        reason.setOnClickListener {
            // A tap while the list is empty only starts a query. The user must tap again after it
            // loads to see the chooser.
            if (appealReasons.isEmpty()) { //未加载原因时，自动加载
                queryAppealReasons()
            } else {
                chooseAppealType()
            }
        }

        val submit = findViewById<Button>(R.id.appeal_submit)
        submit.setOnClickListener {
            onSubmit()
        }


        val image1 = findViewById<ImageView>(R.id.appeal_image1)
        image1.setOnClickListener {
            // Same pattern for all three slots: remember which slot was tapped, then ask for a
            // single image.
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        val imageClear1 = findViewById<ImageView>(R.id.appeal_image_clear1)
        imageClear1.setOnClickListener {
            // Removing the entry, not just the preview, keeps a cleared image out of the upload.
            imageArray.remove(image1.id)
            image1.setImageDrawable(null)
            it.gone()
        }

        val image2 = findViewById<ImageView>(R.id.appeal_image2)
        image2.setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        val imageClear2 = findViewById<ImageView>(R.id.appeal_image_clear2)
        imageClear2.setOnClickListener {
            imageArray.remove(image2.id)
            image2.setImageDrawable(null)
            it.gone()
        }



        val image3 = findViewById<ImageView>(R.id.appeal_image3)
        image3.setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        val imageClear3 = findViewById<ImageView>(R.id.appeal_image_clear3)
        imageClear3.setOnClickListener {
            imageArray.remove(image3.id)
            image3.setImageDrawable(null)
            it.gone()
        }
    }

    private fun onSubmit() {
        // A seller's proof needs only text, and proofReason is reset to empty. A buyer needs a
        // chosen reason, set in chooseAppealType, and text. The submit stops whenever checkEmpty
        // returns true.
        if (isSupplier) {
            // 卖家举证
            params.proofReason = ""
            val content = findViewById<EditText>(R.id.appeal_content)
            params.proofContent = content.text()
            if (checkEmpty(params.proofContent, "请输入举证内容")) return
        } else {
            // 买家申诉
            if (checkEmpty(params.appealReason, "请选择申诉原因")) return
            val content = findViewById<EditText>(R.id.appeal_content)
            params.appealContent = content.text()
            if (checkEmpty(params.appealContent, "请输入举证内容")) return
        }

        // The progress shown here is hidden in the end() callbacks of userAppeal and
        // supplierAppeal, or in uploadImage when an image fails to upload.
        showProgress()

        // With no images there is nothing to upload, so the appeal is sent right away with an
        // empty URL string.
        if (imageArray.size() == 0) {
            submitAppeal()
        } else {
            uploadImage()
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImage() {
        // The count is captured before the background work and compared with the number of
        // returned paths. For example, 3 images with one failed upload give 2 < 3, so nothing is
        // sent.
        val count = imageArray.size()
        async {
            val result = mutableListOf<String>()
            // Each upload runs synchronously inside the background block, one after another. A
            // failed upload is logged, and the appeal is not sent unless every image uploaded.
            for (index in 0 until imageArray.size()) {
                val item = imageArray.valueAt(index)
                val upload = GlobalApi.get().uploadImageSync(item.toMultipartBody())
                if (upload?.data != null && upload.success) {
                    result.add(upload.data!!.path)
                } else {
                    MiaoXiLog.e(label(), "上传图片失败：$index -> $item")
                }
            }
            result
        }.ui {
            // On failure only the progress is hidden. imageArray keeps its entries, so a retry
            // uploads every image again.
            if (it.size < count) {
                hideProgress()
                toast("图片上传失败，请重试")
            } else {
                submitAppeal(it)
            }
        }
    }

    /**
     * 提交申诉信息
     *
     * @param images 图片URL列表
     */
    private fun submitAppeal(images: List<String>? = null) {
        // 拼接URL
        val urls = if (images.isNullOrEmpty()) {
            ""
        } else {
            // Example: ["a", "b"] becomes "a,b". A null or empty list gives "".
            images.joinToString(",")
        }
        if (isSupplier) {
            // 卖家举证
            params.proofPicUrls = urls
            supplierAppeal()
        } else {
            // 买家申诉
            params.appealPicUrls = urls
            userAppeal()
        }
    }

    private fun userAppeal() {
        OrderApi.get().userAppeal(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("申诉提交成功")
                // Images are cleared only after success. On failure they stay for a resubmit.
                imageArray.clear()
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("申诉提交失败：$msg")
            }

            // end hides the progress that onSubmit showed, on both success and failure.
            override fun end() {
                hideProgress()
            }
        })
    }

    private fun supplierAppeal() {
        OrderApi.get().supplierAppeal(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("举证提交成功")
                imageArray.clear()
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("举证提交失败：$msg")
            }

            override fun end() {
                hideProgress()
            }
        })
    }

    private fun queryAppealReasons() {
        // Requests reason type 3. Each load replaces the old list rather than adding to it.
        OrderApi.get().queryRefundReason(3, object : ApiCallback<RefundReasonResponse>() {
            override fun onSuccess(t: RefundReasonResponse?) {
                super.onSuccess(t)
                appealReasons.clear()
                // Each returned item is stored through toString(), and that text is what the
                // chooser shows.
                t?.returnReasonList?.forEach { item ->
                    appealReasons.add(item.toString())
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询申诉原因失败：$msg")
            }
        })
    }

    private fun chooseAppealType() {
        // isDestroy guards against opening a dialog on an activity that is being destroyed.
        if (appealReasons.isEmpty() || isDestroy()) return

        singleChoice(this, "申诉原因", appealReasons) { _, _, text ->
            val index = appealReasons.indexOf(text)
            if (index != -1 && index < appealReasons.size) {
                val reason = appealReasons[index]
                if (isSupplier) {
                    // 卖家：举证
                    params.proofReason = reason
                } else {
                    // 买家：申诉
                    params.appealReason = reason
                }
                findViewById<TextView>(R.id.appeal_reason).text = reason
            }
        }
    }

    /**
     * Only the first path is used, since every slot asks the picker for one image.
     */
    override fun onChooseImageFinish(list: List<String>) {
        super.onChooseImageFinish(list)
        if (list.isNotEmpty()) {
            onChooseImageFinish(list[0])
        }
    }

    private fun onChooseImageFinish(url: String) {
        // put replaces any earlier path for the same slot, so picking again for a slot swaps the
        // image.
        imageArray.put(chooseViewId, url)
        MiaoXiLog.d(label(), "[图片选择] ID:$chooseViewId  URL：$url")

        val file = File(url)
        val uri = Uri.fromFile(file)
        // The preview and the clear button are shown only for the slot matching chooseViewId. An
        // id that matches no slot is still stored but shows no preview.
        when (chooseViewId) {
            findViewById<ImageView>(R.id.appeal_image1).id -> {
                findViewById<ImageView>(R.id.appeal_image1).setImageURI(uri)
                findViewById<ImageView>(R.id.appeal_image_clear1).visible()
            }
            findViewById<ImageView>(R.id.appeal_image2).id -> {
                findViewById<ImageView>(R.id.appeal_image2).setImageURI(uri)
                findViewById<ImageView>(R.id.appeal_image_clear2).visible()
            }
            findViewById<ImageView>(R.id.appeal_image3).id -> {
                findViewById<ImageView>(R.id.appeal_image3).setImageURI(uri)
                findViewById<ImageView>(R.id.appeal_image_clear3).visible()
            }
        }
    }

    /**
     * Supplies the content layout used by the base activity.
     */
    override fun layout(): Int {
        return R.layout.mx_activity_appeal
    }
}
