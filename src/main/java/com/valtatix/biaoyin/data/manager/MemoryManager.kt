/*
 * Reports Java heap and device memory as text, flags low-memory devices and writes heap dumps.
 * monitor and processOutOfMemory both end in dumpHprofData. monitor does so when used heap passes
 * the alarm level, and processOutOfMemory when the throwable or any cause in its chain is an
 * OutOfMemoryError. Sizes in the text go through format, which turns bytes into megabytes with two
 * decimals.
 */
package com.valtatix.biaoyin.data.manager

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.SystemClock

import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report

import java.io.File
import java.math.BigDecimal

object MemoryManager {

    private val TAG = MemoryManager::class.java.simpleName

    private val BYTE_2_MEGA = 1024 * 1024.toDouble()

    /**
     * 80 MiB, i.e. 83,886,080 bytes of used Java heap.
     */
    private val MEMORY_ALARM_OFFSET = 80 * 1024 * 1024

    private val SYSTEM_LOW_MEMORY_OFFSET = 4294967296

    /**
     * 低端机判断 [totalMem <= 4GB 或 availMem < 1GB]
     */
    fun isLowMemoryPhone(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo().also {
            activityManager.getMemoryInfo(it)
        }
        return memInfo.totalMem <= SYSTEM_LOW_MEMORY_OFFSET || memInfo.availMem < 1024 * 1024 * 1024
    }

    /**
     * 内存占用是否大于定义的报警水位
     */
    fun hasHighMemory(): Boolean {
        val total = Runtime.getRuntime().totalMemory()
        val free = Runtime.getRuntime().freeMemory()
        // Counts only the heap the runtime has claimed minus its free part, so native allocations
        // are not included.
        val used = total - free
        if (used > MEMORY_ALARM_OFFSET) {
            return true
        }
        return false
    }

    /**
     * 应用内存信息
     */
    fun appMemoryInfo(): String {
        val max = Runtime.getRuntime().maxMemory()
        val total = Runtime.getRuntime().totalMemory()
        val free = Runtime.getRuntime().freeMemory()
        val used = total - free
        return "max:${format(max)},total:${format(total)},used:${format(used)},free:${format(free)}"
    }

    /**
     * 系统内存信息
     */
    fun systemMemoryInfo(context: Context): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo().also {
            activityManager.getMemoryInfo(it)
        }
        val availMem = memInfo.availMem
        val total = memInfo.totalMem
        return "total:${format(total)},avail:${format(availMem)}"
    }

    /**
     * GC
     */
    fun gc() {
        MiaoXiLog.w(TAG, "GC前：${appMemoryInfo()}")
        Runtime.getRuntime().gc()
        // The calling thread sleeps 100 ms between the collection request and finalization, so
        // this call blocks its caller.
        SystemClock.sleep(100L)
        System.runFinalization()
        MiaoXiLog.w(TAG, "GC后：${appMemoryInfo()}")
    }

    /**
     * Monitor
     */
    fun monitor() {
        if (hasHighMemory()) {
            MiaoXiLog.w(TAG, "Memory too high warning! Dump hprof data.")
            dumpHprofData()
        }
    }

    fun processOutOfMemory(t: Throwable) {
        if (isOutOfMemoryError(t)) {
            Report.error("发现内存溢出：${t.message}, top: ${ActivityStack.get().topActivity?.javaClass?.simpleName}")
            dumpHprofData()
        }
    }

    private fun isOutOfMemoryError(t: Throwable): Boolean {
        if (t is OutOfMemoryError) {
            return true
        }
        // Follows getCause links from the top throwable until one is an OutOfMemoryError or the
        // chain ends in null.
        var cause: Throwable? = t
        while (true) {
            cause = cause?.cause
            if (cause is OutOfMemoryError) {
                return true
            }
            if (cause == null) {
                break
            }
        }
        return false
    }

    private fun dumpHprofData() {
        // The name holds the current time to the second, so two dumps within one second target the
        // same file.
        val fileName = "oom_${System.currentTimeMillis().format("yyyyMMddHHmmss")}.hprof"
        val file = File(SDCardManager.hprofPath(), fileName)
        // Any failure while creating the directory or writing the dump is caught and only printed.
        try {
            file.parentFile?.run {
                if (!exists()) mkdirs()
            }
            Debug.dumpHprofData(file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun format(size: Long): String {
        // Example: 52,428,800 bytes / 1,048,576 = 50.0, printed as "50.00m". The double goes
        // through its string form into BigDecimal and is rounded half up.
        return "${BigDecimal((size / BYTE_2_MEGA).toString()).setScale(2, BigDecimal.ROUND_HALF_UP)}m"
    }

}
