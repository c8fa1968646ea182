/*
 * Switches between the user and shop member pages.
 */
package com.valtatix.biaoyin.arch.main

interface MemberPageSwitch {

    fun toShopPage()

    fun toUserPage()

    companion object {
        const val PAGE_USER = 0
        const val PAGE_SHOP = 1
    }

}
