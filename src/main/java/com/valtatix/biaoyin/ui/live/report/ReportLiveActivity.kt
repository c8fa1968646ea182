/*
 * Lets the user report a live room by choosing a report type, writing a reason and attaching up to
 * three images. The room id comes from the launching intent, and the list of report types is
 * loaded from LiveApi. Each picked image is stored in imageArray under the id of the ImageView
 * slot it was chosen for, and chooseViewId remembers which slot opened the picker. On submit, the
 * images are uploaded first and their server paths are written into params, which is then sent
 * with LiveApi.reportLive. params is the single ReportLiveItem that type choice, reason text and
 * proofs all write into before the request.
 */
package com.valtatix.biaoyin.ui.live.report

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.singleChoice
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.QueryLiveReportTypeResponse
import com.valtatix.biaoyin.data.source.remote.ReportLiveItem
import com.valtatix.biaoyin.data.source.remote.ReportType
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.util.MiaoXiLog
import java.io.File

/**
 * Description: 举报直播间
 *
 */
class ReportLiveActivity : ChooseImageActivity() {

    /**
     * Zero means no id was passed, and initView closes the screen when this is not positive.
     */
    private var liveId: Long = 0L

    /**
     * Set by a slot's click listener just before the picker opens and read when the picked image
     * returns, so the result lands in the slot that was tapped.
     */
    private var chooseViewId = 0
    /**
     * Keys are ImageView ids and values are local file paths. Putting a new image into the same
     * slot replaces the old one, so there are at most three entries.
     */
    private var imageArray = SparseArray<String>()

    /**
     * Built on first use and filled in by type choice, onSubmit and reportLive, so it keeps the
     * last chosen type for the life of the activity.
     */
    private val params: ReportLiveItem by lazy { ReportLiveItem() }

    /**
     * Kept parallel to reportTypeItems: index i in both lists refers to the same type, and
     * chooseReportType relies on that.
     */
    private val reportTypeList = ArrayList<ReportType>()
    private val reportTypeItems = ArrayList<String>()

