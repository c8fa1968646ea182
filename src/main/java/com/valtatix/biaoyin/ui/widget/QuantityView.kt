/*
 * A plus/minus quantity stepper around an editable number field that reports changes through a
 * QuantityListener. The buttons change currentValue and push it into the field through setupValue.
 * Typing in the field parses the text back into currentValue and calls onQuantityChanged. The
 * optional min and max limits are checked only by the buttons, not for typed input. All listeners
 * are wired in onFinishInflate, which finds its views in the layout inflated by init.
 */
package com.valtatix.biaoyin.ui.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report

/**
 * 数量加减控件
 */
open class QuantityView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: QuantityListener? = null

    /**
     * The value reported to listeners; the buttons step it, and every text edit overwrites it.
     */
    private var currentValue: Int = 0
    //使用限制
    var useMaxLimit: Boolean = false //使用上限限制
    var useMinLimit: Boolean = false //使用下限限制
    /**
     * Upper bound, checked only by the plus button and only while useMaxLimit is on.
     */
    var maxValue: Int = 0
    /**
     * Lower bound, checked only by the minus button while useMinLimit is on; the minus button
     * never goes below 1 either way.
     */
    var minValue: Int = 0
    private var inputView: EditText? = null

    var quantity: Int
        get() = currentValue
        set(quantity) {
            // The setter does not assign currentValue itself; it only passes the number to the
            // field through setupValue.
            setupValue(quantity)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.mx_common_quantity_edit, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.quantity_edit_less).setOnClickListener {
            val isChanged: Boolean
            // Minus needs a value above 1 and, with the limit on, above minValue: with minValue 3
            // and value 3 nothing changes, and a minValue of 0 still stops at 1.
            if (currentValue > 1) {
                if (!useMinLimit || (useMinLimit && currentValue > minValue)) {
                    currentValue--
                    setupValue(currentValue)
                    isChanged = true
                } else {
                    isChanged = false
                }
            } else {
                isChanged = false
            }

            // The listener is told of every press, with isChanged false when the value was held.
            listener?.onLess(currentValue, isChanged)
        }
        findViewById<View>(R.id.quantity_edit_plus).setOnClickListener {
            val isChanged: Boolean
            // With the limit on, plus stops once the value reaches maxValue, so maxValue 5 and
            // value 5 leaves it at 5; with the limit off there is no upper check.
            if (useMaxLimit && currentValue >= maxValue) {
                isChanged = false
            } else {
                currentValue++
                setupValue(currentValue)
                isChanged = true
            }

            listener?.onPlus(currentValue, isChanged)
        }

        findViewById<EditText>(R.id.quantity_edit_value)?.let {
            inputView = it
            it.addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    MiaoXiLog.d("onTextChanged: $s")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    MiaoXiLog.d("beforeTextChanged: $s")

                }

                override fun afterTextChanged(s: Editable) {
                    MiaoXiLog.d("afterTextChanged: $s")
                    // Empty or unparsable text, such as letters or numbers outside Int range,
                    // leaves inputValue at 0, so currentValue becomes 0; a parse failure is
                    // reported, not rethrown.
                    var inputValue = 0
                    val input = s.toString()
                    try {
                        if (input.isNotEmpty()) inputValue = input.toInt()
                    } catch (e: Exception) {
                        Report.error("QuantityView:afterTextChanged:数字转换异常:${e.message}", e)
                    }
                    currentValue = inputValue
                    listener?.onQuantityChanged(currentValue)
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A view that is attached again later stays silent until setQuantityListener is called
        // again.
        listener = null
        // enableEdit and setupValue look the field up again by id while this is null.
        inputView = null
    }

    fun enableEdit(enable: Boolean) {
        if (inputView == null) {
            inputView = findViewById(R.id.quantity_edit_value)
        }
        inputView?.let { if (enable) it.enable() else it.disable() }
    }

    fun setQuantityListener(listener: QuantityListener?) {
        this.listener = listener
    }

    private fun setupValue(value: Int) {
        if (inputView == null) {
            inputView = findViewById(R.id.quantity_edit_value)
        }
        inputView?.let { it.applyFocus(value.toString()) }
    }
}
