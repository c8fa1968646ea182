/*
 * Callbacks through which QuantityView reports typed, plus and minus changes.
 */
package com.valtatix.biaoyin.ui.widget

interface QuantityListener {
    fun onQuantityChanged(value: Int) //主动输入框变化

    fun onPlus(value: Int, isChanged: Boolean)

    fun onLess(value: Int, isChanged: Boolean)
}
