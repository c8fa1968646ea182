/*
 * Shows the supplier's return addresses, each row with its own edit and delete buttons, and can
 * also work as a picker. A positive request code in start sets hasChoose. In that mode a row tap
 * returns the address to the caller, and getAddress reads it back out of the result intent. The
 * whole list comes from one query on refresh, so loading more pages is turned off and ends at once
 * if it is asked for. A deletion needs confirmation and then reloads the list.
 */
package com.valtatix.biaoyin.ui.supplier.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.SupplierAddress
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.QueryReturnAddressListResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.common.CommonListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierAddressListActivity : CommonListActivity() {

    /**
     * When this is false, tapping a row does nothing, and only the edit and delete buttons act.
     */
    private var hasChoose = false

    override fun autoRefresh(): Boolean {
        return true
    }

    override fun title(): String {
        return "收货地址"
    }

    override fun onInitViewBefore() {
        hasChoose = intent.getBooleanExtra(KEY_HAS_CHOOSE, false)
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        enableMenu("添加") {
            SupplierAddressEditActivity.start(this)
        }

        targetAdapter.setOnItemClickListener { adapter, view, position ->
            val model = targetAdapter.getItem(position)
            if (hasChoose){
                val intent = Intent().apply {
                    // The tapped address is put under the same key that getAddress reads.
                    putExtra(KEY_ADDRESS,model)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        }

        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
        // Disabled because queryReturnAddressList returns every address in one response.
        enableLoadMore(false)
    }


    /**
     * The delete request runs only after the dialog is confirmed. A successful delete refreshes
     * the list so the removed row goes away.
     */
    private fun deleteAddress(item: SupplierAddress) {
        showDialog("确定删除收货地址？") {
            SupplierApi.get().deleteReturnAddress(item.id, object : ApiCallback<Any?>() {
                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    onRefresh()
                }
            })
        }
    }

    /**
     * Lazy, so the adapter is built on first use, inside initView.
     */
    private val targetAdapter: AddressAdapter by lazy {
        AddressAdapter()
    }

    private inner class AddressAdapter :
        BaseQuickAdapter<SupplierAddress, BaseViewHolder>(R.layout.mx_supplier_address_item) {
        override fun convert(holder: BaseViewHolder, item: SupplierAddress) {

            // The default badge is hidden when the address is not the default one.
            holder.setGone(R.id.supplier_address_item_default, !item.isDefault)
                .setText(R.id.supplier_address_item_title, item.addressName)
                .setText(R.id.supplier_address_item_name, item.consigneeName)
                .setText(R.id.supplier_address_item_phone, item.moblie);

            holder.getView<View>(R.id.supplier_address_item_edit).setOnClickListener {
                SupplierAddressEditActivity.start(it.context, item);
            }
            holder.getView<View>(R.id.supplier_address_item_delete).setOnClickListener {
                deleteAddress(item)
            }
        }
    }

    override fun onLoadData(refresh: Boolean) {
        // Requests that are not a refresh just close the load-more state, since there is no next
        // page.
        if (!refresh) {
            finishLoadMore()
            return
        }

        SupplierApi.get().queryReturnAddressList(object :
            ApiCallback<QueryReturnAddressListResponse?>() {
            override fun onSuccess(result: QueryReturnAddressListResponse?) {
                super.onSuccess(result)
                // A null response or a null list keeps the current rows.
                result?.addressList?.let { targetAdapter.setList(it) }
            }

            // The refresh indicator is stopped here instead of in onSuccess.
            override fun end() {
                super.end()
                finishRefreshLayout()

            }
        })
    }

    companion object {
        private val KEY_HAS_CHOOSE = "hasChoose"
        private val KEY_ADDRESS = "address"

        /**
         * The request code decides the mode. For example, start(activity, 0) opens a plain list
         * that never sets a result, and start(activity, 5) opens a picker.
         */
        fun start(context: Activity, code: Int) {
            val intent = Intent(context, SupplierAddressListActivity::class.java).apply {
                putExtra(KEY_HAS_CHOOSE, code > 0)
            }
            context.startActivityForResult(intent,code)
        }

        /**
         * Returns null when the result intent holds no address.
         */
        fun getAddress(intent: Intent): SupplierAddress? {
            if (intent.hasExtra(KEY_ADDRESS)) {
                return intent.getSerializableExtra(KEY_ADDRESS) as SupplierAddress
            }
            return null;
        }
    }
}
