/*
 * Holds the floating window's mutable position, size and aspect ratio.
 */
package com.valtatix.biaoyin.ui.live.temp

class LiveFloatViewParams {

    internal var x: Float = 0F
    internal var y: Float = 0F
    internal var hight: Float = 0F
    internal var width: Float = 0F
    internal var mRatio = 16f / 9f
}
