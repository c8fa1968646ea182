// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the builders of the time and
// options pickers, keeping the settings the app gives.
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(internal val context: Context, internal val listener: OnTimeSelectListener) {
    internal var date: Calendar? = null
    internal var start: Calendar? = null
    internal var end: Calendar? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("年", "月", "日", "时", "分", "秒")

    // The picker shows as a dialog over the activity, so the decor view is only kept.
    fun setDecorView(decorView: ViewGroup?) = apply { }

    fun setDate(date: Calendar?) = apply { this.date = date }

    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        start = startDate
        end = endDate
    }

    fun setType(type: BooleanArray) = apply { this.type = type }

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = apply {
        labels = arrayOf(year, month, day, hours, mins, seconds)
    }

    fun build() = TimePickerView(this)
}

class OptionsPickerBuilder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
    internal var title: String? = null
    internal var titleSize = 18
    internal var submitColor: Int? = null
    internal var cancelColor: Int? = null
    internal var buttonSize = 17
    internal var contentSize = 18

    /**
     * As in the time builder, the decor view is dropped. The library attaches its picker to that
     * view, but here the options picker opens its own dialog.
     */
    fun setDecorView(decorView: ViewGroup?) = apply { }

    fun setTitleText(title: String?) = apply { this.title = title }

    fun setTitleSize(size: Int) = apply { titleSize = size }

    fun setSubmitColor(color: Int) = apply { submitColor = color }

    fun setCancelColor(color: Int) = apply { cancelColor = color }

    fun setSubCalSize(size: Int) = apply { buttonSize = size }

    fun setContentTextSize(size: Int) = apply { contentSize = size }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)
}
