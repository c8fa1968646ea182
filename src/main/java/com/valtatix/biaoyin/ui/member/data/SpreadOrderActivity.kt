/*
 * Shows a paged list of promotion orders from MemberApi, filtered by one of four status buttons
 * and an optional date range picked from the calendar menu. initView wires the picker, the status
 * buttons and the adapter, then selects the all-orders status, which resets the page and calls
 * onRefresh. The fields startTime, endTime and status are shared state: the picker and status
 * buttons write them, and onLoadData reads them for each page request. Each response fills the
 * three summary totals and hands its list to setupDataWithRefresh together with the refresh flag.
 */
package com.valtatix.biaoyin.ui.member.data

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.SpreadOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.data.source.remote.QuerySpreadOrderResponse
import com.valtatix.biaoyin.extension.calendar
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.end
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Calendar

class SpreadOrderActivity : CommonListActivity() {

    companion object {
        const val STATUS_ALL = ""           // 全部
        const val STATUS_WAIT = "1"
        const val STATUS_COMPLETE = "7"     // 已完成
        const val STATUS_INVALID = "0"      // 无效

        fun start(context: Context) {
            context.startActivity(Intent(context, SpreadOrderActivity::class.java))
        }

        /**
         * Month-day and 24-hour time, used for each row's creation time, e.g. "05-03 14:20".
         */
        private const val PATTERN = "MM-dd HH:mm"
    }

    /**
     * Zero means no range has been picked; the picker then opens on today, and onStatusChanged
     * sets both back to zero.
     */
    private var startTime = 0L
    private var endTime = 0L
    private var status = STATUS_ALL
    private val targetAdapter: SpreadOrderAdapter by lazy { SpreadOrderAdapter() }

    override fun layout(): Int = R.layout.mx_activity_spread_order

    override fun title(): String = "推广订单"

    override fun targetRecyclerView(): RecyclerView = findViewById(R.id.spread_order_list)

