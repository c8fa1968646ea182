package com.valtatix.biaoyin.data.model

/**
 * 查看上一月是否有能量祛除
 * 当月能量收入是多少
 * 当月能量值是多少
 */
class EnergyDetail : Page<Energy>() {
    /**
     * Page carries the Energy list; these monthly totals default to zero when absent.
     */
    var minusNext = 0L              //合计能量值去除
    var currentMonthIncome = 0.0    //当月能量收入
    var currentMonthAllowance = 0L  //当月能量值
}
