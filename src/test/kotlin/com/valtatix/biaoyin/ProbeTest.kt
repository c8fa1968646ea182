package com.valtatix.biaoyin

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    @Test
    fun runs() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val t = TextView(a)
        t.text = "x"
        assertEquals(35, android.os.Build.VERSION.SDK_INT)
        assertEquals("com.valtatix.biaoyin", a.packageName)
    }
}
