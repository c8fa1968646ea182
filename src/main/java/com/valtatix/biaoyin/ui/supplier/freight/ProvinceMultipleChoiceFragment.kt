/*
 * A dialog lets the user tick any number of provinces from a fixed list and hands the ticked names
 * to a ProvinceMultipleChoiceCallback on confirm. start passes an optional preselection and an
 * optional set of provinces to hide through the arguments, while the callback is set directly on
 * the instance. The selection lives in choiceProvinceList; row clicks, the select-all checkbox and
 * the adapter's checkbox images all read or change it, and it is saved to and restored from the
 * instance state. Hidden provinces are removed from allProvinceList before the adapter is filled,
 * so select-all covers only the visible ones.
 */
package com.valtatix.biaoyin.ui.supplier.freight

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 省份多选
 */
class ProvinceMultipleChoiceFragment : AppDialogFragment() {
    companion object {
        private const val KEY_DEFAULT_LIST = "defaultList"
        private const val KEY_EXCLUDE_LIST = "excludeList"
        private const val KEY_CHOICE_LIST = "choiceList"
        /**
         * Null or empty lists are left out of the bundle, so onViewCreated treats them the same as
         * absent keys.
         */
        fun start(
            fm: FragmentManager, callback: ProvinceMultipleChoiceCallback,
            defaultList: List<String>? = null, excludeList: List<String>? = null
        ) {
            val fragment = ProvinceMultipleChoiceFragment()
            val arg = Bundle()
            if (defaultList?.isNotEmpty() == true) {
                arg.putStringArray(KEY_DEFAULT_LIST, defaultList.toTypedArray())
            }
            if (excludeList?.isNotEmpty() == true) {
                arg.putStringArray(KEY_EXCLUDE_LIST, excludeList.toTypedArray())
            }
            fragment.arguments = arg
            fragment.callback = callback
            fragment.show(fm, fragment.javaClass.simpleName)
        }
    }

    /**
     * Not kept in the arguments bundle; only start sets it.
     */
    private var callback: ProvinceMultipleChoiceCallback? = null
    /**
     * Holds 34 names. onViewCreated removes the excluded ones from this instance's copy, after
     * which this list is both the adapter data and the set used by select-all.
     */
    private val allProvinceList = mutableListOf(
        "浙江", "安徽", "河北", "山西", "辽宁", "陕西", "吉林", "黑龙江",
        "江苏", "海南", "广东", "湖南", "湖北", "台湾", "四川", "贵州", "云南", "甘肃", "青海",
        "江西", "山东", "河南", "福建", "北京", "上海", "天津", "重庆", "香港", "澳门", "广西",
        "西藏", "新疆", "内蒙古", "宁夏"
    )
    private val choiceProvinceList = mutableListOf<String>()
    private val excludeProvinceList = mutableListOf<String>()
    private val provinceAdapter by lazy { ProvinceMultipleChoiceAdapter() }

    override fun layout(): Int {
        return R.layout.mx_dialog_province_multiple_choice
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Sets the dialog height to 460 dp converted to pixels.
        params.height = appContext.dp2px(460F).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved selection takes precedence over the default list, so a restored dialog keeps the
        // user's ticks instead of resetting to the caller's preselection.
        if (savedInstanceState != null) {
            choiceProvinceList.clear()
            savedInstanceState.getStringArray(KEY_CHOICE_LIST)?.let { choiceProvinceList.addAll(it) }
        } else if (arguments?.containsKey(KEY_DEFAULT_LIST) == true) {
            val list = arguments?.getStringArray(KEY_DEFAULT_LIST)
            if (list?.isNotEmpty() == true) {
                choiceProvinceList.clear()
                choiceProvinceList.addAll(list)
            }
        }
        if (arguments?.containsKey(KEY_EXCLUDE_LIST) == true) {
            val list = arguments?.getStringArray(KEY_EXCLUDE_LIST)
            if (list?.isNotEmpty() == true) {
                excludeProvinceList.clear()
                excludeProvinceList.addAll(list)
            }
        }

        if (excludeProvinceList.isNotEmpty()) {
            // removeAll drops each name that appears in the exclude list; names that are not in
            // the fixed list have no effect.
            allProvinceList.removeAll(excludeProvinceList)
        }

        // Only counts are compared. With 34 provinces and 4 excluded, 30 remain, and a 30-name
        // selection checks select-all; if everything is excluded, the checkbox is hidden. This
        // runs before the change listener is attached, so setting isChecked here does not call
        // onChoiceAll.
        when (allProvinceList.size) {
            0 -> {
                requireView().findViewById<View>(R.id.province_multiple_choice_all).gone()
            }
            choiceProvinceList.size -> {
                requireView().findViewById<CheckBox>(R.id.province_multiple_choice_all).isChecked =
                    true
            }
        }

        requireView().findViewById<TextView>(R.id.province_multiple_choice_confirm)
            .setOnClickListener { onConfirm() }
        requireView().findViewById<CheckBox>(R.id.province_multiple_choice_all)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    onChoiceAll()
                } else {
                    onCancelChoiceAll()
                }
            }

        // Tapping a row toggles its name in the selection and redraws only that row; the
        // select-all checkbox is not updated.
        provinceAdapter.setOnItemClickListener { _, _, position ->
            val string = provinceAdapter.getItem(position)
            if (existsItem(string)) {
                choiceProvinceList.remove(string)
            } else {
                choiceProvinceList.add(string)
            }
            provinceAdapter.notifyItemChanged(position)
        }
        // The adapter gets allProvinceList after exclusions, so excluded provinces are never
        // shown.
        provinceAdapter.setList(allProvinceList)
        requireView().findViewById<RecyclerView>(R.id.province_multiple_choice_list)
            .applyLinearConfig(
                targetAdapter = provinceAdapter,
                divider = appContext.divider()
            )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selection is restored at the start of onViewCreated.
        outState.putStringArray(KEY_CHOICE_LIST, choiceProvinceList.toTypedArray())
    }

    /**
     * Replaces the selection with every visible province; the isAdded check skips the work when
     * the fragment is not attached.
     */
    private fun onChoiceAll() {
        if (!isAdded) {
            return
        }

        choiceProvinceList.clear()
        choiceProvinceList.addAll(allProvinceList)

        provinceAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the whole selection, so unchecking select-all also removes ticks made row by row.
     */
    private fun onCancelChoiceAll() {
        if (!isAdded) {
            return
        }

        choiceProvinceList.clear()

        provinceAdapter.notifyDataSetChanged()
    }

    /**
     * Dismisses first, then passes choiceProvinceList itself, not a copy, to the callback; nothing
     * is delivered when callback is null.
     */
    private fun onConfirm() {
        dismiss()
        callback?.onProvinceChoose(choiceProvinceList)
    }

    private inner class ProvinceMultipleChoiceAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.mx_province_multiple_choice_item) {

        /**
         * The checkbox image follows membership in choiceProvinceList, so the notify calls are
         * enough to refresh it.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.item_province_multiple_choice_name, item)
                .setImageResource(
                    R.id.item_province_multiple_choice_status,
                    if (existsItem(item)) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
                )
        }
    }

    /**
     * Linear lookup by string equality.
     */
    private fun existsItem(item: String) = choiceProvinceList.contains(item)
}