    override fun targetRefreshLayout(): SmartRefreshLayout = findViewById(R.id.spread_order_refresh_layout)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        enableMenu(R.drawable.svg_calendar) {
            // The dialog opens on the previously chosen range, or on the current time for any end
            // that is still zero or less.
            val starCalendar = calendar(if (startTime <= 0) System.currentTimeMillis() else startTime)
            val endCalendar = calendar(if (endTime <= 0) System.currentTimeMillis() else endTime)
            val dialog = DatePickerDialog.newInstance(
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        dialog: DatePickerDialog?,
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int,
                        yearEnd: Int,
                        monthOfYearEnd: Int,
                        dayOfMonthEnd: Int
                    ) {
                        log("选择时间：$year $monthOfYear $dayOfMonth  -  $yearEnd $monthOfYearEnd $dayOfMonthEnd")
                        // The start comes from the chosen start day and the end from end() applied
                        // to the end day's Date; both are stored before the order check below.
                        startTime = calendar(year, monthOfYear, dayOfMonth).timeInMillis
                        endTime = calendar(yearEnd, monthOfYearEnd, dayOfMonthEnd).time.end()
                        // A reversed range stays stored but triggers no refresh; onLoadData then
                        // sends zero for both ends if it is used later.
                        if (endTime < startTime) {
                            toast("开始时间不能大于结束时间")
                            return
                        }
                        onRefresh()
                    }
                },
                starCalendar.get(Calendar.YEAR),
                starCalendar.get(Calendar.MONTH),
                starCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH),
            )
            dialog.setStartTitle("开始时间")
            dialog.setEndTitle("结束时间")
            // Only the year is changed, so the earliest date is today's month and day in 2018; the
            // latest is the same day one year ahead.
            dialog.setMinDate(calendar().apply { set(Calendar.YEAR, 2018) })
            dialog.setMaxDate(calendar().apply { add(Calendar.YEAR, 1) })
            dialog.show(fragmentManager, DatePickerDialog::class.java.simpleName)
        }

        findViewById<TextView>(R.id.spread_order_all).setOnClickListener { onStatusChanged(STATUS_ALL) }
        findViewById<TextView>(R.id.spread_order_wait).setOnClickListener { onStatusChanged(STATUS_WAIT) }
        findViewById<TextView>(R.id.spread_order_complete).setOnClickListener { onStatusChanged(STATUS_COMPLETE) }
        findViewById<TextView>(R.id.spread_order_invalid).setOnClickListener { onStatusChanged(STATUS_INVALID) }

        // The adapter is attached before onStatusChanged triggers the first refresh, so the first
        // page has a list to fill.
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
        // Status already equals STATUS_ALL here, so the dates are not cleared, but they are still
        // zero at this point.
        onStatusChanged(STATUS_ALL)
    }

    override fun onLoadData(refresh: Boolean) {
        // Local copies let a reversed range go out as 0 and 0, the same values sent when no range
        // was picked, without changing the stored fields.
        var start = startTime
        var end = endTime
        if (end < start) {
            end = 0
            start = 0
        }
        // Arguments go as page, status, callback, then the start and end times.
        MemberApi.get().querySpreadOrder(pageIndex,
            status,
            object : ApiCallback<QuerySpreadOrderResponse>() {

                override fun onSuccess(t: QuerySpreadOrderResponse?) {
                    super.onSuccess(t)
                    // Totals change only when the body is non-null; a null body still reaches
                    // setupDataWithRefresh with a null list.
                    t?.let { setupAmount(it) }
                    setupDataWithRefresh(refresh, t?.list, targetAdapter)
                }

                // loadEnd receives the same refresh flag that started this request.
                override fun end() {
                    loadEnd(refresh)
                }
            },
            start,
            end)
    }

    private fun setupAmount(t: QuerySpreadOrderResponse) {
        findViewById<TextView>(R.id.spread_order_size).text = t.orderCount.toString()
        findViewById<TextView>(R.id.spread_order_payment_amount).text = t.sumItemPrice.replace(2)
        findViewById<TextView>(R.id.spread_order_expect_amount).text = t.sumPromotionTotalCommission.replace(2)
    }

    private fun onStatusChanged(status: String) {
        // Switching to another status clears the date range; tapping the current status keeps the
        // range but still resets the page and refreshes.
        if (this.status != status) {
            // 切换类型时，重置时间
            this.startTime = 0
            this.endTime = 0
        }
        this.status = status
        // A new filter must start from the first page, otherwise the refresh would ask for a later
        // page of the new result set.
        this.pageIndex = 1  // 我们把分页重置回1了

        // Each of the four buttons is restyled, and only the one matching the new status is drawn
        // as selected, since every caller passes one of the four constants.
        val allView = findViewById<TextView>(R.id.spread_order_all)
        setupTextStatus(allView, STATUS_ALL == status)

        val waitView = findViewById<TextView>(R.id.spread_order_wait)
        setupTextStatus(waitView, STATUS_WAIT == status)

        val completeView = findViewById<TextView>(R.id.spread_order_complete)
        setupTextStatus(completeView, STATUS_COMPLETE == status)

        val invalidView = findViewById<TextView>(R.id.spread_order_invalid)
        setupTextStatus(invalidView, STATUS_INVALID == status)

        onRefresh()
    }

    private fun setupTextStatus(view: TextView, selected: Boolean) {
        view.setTextColor(color(if (selected) R.color.white else R.color.black))
        view.setBackgroundResource(if (selected) R.drawable.mx_shape_solid_accent_30 else R.drawable.mx_shape_stroke_gray_30)
    }

    class SpreadOrderAdapter :
        BaseQuickAdapter<SpreadOrder, BaseViewHolder>(R.layout.mx_spread_order_item, null) {

        override fun convert(holder: BaseViewHolder, item: SpreadOrder) {
            val image = holder.getView<ImageView>(R.id.spread_order_item_commodity_cover)
            loadW200(item.itemPic, image, image.context)

            val avatar = holder.getView<ImageView>(R.id.spread_order_item_user_cover)
            loadW200(item.avatar, avatar, avatar.context)

            // The status is compared as text, so any value whose string form is "1" gets the
            // accent color; every other value gets the secondary color.
            val color = if ("1" == item.commissionStatus.toString()) R.color.colorAccent else R.color.secondary_text
            holder.setText(R.id.spread_order_item_number, "订单编号：" + item.subOrderNo)
                .setText(R.id.spread_order_item_status, item.statusDesc())
                .setTextColorRes(R.id.spread_order_item_status, color)
                .setText(R.id.spread_order_item_commodity_name, item.itemName)
                .setText(R.id.spread_order_item_amount, (item.sellPrice * item.amount).toPrice())
                .setText(R.id.spread_order_item_make_money, "赚" + item.totalCommission.toPrice())
                .setText(R.id.spread_order_item_create_time, "由" + item.buyerName + format(item.createTime, PATTERN) + "创建")
        }
    }
}
