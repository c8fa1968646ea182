/*
 * Declares a contract that supplies a title string and a description string.
 */
package com.valtatix.biaoyin.ui.share

interface ShareBasicInfo {
    fun title(): String
    fun description(): String
}