    override fun onInitViewBefore() {
        // Runs before initView, which checks the id. A missing extra gives 0.
        liveId = intent.getLongExtra(KEY_LIVE_ID, 0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Checked after super.initView, so the base setup has run even when the screen closes at
        // once.
        if (liveId <= 0L) {
            finish()
            return
        }

        params.liveId = liveId
        findViewById<EditText>(R.id.report_live_reason).disableEnter()

        setupUI()
        // Fetched at start so the type picker can open on the first tap.
        queryReportType()
    }

    override fun title(): String = "举报"

    override fun layout(): Int = R.layout.mx_activity_report_live

    /**
     * The picker is asked for one image, so only the first path is used.
     */
    override fun onChooseImageFinish(list: List<String>) {
        super.onChooseImageFinish(list)
        if (list.isNotEmpty()) {
            onChooseImageFinish(list[0])
        }
    }

    private fun setupUI() {
        findViewById<TextView>(R.id.report_live_type).setOnClickListener {
            // If the start-up query failed or returned nothing, tapping the field retries the
            // query instead of opening an empty choice.
            if (reportTypeList.isNotEmpty() && reportTypeItems.isNotEmpty()) {
                chooseReportType()
            } else {
                queryReportType()
            }
        }

        findViewById<Button>(R.id.report_live_submit).setOnClickListener { onSubmit() }

        findViewById<ImageView>(R.id.report_live_image1).setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        findViewById<ImageView>(R.id.report_live_image_clear1).setOnClickListener {
            // Removes the stored path for this slot and blanks its preview. Hiding the clear
            // button means it is visible only while the slot holds an image.
            imageArray.remove(findViewById<ImageView>(R.id.report_live_image1).id)
            findViewById<ImageView>(R.id.report_live_image1).setImageDrawable(null)
            it.gone()
        }
        findViewById<ImageView>(R.id.report_live_image2).setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        findViewById<ImageView>(R.id.report_live_image_clear2).setOnClickListener {
            imageArray.remove(findViewById<ImageView>(R.id.report_live_image2).id)
            findViewById<ImageView>(R.id.report_live_image2).setImageDrawable(null)
            it.gone()
        }
        findViewById<ImageView>(R.id.report_live_image3).setOnClickListener {
            chooseViewId = it.id
            chooseImageWithPermissionCheck(1)
        }
        findViewById<ImageView>(R.id.report_live_image_clear3).setOnClickListener {
            imageArray.remove(findViewById<ImageView>(R.id.report_live_image3).id)
            findViewById<ImageView>(R.id.report_live_image3).setImageDrawable(null)
            it.gone()
        }
    }

    private fun onSubmit() {
        // reportType stays at zero or below until chooseReportType sets it, so this blocks a
        // submit that has no type.
        if (params.reportType <= 0) {
            toast("请选择举报类型")
            return
        }

        params.reportCause = findViewById<EditText>(R.id.report_live_reason).text()

        showProgress()
        // With no images the report is sent directly. Otherwise reportLive runs only after the
        // uploads finish.
        if (imageArray.size() == 0) {
            reportLive()
        } else {
            uploadImage()
        }
    }

    private fun uploadImage() {
        // Uploads run one at a time off the main thread, and reportLive then runs on the UI
        // thread. A failed upload is logged, and the report is not sent unless every image
        // uploaded.
        val count = imageArray.size()
        async {
            val list: ArrayList<String> = ArrayList()
            val size = imageArray.size()
            if (size > 0) {
                for (index in 0 until size) {
                    // valueAt walks the slots in ascending key order, so the joined proofs follow
                    // view id order, not the order the images were picked.
                    val path: String = imageArray.valueAt(index)
                    val file = path.toMultipartBody()
                    val response: Data<UploadImageResult>? =
                        GlobalApi.get()
                            .uploadImageSync(file)
                    if (response?.data != null && response.success) {
                        list.add(response.data!!.path)
                    } else {
                        MiaoXiLog.e(label(), "上传图片失败：$index -> $path")
                    }
                }
            }
            list
        }.ui {
            // count is taken before the background work starts. For example, 3 chosen and 2
            // uploaded gives 2 < 3, so nothing is sent and the user is asked to retry.
            if (it.size < count) {
                hideProgress()
                toast("图片上传失败，请重试")
            } else {
                reportLive(it)
            }
        }
    }

    /**
     * Paths are joined with commas, e.g. ["a.jpg","b.jpg"] gives "a.jpg,b.jpg". An empty list
     * resets reportProofs to its default.
     */
    private fun reportLive(images: List<String>? = null) {
        if (images?.isNotEmpty() == true) {
            params.reportProofs = images.joinToString(",")
        } else {
            params.reportProofs = ReportLiveItem().reportProofs
        }

        // end hides the progress shown in onSubmit. A successful report also closes the screen.
        LiveApi.get().reportLive(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("举报成功")
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("举报失败：$msg")
            }

            override fun end() {
                hideProgress()
            }
        })
    }

    private fun queryReportType() {
        LiveApi
            .get()
            .queryReportType(object : ApiCallback<QueryLiveReportTypeResponse?>() {
                override fun onSuccess(t: QueryLiveReportTypeResponse?) {
                    super.onSuccess(t)
                    // also fills both lists only when the response list is not null, and it
                    // returns that list. So a null response or a null list triggers the toast,
                    // while an empty list just clears the old entries without an error.
                    if (t?.list?.also {
                            reportTypeList.clear()
                            reportTypeItems.clear()

                            for (item in it) {
                                reportTypeList.add(item)
                                // A null name becomes an empty string, so both lists stay the same
                                // length and their indexes stay aligned.
                                reportTypeItems.add(item.reportTypeName ?: "")
                            }
                        } == null) {
                        toast("查询举报类型失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("查询举报类型失败：$msg")
                }
            })
    }

    private fun chooseReportType() {
        singleChoice("举报类型", reportTypeItems) { _, _, text ->
            val index = reportTypeItems.indexOf(text)
            if (index != -1 && index < reportTypeList.size) {
                val type = reportTypeList[index]
                params.reportType = type.reportType
                findViewById<TextView>(R.id.report_live_type).text = type.reportTypeName
                // The field text turns black once a type has been chosen.
                findViewById<TextView>(R.id.report_live_type).setTextColor(color(R.color.black))
            }
        }
    }

    private fun onChooseImageFinish(url: String) {
        // Stores the path under the slot that opened the picker, replacing any earlier image
        // there.
        imageArray.put(chooseViewId, url)
        MiaoXiLog.d(label(), "[图片选择] ID:$chooseViewId  URL：$url")

        val imgUri = Uri.fromFile(File(url))
        // If chooseViewId matches none of the three slots, the path is still stored but no preview
        // is shown.
        when (chooseViewId) {
            findViewById<ImageView>(R.id.report_live_image1).id -> {
                findViewById<ImageView>(R.id.report_live_image1).setImageURI(imgUri)
                findViewById<ImageView>(R.id.report_live_image_clear1).visible()
            }
            findViewById<ImageView>(R.id.report_live_image2).id -> {
                findViewById<ImageView>(R.id.report_live_image2).setImageURI(imgUri)
                findViewById<ImageView>(R.id.report_live_image_clear2).visible()
            }
            findViewById<ImageView>(R.id.report_live_image3).id -> {
                findViewById<ImageView>(R.id.report_live_image3).setImageURI(imgUri)
                findViewById<ImageView>(R.id.report_live_image_clear3).visible()
            }
        }
    }

    companion object {
        private const val KEY_LIVE_ID = "liveId"

        /**
         * Callers should pass a positive id, because otherwise the screen closes as soon as it
         * starts.
         */
        fun start(context: Context, liveId: Long) {
            val intent = Intent(context, ReportLiveActivity::class.java)
            intent.putExtra(KEY_LIVE_ID, liveId)
            context.startActivity(intent)
        }
    }
}
