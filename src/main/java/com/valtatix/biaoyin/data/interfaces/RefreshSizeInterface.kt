/*
 * Declares an onRefresh callback that also receives an integer size.
 */
package com.valtatix.biaoyin.data.interfaces

/**
 * des: 带数量的刷新接口
 */
interface RefreshSizeInterface {

    fun onRefresh(size:Int)
}
