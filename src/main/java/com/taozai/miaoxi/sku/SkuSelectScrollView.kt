/*
 * Builds a scrollable SKU picker. setSkuList derives the attribute keys and each key's distinct
 * values, then adds a label plus a wrapping FlexboxLayout of value TextViews per key. picked holds
 * one chosen value or null per key index, and is shared by onValueClick, setSelectedSku, matches
 * and refresh. Every change to picked is followed by refresh, which recomputes each view's
 * enabled, selected and colour state. Taps toggle a row's value and report to the OnSkuListener
 * only after refresh has run.
 */
package com.taozai.miaoxi.sku

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.taozai.miaoxi.sku.model.Sku
import com.taozai.miaoxi.sku.model.SkuAttribute

/**
 * Lists each attribute of the SKUs as a row of values, one value picked per row. A value is enabled only while some
 * SKU in stock has it together with the values picked in the other rows.
 */
class SkuSelectScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {
    /**
     * The ScrollView's only direct child, so every label and value box is added here instead of to
     * the ScrollView.
     */
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var skuList: List<Sku> = emptyList()
    /**
     * Keys in order of first appearance across all SKUs; a key's index here is its row index in
     * picked and valueViews.
     */
    private var keys: List<String> = emptyList()
    /**
     * Sized to keys by setSkuList, and empty before it, so setSelectedSku called earlier walks no
     * rows.
     */
    private var picked = arrayOfNulls<String>(0)
    /**
     * valueViews[row] holds that row's value views in the same order as its distinct values.
     */
    private val valueViews = mutableListOf<List<TextView>>()
    private var listener: OnSkuListener? = null
    /**
     * The theme's colorAccent is resolved once, at construction, and reused for every picked
     * value.
     */
    private val accent = TypedValue().let {
        context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)
        it.data
    }

    init {
        addView(rows)
    }

    fun setListener(listener: OnSkuListener?) {
        this.listener = listener
    }

    fun setSkuList(list: List<Sku>) {
        skuList = list
        // For SKUs {颜色=红, 尺码=XL} and {颜色=蓝, 尺码=L}, keys becomes [颜色, 尺码].
        keys = list.flatMap { sku -> sku.attributes.map { it.key } }.distinct()
        // A new list clears every pick, because the old picks may not exist in it.
        picked = arrayOfNulls(keys.size)
        rows.removeAllViews()
        valueViews.clear()
        keys.forEachIndexed { row, key ->
            rows.addView(TextView(context).apply {
                text = key
                textSize = 14f
                setPadding(0, dp(12), 0, dp(8))
            })
            val box = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }
            // Continuing the example, row 颜色 gets [红, 蓝] in first-seen order.
            val values = list.flatMap { sku -> sku.attributes.filter { it.key == key }.map { it.value } }.distinct()
            valueViews.add(values.map { value ->
                TextView(context).apply {
                    text = value
                    // refresh reads the value back from the tag.
                    tag = value
                    textSize = 13f
                    gravity = Gravity.CENTER
                    setPadding(dp(14), dp(6), dp(14), dp(6))
                    setOnClickListener { onValueClick(row, value) }
                    // -2 is WRAP_CONTENT for both width and height; the view joins the box while
                    // the list is being built.
                    box.addView(this, ViewGroup.MarginLayoutParams(-2, -2).apply { setMargins(0, 0, dp(10), dp(10)) })
                }
            })
            rows.addView(box)
        }
        refresh()
    }

    /** Shows the values of this SKU as picked, without reporting it. */
    fun setSelectedSku(sku: Sku?) {
        // A null SKU, or a SKU lacking a key, leaves that row unpicked.
        keys.forEachIndexed { row, key -> picked[row] = sku?.attributes?.firstOrNull { it.key == key }?.value }
        refresh()
    }

    private fun onValueClick(row: Int, value: String) {
        val attribute = SkuAttribute(keys[row], value)
        // Tapping the value already picked clears it instead of picking it again.
        if (picked[row] == value) {
            picked[row] = null
            refresh()
            listener?.onUnselected(attribute)
            return
        }
        picked[row] = value
        refresh()
        // Only once every row has a value does it look for a SKU; -1 excludes no row, so the SKU
        // must carry all picked values, and stock is not checked. If no SKU has that combination,
        // onSelect is reported instead.
        val sku = if (picked.all { it != null }) skuList.firstOrNull { matches(it, -1) } else null
        if (sku != null) listener?.onSkuSelected(sku) else listener?.onSelect(attribute)
    }

    // The SKU has the picked value of every row but `except`.
    private fun matches(sku: Sku, except: Int) = keys.indices.all { row ->
        row == except || picked[row] == null || sku.attributes.any { it.key == keys[row] && it.value == picked[row] }
    }

    private fun refresh() {
        valueViews.forEachIndexed { row, views ->
            views.forEach { view ->
                val value = view.tag as String
                val isPicked = picked[row] == value
                // The value's own row is excepted, so other values in that row stay enabled. With
                // picks [红, null], a 尺码 value is enabled only if an in-stock SKU has 红 and that
                // size, and every 颜色 value that has any in-stock SKU is enabled.
                val available = skuList.any { sku ->
                    sku.stockQuantity > 0 && matches(sku, row) &&
                        sku.attributes.any { it.key == keys[row] && it.value == value }
                }
                // A picked value stays tappable so it can be cleared.
                view.isEnabled = available || isPicked
                view.isSelected = isPicked
                // Picked text uses the accent; otherwise one fixed colour marks available values
                // and another marks unavailable ones.
                view.setTextColor(if (isPicked) accent else if (available) 0xFF333333.toInt() else 0xFFBBBBBB.toInt())
                view.background = GradientDrawable().apply {
                    cornerRadius = dp(14).toFloat()
                    setColor(if (isPicked) 0xFFFFFFFF.toInt() else 0xFFF5F5F5.toInt())
                    setStroke(dp(1), if (isPicked) accent else 0xFFF5F5F5.toInt())
                }
            }
        }
    }

    /**
     * The result is truncated toward zero: 14 at density 2.75 gives 38.5, which becomes 38.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
