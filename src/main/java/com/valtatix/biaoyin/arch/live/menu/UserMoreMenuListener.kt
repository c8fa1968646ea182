/*
 * Lets a caller receive the report click through onReportClick.
 */
package com.valtatix.biaoyin.arch.live.menu

interface UserMoreMenuListener {

  fun onReportClick()
}
