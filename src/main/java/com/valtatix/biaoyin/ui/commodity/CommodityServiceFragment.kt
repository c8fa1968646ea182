/*
 * Shows a dialog that lists service entries. start copies the given list into shared companion
 * storage and shows a new instance. onViewCreated then builds one inflated row per entry into the
 * content layout, and onDestroyView empties the storage. Rows reflect whatever list is held when
 * the view is created, so start's copy must happen before show.
 */
package com.valtatix.biaoyin.ui.commodity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.ServiceType
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class CommodityServiceFragment : AppDialogFragment() {

    companion object {
        /**
         * Shared by all instances. start fills it before showing and onDestroyView clears it unless
         * the activity is changing configuration, so rows come from the latest start call.
         */
        private val commodityServiceList = mutableListOf<ServiceType>()

        /**
         * An empty list returns at once, so no dialog is shown and the previously stored list is
         * left untouched.
         */
        fun start(fm: FragmentManager, list: List<ServiceType>) {
            if (list.isEmpty()) {
                return
            }
            commodityServiceList.clear()
            commodityServiceList.addAll(list)
            CommodityServiceFragment().apply {
                show(fm, this::class.java.simpleName)
            }
        }

    }

    override fun layout(): Int = R.layout.mx_dialog_commodity_service

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Set after the base settings so it overrides them, giving 360 dp converted to pixels.
        params.height = dp2px(appContext, 360f).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.commodity_service_close).setOnClickListener {
            dismiss()
        }
        // When restored from saved state and the rows are no longer held, the rows are not set up here.
        if (savedInstanceState != null && commodityServiceList.isEmpty()) {
            return
        }
        val contentView = requireView().findViewById<LinearLayout>(R.id.commodity_service_content)
        // Cleared first so a re-created view does not keep rows from an earlier pass.
        contentView.removeAllViews()
        for (item in commodityServiceList) {
            contentView.addView(newCommodityServiceItem(contentView, item))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null activity also counts as not changing, so the list is cleared in that case.
        if (activity?.isChangingConfigurations != true) {
            commodityServiceList.clear()
        }
    }

    private fun newCommodityServiceItem(root: ViewGroup, item: ServiceType): View {
        // Inflated without attaching; the caller adds it to root.
        val view = layoutInflater.inflate(R.layout.mx_commodity_service_item, root, false)
        view.findViewById<TextView>(R.id.commodity_service_title).text = item.serviceName
        view.findViewById<TextView>(R.id.commodity_service_desc).text = item.serviceExplain
        return view
    }
}
