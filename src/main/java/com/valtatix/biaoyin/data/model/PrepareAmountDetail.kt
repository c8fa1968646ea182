/*
 * Adds a title and an avatar to the fields of RevenueDetail.
 */
package com.valtatix.biaoyin.data.model

/**
 * 备付金收益明细
 */
class PrepareAmountDetail : RevenueDetail() {
    var title = ""

    /** 头像 */
    var avatar: String? = ""
}
