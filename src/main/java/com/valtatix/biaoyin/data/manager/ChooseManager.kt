/*
 * Shows the app's selection dialogs and pickers for host, date and time, images, cropping,
 * couriers, regions and categories, and hands each choice back through a listener, a callback or
 * an activity result. Courier and region pickers read in-memory caches held by this object, so
 * those caches must be filled before the picker can show anything. Courier data comes from a
 * remote query that is loaded on the main thread. Region data is parsed lazily from a raw JSON
 * resource into three parallel lists. clear empties both caches, and the next use fills them
 * again.
 */
package com.valtatix.biaoyin.data.manager

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.LogisticsCompany
import com.valtatix.biaoyin.data.model.SupplierCommodityCategory
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.QueryLogisticsCompanyResponse
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.calendar
import com.valtatix.biaoyin.extension.close
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.google.gson.reflect.TypeToken
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader

object ChooseManager {

    private val HOST_LIST: List<String> =
        mutableListOf("https://api.app.example", "https://api.app.example")

    /**
     * Lists the fixed host addresses as single-choice items; the current App.HOST is preselected
     * only when it appears in the list, otherwise nothing starts selected.
     */
    fun host(
        activity: Activity,
        title: String = "网络环境切换",
        listener: (dialog: MaterialDialog, index: Int, text: CharSequence) -> Unit
    ) {
        val list = HOST_LIST
        val host = App.HOST
        val index = list.indexOf(host)
        MaterialDialog(activity).show {
            title(text = title)
            cornerRadius(res = R.dimen.radius_normal)
            if (index != -1) {
                listItemsSingleChoice(items = list, initialSelection = index, selection = listener)
            } else {
                listItemsSingleChoice(items = list, selection = listener)
            }
        }
    }

