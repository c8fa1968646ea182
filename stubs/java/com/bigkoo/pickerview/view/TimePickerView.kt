// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): a dialog with one NumberPicker
// per shown column (year, month, day, hour, minute, second) that hands the picked time to OnTimeSelectListener.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView internal constructor(private val builder: TimePickerBuilder) {
    private val fields = intArrayOf(
        Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
    )

    // The picked time, kept between openings like the library's wheels.
    private val picked = (builder.date?.clone() as Calendar?) ?: Calendar.getInstance()

    fun show() {
        val context = builder.context
        clamp()
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val pickers = arrayOfNulls<NumberPicker>(6)
        fun refresh() {
            pickers.forEachIndexed { i, picker ->
                picker ?: return@forEachIndexed
                picker.minValue = min(i)
                picker.maxValue = max(i)
                picker.value = shown(i)
            }
        }
        for (i in 0 until 6) {
            if (builder.type.getOrElse(i) { false }) {
                val picker = NumberPicker(context)
                picker.setOnValueChangedListener { _, _, value ->
                    set(i, value)
                    refresh()
                }
                pickers[i] = picker
                row.addView(picker)
                row.addView(TextView(context).apply { text = builder.labels[i] })
            }
        }
        refresh()
        AlertDialog.Builder(context)
            .setView(row)
            .setPositiveButton("确定") { _, _ -> builder.listener.onTimeSelect(picked.time, null) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun min(i: Int) = when (i) {
        0 -> builder.start?.get(Calendar.YEAR) ?: 1900
        1, 2 -> 1
        else -> 0
    }

    private fun max(i: Int) = when (i) {
        0 -> builder.end?.get(Calendar.YEAR) ?: 2100
        1 -> 12
        2 -> picked.getActualMaximum(Calendar.DAY_OF_MONTH)
        3 -> 23
        else -> 59
    }

    // Months show from 1 while Calendar counts them from 0.
    private fun shown(i: Int) = picked.get(fields[i]) + if (i == 1) 1 else 0

    private fun set(i: Int, value: Int) {
        val day = picked.get(Calendar.DAY_OF_MONTH)
        picked.set(Calendar.DAY_OF_MONTH, 1)
        picked.set(fields[i], value - if (i == 1) 1 else 0)
        if (i != 2) {
            picked.set(Calendar.DAY_OF_MONTH, minOf(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        clamp()
    }

    // A time outside the range set by setRangDate snaps back to its nearest end.
    private fun clamp() {
        builder.start?.let { if (picked.before(it)) picked.timeInMillis = it.timeInMillis }
        builder.end?.let { if (picked.after(it)) picked.timeInMillis = it.timeInMillis }
    }
}
