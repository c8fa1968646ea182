/*
 * Mutable filter holder: page starts at 1 and every text filter defaults to empty.
 */
package com.valtatix.biaoyin.data.source.api

class SearchSupplierOrderParams {
    var page = 1
    var orderNo = ""
    var consigneeName = ""
    var consigneeTele = ""
}
