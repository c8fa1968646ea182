/*
 * Declares the two callbacks a floating view fires when it is tapped or closed.
 */
package com.valtatix.biaoyin.ui.live.temp

abstract class AbstractFloatViewListener {

    abstract fun onClick()

    abstract fun close()
}
