/*
 * Binds logistics tracking entries into vertical timeline rows. convert turns each entry's time
 * string into milliseconds with convertTime, then shows the text along with the date and clock
 * time. It also hides the connecting lines and the latest-point marker according to the row's
 * position, and reports any binding error instead of throwing it.
 */
package com.valtatix.biaoyin.ui.message.transaction

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.TransportInfo
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.parse
import com.valtatix.biaoyin.util.Report
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LogisticsAdapter :
    BaseQuickAdapter<TransportInfo.TransData, BaseViewHolder>(R.layout.mx_message_item_transaction_logistics_address) {

    /**
     * Only strings that contain both '-' and ':' are parsed with this pattern.
     */
    private val timePattern = "yyyy-MM-dd HH:mm:ss"

    override fun convert(holder: BaseViewHolder, item: TransportInfo.TransData) {
        try {
            // The row position decides the timeline shape. With three entries, row 0 hides its top
            // line and shows the latest point, row 2 hides its bottom line, and row 1 keeps both
            // lines.
            val adapterPosition = holder.adapterPosition
            // 解析时间
            val time = convertTime(item.time)
            holder.setText(R.id.item_transaction_logistics_address_content, item.context)
                .setText(R.id.item_transaction_logistics_address_date, time.format("MM-dd"))
                .setText(R.id.item_transaction_logistics_address_time, time.format("HH:mm"))
                // 第一项隐藏上方线条
                .setGone(
                    R.id.item_transaction_logistics_address_line_top,
                    adapterPosition == 0
                )
                // 最后一项隐藏下方线条
                .setGone(
                    R.id.item_transaction_logistics_address_line_bottom,
                    adapterPosition == itemCount - 1
                )
                // 只有第一项显示最新的点
                .setGone(
                    R.id.item_transaction_logistics_address_point_last,
                    adapterPosition != 0
                )
        } catch (exception: Exception) {
            Report.error("显示物流信息异常。", exception)
        }
    }

    /**
     * 将时间转换为毫秒数
     */
    private fun convertTime(content: String): Long {
        // Every unreadable input yields 0: empty text, a string without both '-' and ':' whose
        // length is not 13, a failed parse, or a 13-character string that is not a number, such as
        // "abcdefghijklm".
        return try {
            if (content.isEmpty()) {
                0
            } else if (content.indexOf("-") != -1 && content.indexOf(":") != -1) {
                content.parse(timePattern).time
            } else {
                if (content.length == 13) {
                    content.toLong()
                } else {
                    0
                }
            }
        } catch (exception: Exception) {
            0
        }
    }

}
