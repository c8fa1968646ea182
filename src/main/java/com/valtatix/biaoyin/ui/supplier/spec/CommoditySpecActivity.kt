/*
 * Lets a supplier type one or two comma-separated spec value lists, builds every combination as a
 * SKU keyed by "value1,value2", and shows one row per SKU with editable price, inventory and cover
 * picture. A caller opens it with start() through startActivityForResult. The "添加" menu returns
 * the SKUs as an array extra, which the caller reads back with getSkuList. skuMap is the shared
 * state: rows, watchers, the clear button and the upload callback all write into the SkuBasic
 * stored under a row's key. The companion price has to be set by start() before any SKU is
 * generated, because newSkuItem reads it.
 */
package com.valtatix.biaoyin.ui.supplier.spec

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.SkuBasic
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import java.io.File
import java.io.Serializable

/**
 * 规格管理页面
 */
class CommoditySpecActivity : ChooseCropImageActivity() {

    private val commodity_spec1 by lazy { findViewById<EditText>(R.id.commodity_spec1) }
    private val commodity_spec1_button by lazy { findViewById<ImageView>(R.id.commodity_spec1_button) }
    private val commodity_spec2_layout by lazy { findViewById<LinearLayout>(R.id.commodity_spec2_layout) }
    private val commodity_spec2 by lazy { findViewById<EditText>(R.id.commodity_spec2) }
    private val commodity_spec2_button by lazy { findViewById<ImageView>(R.id.commodity_spec2_button) }
    private val commodity_spec_confirm by lazy { findViewById<TextView>(R.id.commodity_spec_confirm) }
    private val commodity_spec_layout by lazy { findViewById<LinearLayout>(R.id.commodity_spec_layout) }

