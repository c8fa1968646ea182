/*
 * Declares one onRefresh callback with no arguments, for implementers to supply.
 */
package com.valtatix.biaoyin.data.interfaces

/**
 * des:列表适配器 刷新接口
 */
interface RefreshInterface {

    fun onRefresh()

}
