/*
 * Shows how many orders are waiting for delivery and lets the user export them as an Excel file,
 * or open WeChat for the upload step. A download tap passes through the storage permission check,
 * then a confirm dialog that names the file, then the export call. When the export succeeds, the
 * host activity is switched to its second tab.
 */
package com.valtatix.biaoyin.ui.supplier.excel

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.deleteAsync
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.base.AppBaseFragment
import com.valtatix.biaoyin.wxapi.WxSDK

class BatchDeliveryFragment : AppBaseFragment() {

    /**
     * Guard flag that stays false while an export request is in flight, so repeated confirms start
     * only one request.
     */
    private var isDownloadFinish = true

    private var count = 0

    override fun initView(parentView: View) {
        super.initView(parentView)

        // Read once here, and both the label and the file name use this copy.
        count = BatchDeliveryActivity.notDeliverCount

        requireView().findViewById<FrameLayout>(R.id.batch_delivery_download).setOnClickListener { onDownloadExcelWithPermissionCheck() }
        requireView().findViewById<FrameLayout>(R.id.batch_delivery_upload).setOnClickListener { WxSDK.get().api?.openWXApp() }

        requireView().findViewById<TextView>(R.id.batch_delivery_order_count).text = "下载当前待发货的${count}个订单"
    }

    fun onDownloadExcel() {
        if (count == 0) {
            toast("暂无待发货的订单信息")
        } else {
            // Joins the shop name, the server time formatted as yyyyMMdd, and the count. For
            // example, shop X with 3 orders gives 【X】发货单, then the eight-digit date, then 「3单」.
            val name = "【${BatchDeliveryActivity.shopName}】发货单${format(App.serverTimestamp, "yyyyMMdd")}「${count}单」"
            ExcelDialog.start(childFragmentManager, "下载Excel文件", name, object : DialogCallback {
                override fun onConfirm() {
                    downloadOrderList(name)
                }

                override fun onCancel() {
                }
            })
        }
    }

    private fun downloadOrderList(name: String) {
        if (!isDownloadFinish) return
        isDownloadFinish = false

        // The file handle is created before the request and handed to the export call, and it is
        // deleted again if the export fails.
        val file = BatchDeliveryActivity.generateFile(SDCardManager.excelDownloadPath(), name, ".xls")
        SupplierApi.get().exportSubOrderList(file, object : ApiCallback<Boolean>() {
            override fun onSuccess(t: Boolean?) {
                super.onSuccess(t)
                toast("文件下载成功")
                if (targetActivity is BatchDeliveryActivity) {
                    (targetActivity as BatchDeliveryActivity).chooseTab(1, true)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("文件下载失败：$msg")
                file.deleteAsync()
            }

            // Clearing the flag here lets the next confirm start a new export.
            override fun end() {
                isDownloadFinish = true
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so the dispatcher starts the download once storage is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun layout() = R.layout.mx_fragment_batch_delivery
}
