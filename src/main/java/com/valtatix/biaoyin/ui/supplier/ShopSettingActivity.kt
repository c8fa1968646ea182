/*
 * Lets a supplier edit their shop profile, working on a SupplierInfo object passed in through the
 * Intent, and saves it with SupplierApi.updateSupplier. That one object is shared state: the
 * region picker, the image-upload callbacks and onSave all write into it, and the whole object is
 * sent when the user saves. Tapping the cover or the background sets aspectRatio before the
 * crop-image flow of the base class runs. When the crop finishes, that same value decides whether
 * the result goes to the cover (headImg) or the background (bgImg). onInitViewBefore must fill
 * supplier before initView checks it.
 */
package com.valtatix.biaoyin.ui.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW1080
import com.valtatix.biaoyin.data.manager.loadFile
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.disableEnter
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.ui.supplier.exit.ExitSupplierActivity
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File

class ShopSettingActivity : ChooseCropImageActivity() {

    /**
     * Mutable copy of the shop's data; every edit goes into this object in place, and onSave sends
     * it as a whole.
     */
    private var supplier: SupplierInfo? = null

    /**
     * Also serves as a flag: non-null means the pending pick is for the square cover, null means
     * it is for the background.
     */
    private var aspectRatio: FloatArray? = null

    /**
     * The crop step asks for its ratio here, so it gets whatever the last tap set.
     */
    override fun customAspectRatio(): FloatArray? {
        return aspectRatio
    }

    /**
     * Runs before initView, so supplier is already filled when initView checks it for null.
     */
    override fun onInitViewBefore() {
        supplier = intent.getSerializableExtra(KEY_SUPPLIER) as SupplierInfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // With no supplier there is nothing to edit, so the screen closes before any listeners are
        // wired.
        if (supplier == null) {
            finish()
            return
        }

        this.setupUI()
        findViewById<EditText>(R.id.shop_setting_desc).disableEnter()
        findViewById<Button>(R.id.shop_setting_save).setOnClickListener {
            onSave()
        }
        findViewById<RoundedImageView>(R.id.shop_setting_cover).setOnClickListener {
            // The ratio is set before the picker starts, so both the crop step and
            // onChooseCropImageFinish see the cover case.
            aspectRatio = getSquareAspectRatio()
            chooseImageWithPermissionCheck(1)
        }
        findViewById<ImageView>(R.id.shop_setting_background).setOnClickListener {
            this.chooseBackground()
        }
        findViewById<TextView>(R.id.shop_setting_exit_supplier).setOnClickListener {
            ExitSupplierActivity.start(this, supplier?.storeName, supplier?.headImg)
        }
        findViewById<TextView>(R.id.shop_setting_choose_background).setOnClickListener {
            this.chooseBackground()
        }
        findViewById<TextView>(R.id.shop_setting_choose_city).setOnClickListener {
            // Only a result with exactly three entries (province, city, prefecture) is applied;
            // any other size keeps the previous region.
            ChooseManager.city(window, object : ApiCallback<Array<String>?>() {
                override fun onSuccess(data: Array<String>?) {
                    super.onSuccess(data)
                    data?.let {
                        if (data.count() == 3) {
                            supplier?.province = data[0]
                            supplier?.city = data[1]
                            supplier?.prefecture = data[2]
                            findViewById<TextView>(R.id.shop_setting_choose_city).text =
                                supplier?.cityDesc()
                        }
                    }
                }
            })
        }

        // Reads the city list from resources on an IO task, so view setup on the main thread is
        // not blocked.
        taskOnIO {
            ChooseManager.loadAllCity(resources)
        }
    }

    private fun setupUI() {
        supplier?.let {
            val headImg = it.headImg
            loadW200(headImg, findViewById<RoundedImageView>(R.id.shop_setting_cover), this)

            // Fall back to the head image when no background is set
            var fullImg = it.bgImg
            if (fullImg.isNullOrEmpty()) {
                fullImg = it.headImg
            }
            val img = genW1080(fullImg)
            ImageLoader.loadBlur(this, findViewById(R.id.shop_setting_background), img)

            findViewById<TextView>(R.id.shop_setting_choose_city).text = it.cityDesc()
            findViewById<EditText>(R.id.shop_setting_address).setText(it.address)
            findViewById<EditText>(R.id.shop_setting_desc).setText(it.storeDescription)

            val shopName = findViewById<EditText >(R.id.shop_setting_name)
            shopName.applyFocus(it.storeName)
        }
    }

    private fun onSave() {
        // Local alias for the same object, so each assignment below also changes supplier.
        val toBeUpdated = supplier ?: return

        // The name is written into supplier before it is checked, so it stays in memory even if
        // the save stops at a later check.
        toBeUpdated.storeName = this.findViewById<EditText>(R.id.shop_setting_name).text()

        if (checkEmpty(toBeUpdated.storeName, "请输入店铺名称")) {
            return
        }

        // The region can only be set by the picker or come with the passed-in supplier; all three
        // parts must be present.
        if (toBeUpdated.province.isNullOrEmpty() ||
                toBeUpdated.city.isNullOrEmpty() ||
                toBeUpdated.prefecture.isNullOrEmpty()) {
            toast("请选择店铺地区")
            return
        }

        toBeUpdated.address = this.findViewById<EditText>(R.id.shop_setting_address).text()
        toBeUpdated.storeDescription = this.findViewById<EditText>(R.id.shop_setting_desc).text()

        if (checkEmpty(toBeUpdated.storeDescription, "请输入店铺介绍")) {
            return
        }

        // Sends the whole object, including any headImg or bgImg paths that finished uploads have
        // already stored.
        SupplierApi.get().updateSupplier(toBeUpdated, object : ApiCallback<Any?>() {
            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保存失败：" + msg)
            }
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("保存成功")
                // The screen closes only on success; on failure it stays open with the edits kept.
                finish()
            }
        })

    }

    private fun chooseBackground() {
        // A null ratio marks this as a background pick and leaves the crop free-form.
        aspectRatio = null
        chooseImageWithPermissionCheck(1)
    }

    override fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)

        if (aspectRatio != null) {
            // Shows the local crop at once; headImg changes only if the upload succeeds, otherwise
            // the old path stays.
            loadFile(cropImagePath, findViewById<RoundedImageView>(R.id.shop_setting_cover), this)
            uploadImage(cropImagePath, object : ApiCallback<UploadImageResult?>() {
                override fun onSuccess(t: UploadImageResult?) {
                    super.onSuccess(t)
                    t?.let {
                        supplier?.headImg = it.path
                    }
                }
            })
        } else {
            // Same pattern for the background: a blurred local preview now, with bgImg updated
            // only after a successful upload.
            ImageLoader.loadBlur(this, findViewById(R.id.shop_setting_background), File(cropImagePath))
            uploadImage(cropImagePath, object : ApiCallback<UploadImageResult?>() {
                override fun onSuccess(t: UploadImageResult?) {
                    super.onSuccess(t)
                    t?.let {
                        supplier?.bgImg = it.path
                    }
                }
            })
        }
    }

    override fun title(): String {
        return "店铺装修"
    }

    override fun layout(): Int {
        return R.layout.mx_activity_shop_setting
    }

    companion object {

        private const val KEY_SUPPLIER = "supplier"

        /**
         * SupplierInfo travels as a Serializable extra, matching the getSerializableExtra read in
         * onInitViewBefore.
         */
        fun start(context: Context, supplier: SupplierInfo) {
            val intent = Intent(context, ShopSettingActivity::class.java)
            intent.putExtra(KEY_SUPPLIER, supplier)
            context.startActivity(intent)
        }
    }
}
