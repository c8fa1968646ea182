/*
 * Exposes member-centre requests (statistics, energy, fans, invite levels, spread orders,
 * withdrawals, revenue records, face verification) as callback methods over MemberService. Each
 * method builds a Call from the current service instance and passes it with the callback to the
 * inherited execute. The Call's Data payload type matches the callback's type parameter. The
 * service is created from ApiManager when the object is constructed and replaced by onHostChanged.
 * Callers reach the shared object through get().
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.EnergyDetail
import com.valtatix.biaoyin.data.model.Fans
import com.valtatix.biaoyin.data.model.InviteRevenueDetail
import com.valtatix.biaoyin.data.model.OrderRevenueDetail
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate

class MemberApi : ApiExecute() {

    /**
     * This is a var so onHostChanged can swap it. Each method reads it at call time, so only
     * requests built after a swap use the new service.
     */
    private var api: MemberService = createApi()

    private fun createApi(): MemberService {
        return ApiManager.get().create(MemberService::class.java)
    }

    /**
     * Must be called after ApiManager's host changes, or later requests keep going through the old
     * service. Calls that were already built are unaffected.
     */
    fun onHostChanged() {
        api = createApi()
    }

    fun queryStatistics(callback: ApiCallback<StatisticsResponse>) {
        execute(api.queryStatistics(), callback)
    }

    fun queryEnergyDetail(page: Int, callback: ApiCallback<EnergyDetail>) {
        execute(api.queryEnergyDetail(page), callback)
    }

    fun queryEnergyItems(id: Long, callback: ApiCallback<QueryEnergyItemsResponse>) {
        execute(api.queryEnergyItems(id), callback)
    }

    fun queryAnchorFans(page: Int, callback: ApiCallback<Page<Fans>>) {
        execute(api.queryAnchorFans(page), callback)
    }

    /**
     * frdInviteId is passed through untouched, the same way queryByLevel passes it along with page
     * and level.
     */
    fun queryInviteUpgradeDetail(frdInviteId: Long, callback: ApiCallback<InviteUpgradeResponse>) {
        execute(api.queryInviteUpgradeDetail(frdInviteId), callback)
    }

    fun queryByLevel(
        page: Int,
        level: Int,
        frdInviteId: Long,
        callback: ApiCallback<Page<Subordinate>>
    ) {
        execute(api.queryByLevel(page, level, frdInviteId), callback)
    }

    /**
     * The callback sits before the optional times so callers can omit both times. A time is sent
     * only when positive: startTime 1000 becomes "1000", while 0 or -5 is sent as an empty field
     * value.
     */
    fun querySpreadOrder(
        page: Int,
        status: String,
        callback: ApiCallback<QuerySpreadOrderResponse>,
        startTime: Long = 0,
        endTime: Long = 0
    ) {
        execute(
            api.querySpreadOrder(page,
                status,
                if (startTime > 0) startTime.toString() else "",
                if (endTime > 0) endTime.toString() else ""),
            callback
        )
    }

    fun queryWithdrawalAmount(callback: ApiCallback<QueryWithdrawalAmountResponse>) {
        execute(api.queryWithdrawalAmount(), callback)
    }

    fun queryWithdrawalInfo(callback: ApiCallback<QueryWithdrawalInfoResponse>) {
        execute(api.queryWithdrawalInfo(), callback)
    }

    /**
     * The Double is form-encoded under withDrawPrice, so 100.0 is sent as "100.0".
     */
    fun applyWithdrawalAmount(price: Double, callback: ApiCallback<Any>) {
        execute(api.applyWithdrawalAmount(price), callback)
    }

    fun bindAlipay(params: BindAlipayParams, callback: ApiCallback<Any>) {
        execute(api.bindAlipay(params), callback)
    }

    fun queryWithdrawalRecords(page: Int, callback: ApiCallback<QueryWithdrawalRecordsResponse>) {
        execute(api.queryWithdrawalRecords(page), callback)
    }

    fun queryOrderRevenueRecords(page: Int, callback: ApiCallback<Page<OrderRevenueDetail>>) {
        execute(api.queryOrderRevenueRecords(page), callback)
    }

    fun queryInviteRevenueRecords(page: Int, callback: ApiCallback<Page<InviteRevenueDetail>>) {
        execute(api.queryInviteRevenueRecords(page), callback)
    }

    fun queryEnergyRevenueRecords( callback: ApiCallback<QueryEnergyRevenueResponse>) {
        execute(api.queryEnergyRevenueRecords(), callback)
    }

    fun queryFaceSign(userId: Long, callback: ApiCallback<QueryFaceSignResult>) {
        execute(api.queryFaceSign(userId), callback)
    }

    fun reportFaceVerifyResult(params: ReportFaceVerifyParams, callback: ApiCallback<Any>) {
        execute(api.reportFaceVerifyResult(params), callback)
    }



    companion object {

        private var instance: MemberApi? = null

        /**
         * The object is created lazily on the first call, and every later call returns that same
         * object.
         */
        fun get(): MemberApi {
            if (instance == null) {
                instance = MemberApi()
            }
            return instance!!
        }
    }

}
