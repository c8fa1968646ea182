/*
 * Receives the province names ticked in ProvinceMultipleChoiceFragment.
 */
package com.valtatix.biaoyin.ui.supplier.freight

/**
 * 省份多选
 */
interface ProvinceMultipleChoiceCallback {
    fun onProvinceChoose(list: List<String>)
}
