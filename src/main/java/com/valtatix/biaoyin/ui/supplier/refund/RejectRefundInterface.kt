/*
 * Callback that receives the non-empty rejection reason typed into the reject dialog.
 */
package com.valtatix.biaoyin.ui.supplier.refund

interface RejectRefundInterface {
    fun onConfirm(content: String)
}