    companion object {

        /** Intent: 规格 - SkuBasic */
        private const val KEY_SKU_LIST = "skuList"

        /** 供货商ID */
        private var supplierId = UserManager.get().userId()

        /** 原价 */
        private var price = 0.0

        /**
         * Reads the SKU array extra as a list. A missing extra gives an empty ArrayList, and so
         * does a failed read or cast, which is caught and printed. It serves both the incoming
         * intent in initView and the result intent the caller receives.
         */
        fun getSkuList(intent: Intent): List<SkuBasic> {
            if (intent.hasExtra(KEY_SKU_LIST)) {
                try {
                    // The cast only holds because start() and the menu handler both put a typed
                    // SkuBasic array, not a List.
                    val skuList = intent.getSerializableExtra(KEY_SKU_LIST)
                            as Array<SkuBasic>
                    return skuList.toList()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return ArrayList()
        }

        /**
         * @param context 调用页面
         * @param code Request Code必须大于0
         */
        fun start(context: Activity,
                  code: Int,
                  price: Double,
                  skus: List<SkuBasic>? = null) {
            // Held in the companion because the Intent carries only the SKU list; the price is
            // read later by newSkuItem. It stays set until onDestroy zeroes it on finish, so every generated
            // SKU defaults to this value.
            this.price = price
            val intent = Intent(context, CommoditySpecActivity::class.java)
            // Null and empty lists both skip the extra, so the page opens in its blank state
            // through onSpecChanged rather than loadSkuList.
            if (skus != null && skus.isNotEmpty()) {
                intent.putExtra(KEY_SKU_LIST, skus.toTypedArray() as Serializable)
            }
            context.startActivityForResult(intent, code)
        }

        /**
         * Starting storageNum for every generated SKU. Loaded SKUs keep their own value.
         */
        private const val DEFAULT_INVENTORY = 100
    }

    override fun layout(): Int {
        return R.layout.mx_activity_supplier_commodity_spec
    }

    override fun title(): String {
        return "添加规格"
    }

    /**
     * 规格1/2的坐标分隔符号
     */
    private fun separator(): String {
        // Joins spec-one and spec-two parts both in skuGroupCode and in the skuValue map key.
        return ","
    }

    /** 是否是单规格 */
    private var isSingleSpec = true
    /** 生成的规格 */
    private val skuMap = HashMap<String, SkuBasic>()
    /** 目标规格 */
    private val targetSkuList = mutableListOf<SkuBasic>()

    /** 当前正在选择的SKU */
    private var currentChooseImageKey = ""
    /** 当前正在选择的图片控件 */
    private var currentChooseImageView: ImageView? = null
    /** 当前清空图片控件 */
    private var currentClearImageView: ImageView? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val intent = intent
        // The incoming SKUs must be loaded before the listeners are set and before the branch
        // below decides between loadSkuList and a blank page.
        targetSkuList.addAll(getSkuList(intent))

        // Returns whatever is in skuMap at that moment, including edits made in the rows. The SKUs
        // come out in HashMap iteration order, not input order.
        enableMenu("添加") {
            if (skuMap.isEmpty()) {
                toast("您还未添加规格")
            } else {

                val intent = Intent()
                intent.putExtra(KEY_SKU_LIST, skuMap.values.toTypedArray() as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Toggles between one and two specs. Leaving two-spec mode moves a non-empty spec-two text
        // into spec one and clears spec two. For example, "红,蓝" and "S,M" become "S,M" with no
        // second spec. The SKU rows are not rebuilt until confirm is pressed.
        commodity_spec1_button.setOnClickListener {
            if (isSingleSpec) {
                isSingleSpec = false
            } else {
                val spec2 = commodity_spec2.text()
                if (spec2.isNotEmpty()) {
                    commodity_spec1.setText(spec2)
                }
                commodity_spec2.setText("")
                isSingleSpec = true
            }
            onSpecChanged()
        }

        // Removing spec two only clears its text and hides its row. Existing SKUs stay until the
        // next confirm.
        commodity_spec2_button.setOnClickListener {
            isSingleSpec = true
            commodity_spec2.setText("")
            onSpecChanged()
        }

        commodity_spec_confirm.setOnClickListener { generateSkuList() }

        if (targetSkuList.isNotEmpty()) {
            loadSkuList()
        } else {
            onSpecChanged()
        }
    }

    /**
     * 加载目标规格
     */
    private fun loadSkuList() {
        // Rebuilds the inputs from existing SKUs, keeping first-seen order without duplicates. For
        // example, "红,S", "红,M" and "蓝,S" give spec one "红,蓝" and spec two "S,M". SKUs with a null
        // or empty skuValue get no row and no map entry. Rows reuse the given objects, so their
        // price, stock and picture are kept.
        val spec1Set = ArrayList<String>()
        val spec2Set = ArrayList<String>()

        // Clearing first keeps a repeated load from stacking duplicate rows or stale keys.
        skuMap.clear()
        commodity_spec_layout.removeAllViews()

        targetSkuList.forEach {
            val value = it.skuValue
            if (!value.isNullOrEmpty()) {
                createSkuItemView(it)
                skuMap[value] = it
                val split = value.splitComma()
                if (split.size > 0) {
                    val v = split[0]
                    if (!spec1Set.contains(v)) {
                        spec1Set.add(v)
                    }
                }
                if (split.size > 1) {
                    val v = split[1]
                    if (!spec2Set.contains(v)) {
                        spec2Set.add(v)
                    }
                }
            }
        }
        MiaoXiLog.d(label(), "(源数据)规格一：${spec1Set.joinToString()} " +
                "\n 规格二：${spec2Set.joinToString()}")
        if (spec1Set.isNotEmpty()) {
            commodity_spec1.setText(spec1Set.joinToString(","))
        }
        // Any second-part value switches the page to two-spec mode before onSpecChanged updates
        // the controls.
        if (spec2Set.isNotEmpty()) {
            isSingleSpec = false
            commodity_spec2.setText(spec2Set.joinToString(","))
        }
        onSpecChanged()
        commodity_spec1.applyFocus()
    }

    /**
     * Regenerates the SKUs from the text fields as new objects. Any price, stock or picture edits
     * made earlier are discarded. For example, "红，蓝" × "S,M" gives the keys "红,S", "红,M", "蓝,S"
     * and "蓝,M", always joined with the ASCII comma.
     */
    private fun generateSkuList() {
        val spec1 = commodity_spec1.text()
        if (spec1.isEmpty()) {
            toast("请输入规格")
            return
        }
        val spec2 = commodity_spec2.text()
        val spec1Set = split(spec1)
        // Whitespace-only spec-two text counts as no second spec, so single-part SKUs are built.
        val spec2Set = if (spec2.trim().isEmpty()) mutableListOf() else split(spec2)

        MiaoXiLog.d(label(), "规格一：${spec1Set.joinToString()} " +
                "\n 规格二：${spec2Set.joinToString()}")

        skuMap.clear()
        commodity_spec_layout.removeAllViews()

        // Repeated values such as "红,红" produce the same key, so they collapse into one SKU.
        spec1Set.forEach { spec1Code ->
            if (spec2Set.isEmpty()) {
                newSkuItem(spec1Code)
            } else {
                spec2Set.forEach { spec2Code ->
                    newSkuItem(spec1Code, spec2Code)
                }
            }
        }

        // Rows are created only after the map is complete, one per distinct key, in map order.
        skuMap.values.forEach { createSkuItemView(it) }
    }

    /**
     * Accepts both the ASCII and the full-width comma and drops blank pieces. Kept pieces are not
     * trimmed: "红, 蓝,," gives "红" and " 蓝".
     */
    private fun split(value: String): List<String> {
        return value.split(",", "，").filter { it.trim().isNotEmpty() }
    }

    /**
     * Fills in the companion price and the default inventory. The group code names one or two spec
     * columns depending on whether spec2Item is present.
     */
    private fun newSkuItem(spec1Item: String, spec2Item: String? = null) {
        val skuItem = SkuBasic()
        skuItem.salePrice = price
        skuItem.storageNum = DEFAULT_INVENTORY
        skuItem.skuGroupCode = if (spec2Item.isNullOrEmpty()) {
            "规格一"
        } else {
            "规格一" + separator() + "规格二"
        }
        skuItem.skuValue = if (spec2Item.isNullOrEmpty()) {
            spec1Item
        } else {
            spec1Item + separator() + spec2Item
        }
        skuMap[skuItem.skuValue!!] = skuItem
    }

    /**
     * Each row is bound to its key. The watchers look up skuMap[key] on every change, so edits
     * reach whichever object currently holds that key.
     */
    private fun createSkuItemView(value: SkuBasic) {
        val key = value.skuValue!!
        val itemView = layoutInflater.inflate(R.layout.mx_commodity_spec_item,
                commodity_spec_layout, false)
        itemView.findViewById<TextView>(R.id.spec_title).setText(key)
        itemView.findViewById<EditText>(R.id.spec_price).apply {
            setText("${value.salePrice}")

            addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                    super.onTextChanged(s, start, before, count)
                    try {
                        // Text that does not parse throws and is caught, for example "" after
                        // clearing the field or "1.2.". salePrice then keeps its last valid value.
                        // Only a null sequence yields 0.0.
                        val price = s?.toString()?.toDouble() ?: 0.0
                        skuMap[key]?.salePrice = price
                        MiaoXiLog.d(label(), "SKU-[$key]的价格修改为：$price")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        itemView.findViewById<EditText>(R.id.spec_inventory).apply {
            setText("${value.storageNum}")

            addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                    super.onTextChanged(s, start, before, count)
                    try {
                        // Same rule for stock. "12.5" or an empty field fails toInt and leaves
                        // storageNum unchanged.
                        val inventory = s?.toString()?.toInt() ?: 0
                        skuMap[key]?.storageNum = inventory
                        MiaoXiLog.d(label(), "SKU-[$key]的库存修改为：$inventory")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        val cover = itemView.findViewById<ImageView>(R.id.spec_cover)
        val clearCover = itemView.findViewById<ImageView>(R.id.spec_cover_clear)
        // A SKU that already has a picUrl shows its picture and the clear button at once.
        if (!value.picUrl.isNullOrEmpty()) {
            clearCover.visible()
            loadW200(value.picUrl, cover, this)
        }
        // The key and views are stored in activity fields because the crop callback receives only
        // file paths. Only the most recently tapped row is remembered.
        itemView.findViewById<ImageView>(R.id.spec_cover).setOnClickListener {
            MiaoXiLog.d(label(), "SKU-[$key]开始选择图片")
            currentChooseImageKey = key
            currentChooseImageView = cover
            currentClearImageView = clearCover
            chooseImageWithPermissionCheck(1)
        }
        clearCover.setOnClickListener {
            MiaoXiLog.d(label(), "SKU-[$key]清空已选择的图片")
            cover.setImageDrawable(null)
            // Clearing stores an empty string rather than null, so the SKU returns with picUrl "".
            skuMap[key]?.picUrl = ""
            clearCover.gone()
        }

        commodity_spec_layout.addView(itemView)
    }

    override fun customAspectRatio(): FloatArray? {
        // Crops are forced to a square ratio for SKU covers.
        return getSquareAspectRatio()
    }

    override fun onChooseCropImageFinish(originalImagePath: String,
                                         cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)

        val file = File(cropImagePath)
        // A missing crop file ends the flow silently, with no progress shown and no upload.
        if (file.exists()) {
            showProgress("正在上传图片")
            GlobalApi.get().uploadImage(file.path.toMultipartBody(),
                    object : ApiCallback<UploadImageResult>() {
                        override fun onSuccess(t: UploadImageResult?) {
                            super.onSuccess(t)
                            // The target SKU and views are read when the response arrives, from
                            // the fields set by the last cover tap.
                            MiaoXiLog.d(label(), "SKU-[$currentChooseImageKey]已选择的图片上传完成：${t?.path}")
                            // A null result changes nothing, apart from the progress being hidden
                            // in end.
                            t?.let {
                                skuMap[currentChooseImageKey]?.picUrl = it.path
                                currentClearImageView?.visible()
                                currentChooseImageView?.let { imageView ->
                                    loadW200(it.path, imageView, this@CommoditySpecActivity)
                                }
                            }
                        }

                        override fun onFailure(code: String?,
                                               msg: String?,
                                               t: Throwable?) {
                            super.onFailure(code, msg, t)
                            MiaoXiLog.e(label(), "SKU-[$currentChooseImageKey]已选择的图片上传失败：$code, $msg")
                        }

                        override fun end() {
                            // Hides the progress shown before the upload started.
                            hideProgress()
                        }
                    })
        }
    }

    /**
     * Only switches the spec-one button icon and colour and shows or hides the spec-two row. SKUs
     * and text are left alone.
     */
    private fun onSpecChanged() {
        if (isSingleSpec) {
            commodity_spec1_button.apply {
                setImageResource(R.drawable.mx_add_white)
                setBackgroundResource(R.drawable.mx_shape_solid_accent)
            }
            commodity_spec2_layout.gone()
        } else {
            commodity_spec1_button.apply {
                setImageResource(R.drawable.mx_remove_white)
                setBackgroundResource(R.drawable.mx_shape_solid_price)
            }
            commodity_spec2_layout.visible()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        supplierId = 0L
        // Price is reset only when the page is really finishing. A recreated activity still sees
        // the price that start() set, while supplierId is zeroed on every destroy.
        if (isFinishing) {
            price = 0.0
        }
    }
}
