/*
 * A supplier's address; its parts are joined in two display forms, and toString() delegates to
 * toJson.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.toJson

import java.io.Serializable

class SupplierAddress : Serializable {
    var id: Long = 0
    var supplierId: Long = 0
    var moblie: String? = ""
    var consigneeName: String? = ""
    var addressName: String? = ""
    var isDefault: Boolean = false
    var returnExplain: String? = ""
    var province: String? = ""
    var city: String? = ""
    var prefecture: String? = ""
    var address: String? = ""

    /**
     * Separates the parts with hyphens, giving "A-B-C"; a null part prints as "null".
     */
    fun cityDesc(): String = "$province-$city-$prefecture"

    /**
     * Concatenates all four parts with no separator.
     */
    fun fullAddress(): String = "$province$city$prefecture$address"

    override fun toString(): String = this.toJson()
}
