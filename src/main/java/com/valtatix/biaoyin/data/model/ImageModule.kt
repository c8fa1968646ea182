/*
 * Describes a page module of images: a style code picks the layout, height sets its size, and the
 * image list is read from the JSON key configContentVOS; toString gives the JSON form.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.toJson
import com.google.gson.annotations.SerializedName

/**
 * 图片模块类
 */
data class ImageModule(
    val id: Long,                               // 模块id
    val style: String,                          // 样式
    val height: Double,                         // 图片高度
    val name: String? = "",                      // 模块名称
    @SerializedName(value = "configContentVOS")
    val images: List<ImageModuleItem>?
) : CustomModule {

    companion object {
        const val STYLE_SINGLE = "style10"      // 1
        const val STYLE_TWO = "style20"         // 2
        const val STYLE_THREE = "style30"       // 3
        const val STYLE_FOUR = "style40"        // 4
        const val STYLE_FIVES = "style50"       // 5
        const val STYLE_ONE_WITH_TWO = "style60"// 1+2
    }

    /**
     * Treats height as a percentage, so a height of 50.0 gives 0.5.
     */
    fun percentage() = height / 100

    /**
     * Result is truncated toward zero; for example, height 300 and App.width 1080 give 300 / 375 /
     * 3 * 1080 = 288.
     */
    fun calculateHeight() = (height / 375 / 3 * App.width).toInt()

    override fun toString() = toJson(this)
}
