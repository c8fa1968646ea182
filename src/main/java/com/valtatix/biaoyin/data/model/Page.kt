/*
 * Open for subclasses; list is a MutableList, so callers can add records.
 */
package com.valtatix.biaoyin.data.model

import java.io.Serializable

/**
 * 分页数据：list 为当前页的记录，接口未返回时为 null。子类在此之上补充汇总字段。
 */
open class Page<T> : Serializable {
    var list: MutableList<T>? = null
}
