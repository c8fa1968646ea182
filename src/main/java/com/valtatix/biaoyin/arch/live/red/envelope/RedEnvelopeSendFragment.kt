/*
 * Shows a bottom dialog where the user sets a red envelope's total amount, count and type, then
 * passes them on to the payment dialog. start saves the live id in a companion field that every
 * instance shares, and can pass a prefilled RedEnvelopeBasicInfo as an argument. onViewCreated
 * prefills the fields from that argument first, then attaches the tab, amount and send listeners.
 * The tab sets type to 1 or 2, and the amount watcher keeps the total label in step with the
 * input. onSend checks the inputs, opens RedEnvelopePayFragment and closes this dialog.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeSendBinding
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.double_
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.extension.int_
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toText
import com.google.android.material.tabs.TabLayout

class RedEnvelopeSendFragment : AppViewBindingDialogFragment<DialogRedEnvelopeSendBinding>() {

    /**
     * These are inclusive bounds for the total amount checked in onSend, so 10 and 100 themselves
     * pass.
     */
    private val minAmount = 10
    private val maxAmount = 100

    /**
     * This is the largest allowed count; onSend rejects anything below 1.
     */
    private val maxQuantity = 20

    /**
     * Sent as bagType: 1 for tab 0 and 2 for tab 1; it stays 1 unless a tab or the prefill changes
     * it.
     */
    private var type = 1

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        setViewBinding(
            DialogRedEnvelopeSendBinding.inflate(
                inflater,
                container,
                false
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val info = getSerializableArgument(KEY_INFO)

        // Applied only when the argument exists and is a RedEnvelopeBasicInfo; otherwise the
        // dialog keeps its layout defaults.
        if (info is RedEnvelopeBasicInfo) {
            apply(info)
        }

        getViewBinding()?.apply {
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        onTypeChanged(if (tab.position == 0) 1 else 2)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })

            amountInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    onTotalAmountChanged()
                }
            })

            send.setOnClickListener {
                onSend()
            }

            amountInput.applyFocus(amountInput.text())
        }
    }

    private fun apply(info: RedEnvelopeBasicInfo) {

        getViewBinding()?.apply {
            // Uses the info's bagType. Type 1 selects tab 0; any other
            // value selects tab 1.
            tabLayout.getTabAt(if (info.bagType == RedEnvelopeApi.TYPE_NORMAL) 0 else 1)?.select()

            // The text watcher isn't attached yet, so this setText doesn't refresh the total
            // label; the explicit onTotalAmountChanged call below does that.
            amountInput.setText(info.totalPrice.toText())
            quantity.setText(info.quantity.toText())
            onTotalAmountChanged()

            // Set directly because the tab listener is added only after apply returns, so the
            // select() above never reaches onTypeChanged.
            onTypeChanged(if (info.bagType == RedEnvelopeApi.TYPE_NORMAL) 1 else 2)
        }
    }

    private fun onSend() {
        val balance = getViewBinding()?.amountInput.double_()
        val quantity = getViewBinding()?.quantity.int_()
        // The checks run in order and stop at the first failure; for example, amount 50 with count
        // 25 passes both amount checks and is then rejected by the count limit of 20.
        if (balance < minAmount) {
            toast("红包总金额不能低于${minAmount}元")
            return
        }

        if (balance > maxAmount) {
            toast("红包总金额不能高于${maxAmount}元")
            return
        }

        if (quantity <= 0) {
            toast("红包个数不能低于${1}")
            return
        }

        if (quantity > maxQuantity) {
            toast("红包个数不能超过${maxQuantity}")
            return
        }

        val info = RedEnvelopeBasicInfo()
        info.channelType = "live"
        // Read from the companion, so this is the id stored by the last start call that passed a
        // non-null id, or 0 if none did.
        info.channelId = liveId
        info.bagType = type
        info.totalPrice = balance
        info.quantity = quantity

        // parentFragmentManager is the manager this dialog was shown with, so the pay dialog opens
        // beside it before this one is dismissed.
        RedEnvelopePayFragment.start(parentFragmentManager, info)

        dismiss()
    }


    private fun onTypeChanged(value: Int) {
        this.type = value
    }

    private fun onTotalAmountChanged() {
        // Runs on every edit of the amount, so the label always shows the current input through
        // toPrice.
        getViewBinding()?.totalAmount?.text = getViewBinding()?.amountInput.double_().toPrice()
    }

    /**
     * Anchors the dialog to the bottom, sizes its width with calculateDialogWidth and slides it in
     * with BottomToTopAnim.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.BOTTOM
        params.width = calculateDialogWidth()

        params.windowAnimations = R.style.BottomToTopAnim
    }

    companion object {

        private const val KEY_INFO = "redEnvelopeInfo"

        /**
         * Shared by all instances and kept between calls; start leaves it unchanged when it is
         * given no id.
         */
        private var liveId: Long = 0

        fun start(fm: FragmentManager, liveId: Long? = null, redEnvelopeInfo: RedEnvelopeBasicInfo? = null) {

            if (liveId != null) {
                Companion.liveId = liveId
            }

            RedEnvelopeSendFragment().apply {

                if (redEnvelopeInfo != null) {
                    // Without info no argument is added, and onViewCreated then skips prefilling.
                    addSerializableArgument(KEY_INFO, redEnvelopeInfo)
                }

            }.show(fm)

        }
    }


}
