/*
 * Holds a supplier's store profile in mutable fields with defaults and is Serializable, so the
 * whole object can be passed along as one value. Display values are worked out on read: storeType
 * drives both a text label and a drawable through the same mapping, publishDate drives the public
 * flag, and the region fields are joined in two formats. toString returns the toJson form.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.toJson
import java.io.Serializable

/** 店铺基本信息 */

//厂商bean


class SupplierInfo : Serializable {
    var id: Long = 0L
    //创建时间
    var createTime: Long = 0L
    //保证金额
    var depositPrice: Double = 0.0
    // 入驻供应商
    var publishDate: Long? = null
    //入驻类型
    var storeType: Int = 0
    //经营类目 1级类目
    var supplierCategoryId1: Long = 0L

    //供应商头像 supplierImg
    var headImg: String = ""
    //head_banner_Img
    var bgImg: String? = ""
    //供应商名称
    var storeName: String = ""
    //供应商简介
    var storeDescription: String = ""
    //联系电话
    var mobile: String = ""
    //email
    var mail: String = ""


    //店铺证件照-正面
    var frontImg: String = ""
    //店铺证件照-反面
    var reverseImg: String = ""
    //合影照
    var groupImg: String = ""


    //法人
    var legalPerson: String = ""
    //法人身份证号
    var legalIdentity: String = ""
    //所在省
    var province: String = ""
    //所在市
    var city: String = ""
    //所在区
    var prefecture: String = ""
    //详细地址
    var address: String = ""


    //社会统一信用代码 可为空
    var code: String? = ""
    //供应商认证状态：-1为初始状态，0为等待审核，1为成功，2为拒绝
    var status: Int = -1

    //拒绝的原因
    var auditMessage: String? = ""
    //供应商3级类目
    var supplierCategoryName: String? = ""



    /**
     * True only when publishDate is set and above zero, so both null and 0L give false; for
     * example publishDate = 0L gives false.
     */
    val isOpenExitSupplierPublic: Boolean get() {
        return publishDate?.let {
            it > 0L
        } ?: run {
            false
        }
    }


    override fun toString(): String {
        return this.toJson()
    }


    // 门店类型：0:个人卖家认证 1:个人实体店认证 2:企业认证
    val storeTypeLabel: String get() {
        // Store type 2 gives the enterprise label and 1 the physical-store label. Every other
        // value, including the default 0 and any unknown code, falls to the individual-seller
        // label.
        return when (storeType) {
            2 -> {
                "企业认证"
            }
            1 -> {
                "个人实体店认证"
            }
            else -> {
                "个人卖家认证"
            }
        }
    }

    val storeTypeTag: Int get() {
        // Uses the same storeType mapping as storeTypeLabel, so the two must change together to
        // keep icon and text in sync.
        return when (storeType) {
            2 -> {
                R.drawable.ic_mx_shop_tag_enterprise
            }
            1 -> {
                R.drawable.ic_mx_shop_tag_commercial
            }
            else -> {
                R.drawable.ic_mx_shop_tag_individual
            }
        }
    }

    /**
     * Joins with hyphens even when parts are empty, so an all-empty region gives "--".
     */
    fun cityDesc(): String {
        return "$province-$city-$prefecture"
    }


    /**
     * Joins with no separators, so empty parts simply vanish and an empty profile gives "".
     */
    fun fullAddress(): String {
        return "$province$city$prefecture$address"
    }
}
