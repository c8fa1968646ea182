// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker:library, not served): a dialog fragment
// with a start and an end DatePicker that returns both dates to its OnDateSetListener.
package com.borax12.materialdaterangepicker.date

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.util.Calendar

class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(
            view: DatePickerDialog?,
            year: Int, monthOfYear: Int, dayOfMonth: Int,
            yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int
        )
    }

    private var listener: OnDateSetListener? = null
    private val start = IntArray(3)
    private val end = IntArray(3)
    private var startTitle = "开始"
    private var endTitle = "结束"
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null

    /**
     * These titles only head the two stacked pickers on one scrolling page. In the library they
     * name the tabs that switch between the start date and the end date.
     */
    fun setStartTitle(title: String) {
        startTitle = title
    }

    fun setEndTitle(title: String) {
        endTitle = title
    }

    fun setMinDate(calendar: Calendar) {
        minDate = calendar
    }

    fun setMaxDate(calendar: Calendar) {
        maxDate = calendar
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fun picker(title: String, date: IntArray): DatePicker {
            column.addView(TextView(context).apply {
                text = title
                setPadding(48, 32, 48, 0)
            })
            return DatePicker(context).also {
                minDate?.let { min -> it.minDate = min.timeInMillis }
                maxDate?.let { max -> it.maxDate = max.timeInMillis }
                it.updateDate(date[0], date[1], date[2])
                column.addView(it)
            }
        }
        val startPicker = picker(startTitle, start)
        val endPicker = picker(endTitle, end)
        return AlertDialog.Builder(context)
            .setView(ScrollView(context).apply { addView(column) })
            .setPositiveButton("确定") { _, _ ->
                listener?.onDateSet(
                    this,
                    startPicker.year, startPicker.month, startPicker.dayOfMonth,
                    endPicker.year, endPicker.month, endPicker.dayOfMonth
                )
            }
            .setNegativeButton("取消", null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            callback: OnDateSetListener,
            year: Int, monthOfYear: Int, dayOfMonth: Int,
            yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int
        ) = DatePickerDialog().apply {
            listener = callback
            start[0] = year; start[1] = monthOfYear; start[2] = dayOfMonth
            end[0] = yearEnd; end[1] = monthOfYearEnd; end[2] = dayOfMonthEnd
        }
    }
}
