package com.valtatix.biaoyin.arch.live.red.envelope

/**
 * 已创建的红包（接口的 redbagDO）。
 */
class RedEnvelopeInfo : RedEnvelopeBasicInfo() {
    var id: Long = 0

    /** 3 表示已抢完 / 已结束，直接查看详情 */
    var status: Int = 0
}
