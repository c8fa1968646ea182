/*
 * Callback receiving a chosen Date through its single method.
 */
package com.valtatix.biaoyin.data.manager

import java.util.Date

interface TimeSelectListener {
    fun onTimeSelected(time: Date)
}
