/*
 * Lets callers query a commodity id's chosen state and signal that choosing has finished.
 */
package com.valtatix.biaoyin.ui.live.commodity

/**
 * Description: 商品选择接口
 */
interface CheckedInterface {

    fun isChecked(id: Long): Boolean
    fun onChooseFinish()

}
