package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import android.content.Intent
import android.net.Uri
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.allowAsked
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.ui.supplier.excel.BatchDeliveryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Job 8: batch shipping: the pending orders downloaded as Excel, shared, filled in elsewhere and received back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class BatchDeliveryTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    private fun sub(id: Long) = seed.record("orders", id).getAsJsonArray("subOrderList")[0].asJsonObject

    /** Downloads the pending list from the dashboard's 批量发货 and answers the file it saved. */
    private fun download(): File {
        host.fromShop("批量发货")
        assertTrue(host.top is BatchDeliveryActivity)
        host.see("下载当前待发货的1个订单")
        host.click(R.id.batch_delivery_download)
        // Android asks for storage first; once it is allowed, the download goes on.
        host.allowAsked()
        host.see("下载Excel文件")
        host.click(R.id.dialog_excel_confirm)
        assertEquals("文件下载成功", host.toast())
        return File(SDCardManager.excelDownloadPath()).listFiles()!!.maxByOrNull { it.lastModified() }!!
    }

    @Test
    fun theOwnerDownloadsThePendingOrdersAndShipsThemFromTheFilledFile() {
        val file = download()
        host.see(file.name)
        host.clickRow(file.name)
        host.click(R.id.excel_menu_share)
        assertEquals("您还没安装微信,请下载微信后再试!", host.toast())

        // The courier and tracking number are filled in by another app, which hands the file back.
        val filled = File(App.context.cacheDir, "发货单.xls")
        filled.writeText(file.readText(Charsets.UTF_16LE).replace(Regex("\t\t(\r?)$", RegexOption.MULTILINE), "\t顺丰速运\tSF777$1"), Charsets.UTF_16LE)
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(filled), "application/vnd.ms-excel")
        assertEquals(BatchDeliveryActivity::class.java.name, App.context.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        host.launch(BatchDeliveryActivity::class.java, view)
        host.see("上传Excel文件", "发货单.xls")
        host.click(R.id.dialog_excel_confirm)

        assertEquals("批量发货文件上传成功", host.toast())
        assertEquals(7, sub(1).get("orderStatus").asInt)
        assertEquals("SF777", sub(1).getAsJsonArray("logisticsItemList")[0].asJsonObject.get("logisticsNo").asString)
        host.see("发货单.xls")
    }

    @Test
    fun aFileReceivedBeforeStorageIsAllowedIsUploadedOnceAllowed() {
        host.openShop()
        val sent = File(App.context.cacheDir, "发货单.xls").apply { writeText("订单号\t快递公司\t快递单号\r\n", Charsets.UTF_16LE) }
        host.launch(BatchDeliveryActivity::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sent), "application/vnd.ms-excel"))
        host.see("上传Excel文件", "发货单.xls")
        host.click(R.id.dialog_excel_confirm)
        // Android asks for storage first; once it is allowed, the file is saved and uploaded (this one lists no order).
        host.allowAsked()
        assertEquals(1, seed.calls("api/doc/order/auth/shipOrderImport").size)
        host.see("文件上传失败", "文件中没有可发货的订单")
    }

    @Test
    fun aFileWithoutTrackingNumbersIsRefused() {
        val file = download()
        host.launch(BatchDeliveryActivity::class.java, Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        host.click(R.id.dialog_excel_confirm)
        host.see("文件上传失败", "文件中没有可发货的订单")
        assertEquals(3, sub(1).get("orderStatus").asInt)
    }
}
