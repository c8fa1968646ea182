/*
 * A logistics response holding an optional address plus transport orders, each pairing a logistics
 * number with its detail.
 */
package com.valtatix.biaoyin.data.model

class OrderTransResp(
    val address: AddressInfo?,
    val list: List<TransportOrder>?
) {

    class TransportOrder(
        val logisticsVO: TransportDetail?,
        val logisticsNo: String?,
    )

    class TransList(
        val lastResult: TransportInfo?
    )

}
