/*
 * Keeps the paged invite revenue results for the list screen. queryInviteRevenue passes the
 * requested page number to MemberApi inside execute, with inviteRevenue handed to execute
 * alongside it.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.InviteRevenueDetail
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.api.MemberApi

class InviteRevenueViewModel : AppViewModel() {

    /**
     * 邀请收益明细
     */
    val inviteRevenue: SingleLiveData<Page<InviteRevenueDetail>> = SingleLiveData()

    /**
     * 查询邀请收益明细
     */
    fun queryInviteRevenue(pageIndex: Int) {
        // The caller chooses the page, and nothing here stores or checks pageIndex.
        execute(inviteRevenue) {
            MemberApi.get().queryInviteRevenueRecords(pageIndex)
        }
    }
}
