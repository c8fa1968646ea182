/*
 * Declares a two-method contract, onPauseLive and onResumeLive, with no parameters or results.
 */
package com.valtatix.biaoyin.arch.live

interface LiveController {
    fun onPauseLive()

    fun onResumeLive()
}
