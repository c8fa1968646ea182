/*
 * One page of the bill list, switched between two variants by an isFinished flag taken from its
 * arguments before any view is built. Setup attaches the list adapter, shows the tax amount only
 * in the finished variant, and sets the month label from server time. Tapping the label opens a
 * year-and-month picker, and the chosen date goes through onDateChanged, the same path the initial
 * value takes. The picker is built on the first tap and reused afterwards.
 */
package com.valtatix.biaoyin.ui.member.data

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.calendar
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BillFragment : CommonListFragment() {

    private var isFinished = false

    private val targetAdapter by lazy { BillAdapter() }

    /**
     * Built once, so the selectable range is fixed at the first tap; server time that advances
     * later does not extend it.
     */
    private var datePicker: TimePickerView? = null
    private var chooseDate: Long = 0

    override fun onInitViewBefore() {
        // Has to run before initView, because initView reads isFinished to decide whether the tax
        // field is shown.
        isFinished = getBooleanArgument(KEY_IS_FINISHED)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
        view?.findViewById<TextView>(R.id.bill_month)!!
            .setOnClickListener { chooseMonth() }
        val taxAmount = view?.findViewById<TextView>(R.id.bill_tax_amount)!!
        if (isFinished)
            taxAmount.visible()
        else
            taxAmount.gone()
        // Starts on the month of the current server time; a later picker choice replaces it.
        onDateChanged(App.serverTimestamp)
    }


    private fun chooseMonth() {
        if (datePicker == null) {
            val decorView = targetActivity.window.decorView
            val parent = decorView.findViewById<ViewGroup>(android.R.id.content)

            val user = userManager.getUser()
            // The range starts at the user's creation time, or at the device clock when there is
            // no user, and ends at server time.
            val startTime = calendar(user?.createTime ?: System.currentTimeMillis())
            val endTime = calendar(App.serverTimestamp)

            datePicker = TimePickerBuilder(targetActivity) { date, _ ->
                onDateChanged(date.time)
            }.setDecorView(parent)
                .setRangDate(startTime, endTime)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("年", "月", "", "", "", "").build()
        }
        datePicker?.show()
    }

    private fun onDateChanged(date: Long) {
        // Keeps the full picked timestamp, while the label shows only its year and month.
        chooseDate = date
        // The pattern gives a four-digit year and a two-digit month, each followed by its unit
        // character.
        val month = format(date, "yyyy年MM月")
        view?.findViewById<TextView>(R.id.bill_month)!!.text = month
        log("当前选择的时间：$month")
    }

    override fun onLoadData(refresh: Boolean) {
    }

    private fun onWithdrawal() {

    }

    private fun changeWithdrawalStatus(canWithdrawal: Boolean) {
        if (isFinished) {
            val finished = view?.findViewById<TextView>(R.id.bill_withdrawal_finished)!!
            if (canWithdrawal)
                finished.gone()
            else
                finished.visible()

            val withdrawal = view?.findViewById<TextView>(R.id.bill_withdrawal)!!
            if (canWithdrawal)
                withdrawal.visible()
            else
                withdrawal.gone()
            withdrawal.setOnClickListener { onWithdrawal() }
        }
    }

    class BillAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.mx_member_bill_item) {

        override fun convert(holder: BaseViewHolder, item: Any) {
            holder.getView<ImageView>(R.id.bill_item_cover)!!.apply {
                "".loadW200(this, context)
            }
            holder.setText(R.id.bill_item_name, "")
                .setText(R.id.bill_item_bonus, "奖金")
                .setText(R.id.bill_item_rebate, "返利")
                .setText(R.id.bill_item_total, "总计")
        }

    }


    override fun layout(): Int {
        return R.layout.mx_fragment_member_bill
    }

    companion object {

        /**
         * This key is shared by newInstance, which writes the flag, and onInitViewBefore, which
         * reads it back.
         */
        private const val KEY_IS_FINISHED = "isFinished"

        /**
         * The flag goes into the fragment's arguments, so it is still there when the system
         * recreates the fragment and onInitViewBefore reads it again.
         */
        fun newInstance(isFinished: Boolean): BillFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_FINISHED, isFinished)

            val fragment = BillFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
