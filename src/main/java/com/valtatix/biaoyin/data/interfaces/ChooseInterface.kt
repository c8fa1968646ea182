/*
 * Declares three callbacks with no arguments: initSelect, plus the select-all and unselect-all
 * pair.
 */
package com.valtatix.biaoyin.data.interfaces

//选择全选和取消全选
interface ChooseInterface {

    fun initSelect()
    //全部选中
    fun selectAll()
    //取消全部选中
    fun unselectAll()

}
