// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): a dialog with up to three linked
// NumberPickers (e.g. province, city, district) that hands the picked positions to OnOptionsSelectListener.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

class OptionsPickerView<T> internal constructor(private val builder: OptionsPickerBuilder) {
    private var options1: List<T> = emptyList()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null
    private val selected = IntArray(3)

    fun setPicker(options1: List<T>, options2: List<List<T>>? = null, options3: List<List<List<T>>>? = null) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
        selected.fill(0)
    }

    private fun items(level: Int): List<T> = when (level) {
        0 -> options1
        1 -> options2?.getOrNull(selected[0]).orEmpty()
        else -> options3?.getOrNull(selected[0])?.getOrNull(selected[1]).orEmpty()
    }

    /**
     * Shows the columns as NumberPickers in an AlertDialog. The library instead draws its own
     * wheels in a panel at the bottom of the screen, unless it is set to show as a dialog.
     */
    fun show() {
        val context = builder.context
        val levels = if (options3 != null) 3 else if (options2 != null) 2 else 1
        val row = LinearLayout(context)
        val pickers = List(levels) { NumberPicker(context) }
        fun refresh() {
            pickers.forEachIndexed { level, picker ->
                val names = items(level).map { it.toString() }.ifEmpty { listOf("") }
                selected[level] = selected[level].coerceIn(0, names.size - 1)
                picker.displayedValues = null
                picker.minValue = 0
                picker.maxValue = names.size - 1
                picker.displayedValues = names.toTypedArray()
                picker.value = selected[level]
            }
        }
        pickers.forEachIndexed { level, picker ->
            if (Build.VERSION.SDK_INT >= 29) {
                picker.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, builder.contentSize.toFloat(), context.resources.displayMetrics
                )
            }
            picker.wrapSelectorWheel = false
            picker.setOnValueChangedListener { _, _, value ->
                selected[level] = value
                // Here the later columns go back to their first row. By default the library keeps
                // their position, clamped to the new list, unless it is set to restore it.
                for (next in level + 1 until 3) selected[next] = 0
                refresh()
            }
            row.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        refresh()
        val title = TextView(context).apply {
            text = builder.title
            textSize = builder.titleSize.toFloat()
            gravity = Gravity.CENTER
            setPadding(0, 32, 0, 16)
        }
        val dialog = AlertDialog.Builder(context)
            .setCustomTitle(title)
            .setView(row)
            .setPositiveButton("确定") { _, _ ->
                builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], null)
            }
            .setNegativeButton("取消", null)
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            builder.submitColor?.let { setTextColor(it) }
            textSize = builder.buttonSize.toFloat()
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
            builder.cancelColor?.let { setTextColor(it) }
            textSize = builder.buttonSize.toFloat()
        }
    }
}
