/*
 * Contract for a floating view that takes a tap and close listener and reports its current
 * placement.
 */
package com.valtatix.biaoyin.ui.live.temp

interface IFloatView {

    fun setFloatViewListener(listener: AbstractFloatViewListener)

    fun getParams(): LiveFloatViewParams
}
