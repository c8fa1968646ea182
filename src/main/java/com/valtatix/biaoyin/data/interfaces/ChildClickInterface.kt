/*
 * Declares one callback with no arguments, onChildClick, for implementers to supply.
 */
package com.valtatix.biaoyin.data.interfaces

/**
 * des:子列表非itemview的的点击事件
 */
interface ChildClickInterface {
    fun onChildClick()

}
