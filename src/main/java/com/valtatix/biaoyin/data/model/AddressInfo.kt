/*
 * Serializable, Gson-mapped shipping address with mutable fields, a Boolean view over the integer
 * default flag, a field-by-field copy and display strings.
 */
package com.valtatix.biaoyin.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class AddressInfo: Serializable {

    @SerializedName("mid")
    var userId: Long = 0

    @SerializedName("id")
    var addressId: Long? = null

    var province: String = ""
    var city: String = ""
    var area: String = ""
    var address: String = ""
    var name: String = ""
    var mobile: String = ""
    var defaultValue: Int = 0

    /**
     * Maps defaultValue 1 to true; JvmName renames the setter because setDefault(Boolean) already
     * uses that JVM signature.
     */
    var isDefault: Boolean
        get() = this.defaultValue == 1
        @JvmName("applyDefault") set(value) = setDefault(value)

    fun setDefault(default: Boolean){
        defaultValue = if (default) 1 else 0
    }

    /**
     * isDefault needs no copying since it derives from defaultValue.
     */
    fun copy(): AddressInfo{
        val addressInfo = AddressInfo()
        addressInfo.userId = userId
        addressInfo.addressId = addressId
        addressInfo.province = province
        addressInfo.city = city
        addressInfo.area = area
        addressInfo.address = address
        addressInfo.name = name
        addressInfo.mobile = mobile
        addressInfo.defaultValue = defaultValue
        return addressInfo
    }


    /**
     * Yields "" only when all three parts are empty; otherwise hyphens stay, e.g. province "A"
     * alone gives "A--".
     */
    fun cityDesc(): String = if (province.isEmpty() && city.isEmpty() && area.isEmpty()) "" else "$province-$city-$area"

    fun fullAddress(): String = province + city + area + address

    fun contactAndAddress(): String = name + "  " + mobile + " \n " + fullAddress()
}