    /**
     * 时间选择
     */
    fun time(
        activity: Activity,
        listener: TimeSelectListener,
        defaultDate: Long? = null,
        start: Long? = null,
        end: Long? = null
    ) {
        // The focused view's keyboard is hidden first, before the picker is attached over the
        // activity content.
        hideKeyboard(activity, activity.currentFocus)
        val decorView = activity.window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        // The picker is attached to the activity's content view rather than the window root, and
        // only the chosen Date is passed on to the listener.
        val builder = TimePickerBuilder(
            activity,
            OnTimeSelectListener { date, _ ->
                listener.onTimeSelected(date)
            }).setDecorView(content)
        if (defaultDate != null) {
            builder.setDate(defaultDate.calendar())
        }
        // A range is applied only when both bounds are given; passing just start or just end
        // leaves the picker unbounded.
        if (start != null && end != null) {
            builder.setRangDate(start.calendar(), end.calendar())
        }

        // The flags enable year, month, day, hour and minute and hide seconds, and the labels
        // follow the same six positions.
        builder.setType(booleanArrayOf(true, true, true, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "")
            .build().show()
    }

    /**
     * 图片选择
     */
    fun image(
        activity: Activity,
        requestCode: Int,
        maxSize: Int = 1
    ) {
        imageWithMatisse(Matisse.from(activity), requestCode, maxSize)
    }

    fun image(
        fragment: Fragment,
        requestCode: Int,
        maxSize: Int = 1
    ) {
        imageWithMatisse(Matisse.from(fragment), requestCode, maxSize)
    }

    /**
     * Shared by both image overloads; the picked images come back through the caller's activity
     * result under requestCode. Numbered selection is on only when more than one image is allowed,
     * so maxSize 1 gives a plain single pick. Camera capture is offered through the configured
     * provider.
     */
    private fun imageWithMatisse(
        matisse: Matisse,
        requestCode: Int,
        maxSize: Int = 1
    ) {
        matisse
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .showSingleMediaType(true)
            .countable(maxSize > 1)
            .maxSelectable(maxSize)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .imageEngine(GlideEngine())
            .capture(true)
            .captureStrategy(CaptureStrategy(false, App.config().provider()))
            .theme(R.style.MiaoXiMatisse)
            .forResult(requestCode)
    }

    /**
     * 图片裁剪
     */
    fun cropImage(
        activity: AppCompatActivity,
        requestCode: Int,
        source: String,
        destination: File,
        customAspectRatio: FloatArray? = null
    ) {
        // Crops the file at source into destination, using the accent color for the status bar and
        // toolbar and white for toolbar widgets; the result arrives as an activity result with
        // requestCode.
        val context = activity
        val primary = context.color(R.color.colorAccent)
        val primaryWhite = context.color(R.color.white)
        UCrop.of(
            Uri.fromFile(File(source)),
            Uri.fromFile(destination)
        ).withOptions(
            UCrop.Options().apply {
                setStatusBarColor(primary)
                setToolbarColor(primary)
                setToolbarWidgetColor(primaryWhite)
            }
        ).also {
            // A fixed ratio is set only for exactly two values, e.g. floatArrayOf(1f, 1f) gives a
            // square; null or any other length leaves the ratio free. The call is made on the same
            // builder that start is then called on.
            if (customAspectRatio != null && customAspectRatio.size == 2) {
                it.withAspectRatio(
                    customAspectRatio[0],
                    customAspectRatio[1]
                )
            }
        }.start(activity, requestCode)
    }


    /**
     * 物流公司信息
     */
    private val logisticsCompanyCodeMap: HashMap<String, String> = HashMap()
    /**
     * The two maps are inverse lookups, courier code to name and name to code, and the list holds
     * the names in load order as picker items.
     */
    private val logisticsCompanyNameMap: HashMap<String, String> = HashMap()
    private val logisticsCompanyList: MutableList<String> = mutableListOf()

    /**
     * Shows nothing while any courier cache is empty: it shows a toast, starts a fetch and
     * returns, so the caller must open it again after the data has loaded.
     */
    fun logisticsCompany(
        window: Window,
        callback: ApiCallback<LogisticsCompany>,
        title: String = "快递公司选择"
    ) {
        if (logisticsCompanyList.isNullOrEmpty()
            || logisticsCompanyCodeMap.isNullOrEmpty()
            || logisticsCompanyNameMap.isNullOrEmpty()
        ) {
            App.context.toast("查询快递公司列表失败，请稍后再试")
            queryLogisticsCompany()
            return
        }
        val list = logisticsCompanyList
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        val context = content.context
        val builder = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                list[options1].let {
                    callback.onSuccess(LogisticsCompany(getLogisticsCompanyCode(it), it))
                }
            }
        ).setDecorView(content)
            .setTitleText(title)
            .setTitleSize(16)
        val pickerView: OptionsPickerView<String> = builder
            .setSubmitColor(context.color(R.color.colorAccent))
            .setCancelColor(context.color(R.color.black))
            .setSubCalSize(14)
            .setContentTextSize(16)
            .build()
        pickerView.setPicker(list)
        pickerView.show()
    }

    fun getLogisticsCompanyName(
        code: String
    ): String {
        // An unknown code gives an empty string, not null.
        return logisticsCompanyCodeMap[code] ?: ""
    }

    private fun getLogisticsCompanyCode(
        name: String
    ): String {
        return logisticsCompanyNameMap[name] ?: ""
    }

    fun loadLogisticsCompany(list: List<LogisticsCompany>) {
        // An empty list returns before clearing, so the courier data already held stays in use.
        if (list.isEmpty()) {
            return
        }

        // The old data is cleared first so a reload replaces it rather than adding duplicate names
        // to the picker list.
        clearLogisticsCompany()

        list.forEach { company ->
            try {
                val name = company.display
                val code = company.value
                MiaoXiLog.d("添加物流公司：$code -> $name")
                // If two entries share a name, the name appears twice in the picker, and both
                // positions resolve to the code that was loaded last.
                logisticsCompanyCodeMap[code] = name
                logisticsCompanyNameMap[name] = code
                logisticsCompanyList.add(name)
            } catch (e: Exception) {
                // A failing entry is reported and skipped while the rest of the list still loads.
                Report.error("初始化物流公司列表异常。${company.toJson()} \n ${list.toJson()}", e)
            }
        }
    }

    fun queryLogisticsCompany() {
        // Fetches only when a cache is empty. A successful response is loaded on the main thread,
        // not on the callback's thread.
        if (logisticsCompanyList.isNullOrEmpty()
            || logisticsCompanyCodeMap.isNullOrEmpty()
            || logisticsCompanyNameMap.isNullOrEmpty()
        ) {
            OrderApi.get().queryAllLogisticsCompany(object :
                ApiCallback<QueryLogisticsCompanyResponse>() {
                override fun onSuccess(t: QueryLogisticsCompanyResponse?) {
                    super.onSuccess(t)
                    // A null response or a null list leaves the caches empty, so the next call
                    // fetches again.
                    t?.list?.let { list ->
                        taskOnUI {
                            loadLogisticsCompany(list)
                        }
                    }
                }
            })
        }
    }

    private fun clearLogisticsCompany() {
        logisticsCompanyCodeMap.clear()
        logisticsCompanyNameMap.clear()
        logisticsCompanyList.clear()
    }

    /**
     * 城市信息
     */
    private val province: MutableList<String> = ArrayList()
    /**
     * The three lists are parallel: city[i] holds province[i]'s cities and district[i][j] holds
     * the districts of city[i][j], which is the shape the three-level picker requires.
     */
    private val city: MutableList<MutableList<String>> = ArrayList()
    private val district: MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * Runs on the window so decorView is this window's. The region data is loaded on first use
     * from the app's resources.
     */
    fun city(
        window: Window,
        callback: ApiCallback<Array<String>>,
        title: String = "城市选择"
    ) = window.run {
        if (province.isEmpty() || city.isEmpty() || district.isEmpty()) {
            clearCityInfo()
            loadAllCity(App.context.resources)
        }
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        val context = content.context
        // The three positions index the parallel lists, e.g. 0, 1, 2 returns province[0],
        // city[0][1] and district[0][1][2].
        val builder = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, option2, options3, _ ->
                //返回的分别是三个级别的选中位置
                callback.onSuccess(
                    arrayOf(
                        province[options1], city[options1][option2],
                        district[options1][option2][options3]
                    )
                )
            }
        ).setDecorView(content)
            .setTitleText(title)
            .setTitleSize(16)
        val pickerView: OptionsPickerView<String> = builder
            .setSubmitColor(context.color(R.color.colorAccent))
            .setCancelColor(context.color(R.color.black))
            .setSubCalSize(14)
            .setContentTextSize(16)
            .build()
        pickerView.setPicker(province, city, district)
        pickerView.show()
    }

    /**
     * After this, city reloads its data from the resource, and logisticsCompany shows a toast and
     * fetches again.
     */
    fun clear() {
        clearCityInfo()
        clearLogisticsCompany()
    }

    /**
     * 商品类目
     */
    fun supplierCategory(
        window: Window,
        callback: ApiCallback<SupplierCommodityCategory>,
        source: List<SupplierCommodityCategory>,
        title: String = "商品类目"
    ) {
        // An empty source shows no picker and never calls the callback.
        if (source.isEmpty()) return
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        val context = content.context
        // The names are kept in the same order as source, so the picker position indexes source
        // directly.
        val list = mutableListOf<String>()
        source.forEach {
            list.add(it.name)
        }
        val builder = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                //返回的分别是三个级别的选中位置
                callback.onSuccess(source[options1])
            }
        ).setDecorView(content)
            .setTitleText(title)
            .setTitleSize(16)
        val pickerView: OptionsPickerView<String> = builder
            .setSubmitColor(context.color(R.color.colorAccent))
            .setCancelColor(context.color(R.color.black))
            .setSubCalSize(14)
            .setContentTextSize(16)
            .build()
        pickerView.setPicker(list)
        pickerView.show()
    }

    private fun clearCityInfo() {
        province.clear()
        city.clear()
        district.clear()
    }

    fun loadAllCity(resources: Resources) {
        // Parses only while any of the three lists is empty, so repeated calls after a successful
        // load do no work.
        if (province.isNullOrEmpty() || city.isNullOrEmpty() || district.isNullOrEmpty()) {
            clearCityInfo()

            // These local maps shadow the fields of the same names; the fields are reached through
            // this. further down.
            val province = mutableMapOf<String, String>()
            val city = mutableMapOf<String, MutableMap<String, String>>()
            val district = mutableMapOf<String, MutableList<String>>()

            var inputStream: InputStream? = null
            try {
                inputStream = resources.openRawResource(R.raw.china_address_v4) ?: return
                val reader = BufferedReader(InputStreamReader(inputStream))
                val json = GSON.fromJson<List<CityInfo>>(
                    reader,
                    object : TypeToken<List<CityInfo>>() {}.type
                )

                // Entries whose value is not all digits are skipped.
                json.forEach { info ->
                    if (TextUtils.isDigitsOnly(info.value)) {
                        // An entry with no parent is a province, a parent containing "0000" marks
                        // a city, and any other parent marks a district; each child is grouped
                        // under its parent's value.
                        when {
                            info.parent.isNullOrEmpty() -> province[info.value] = info.name // province
                            info.parent!!.contains("0000") -> {
                                // city
                                var map = city[info.parent]
                                if (map == null) {
                                    map = mutableMapOf()
                                    city[info.parent!!] = map
                                }
                                map[info.value] = info.name!!
                            }
                            else -> {
                                // district
                                var list = district[info.parent!!]
                                if (list == null) {
                                    list = mutableListOf()
                                    district[info.parent!!] = list
                                }
                                list.add(info.name!!)
                            }
                        }
                    }
                }

                // mutableMapOf keeps insertion order, so provinces and cities keep the resource's
                // order. A city whose parent matches no province is never reached here and is
                // dropped.
                province.forEach { (k1, v1) ->
                    this.province.add(v1)
                    val tempCities = mutableListOf<String>()
                    val tempDistricts = mutableListOf<MutableList<String>>()
                    city[k1]?.forEach { (k2, v2) ->
                        tempCities.add(v2)
                        val tempList = mutableListOf<String>()
                        // A city with no districts gets a single entry with its own name, so the
                        // third picker column is never empty for it.
                        tempList.apply {
                            district[k2]?.let {
                                addAll(it)
                            } ?: add(v2)
                        }
                        tempDistricts.add(tempList)
                    }
                    this.city.add(tempCities)
                    this.district.add(tempDistricts)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                clearCityInfo()
            } finally {
                // The stream is closed whether parsing succeeded, failed or returned early.
                if (inputStream != null) {
                    close(inputStream)
                }
            }
        }
    }
}
