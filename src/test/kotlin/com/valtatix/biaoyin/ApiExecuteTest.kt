/*
 * Sends requests through UserApi to the shared test server and drives the main looper until the
 * callbacks arrive, then asserts on what they received.
 */
package com.valtatix.biaoyin

import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.source.remote.AddressListResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiExecute turns the server's envelope into onSuccess, onFailure, or the logout on an invalid token. */
@RunWith(RobolectricTestRunner::class)
class ApiExecuteTest {
    private val host = Host()

    /**
     * Records what each callback got, so the test can check that end runs after a success and
     * after a failure alike.
     */
    private class Outcome : ApiCallback<LoginResponse>() {
        var data: LoginResponse? = null
        var failure: Pair<String?, String?>? = null
        var ended = false
        override fun onSuccess(t: LoginResponse?) { data = t }
        override fun onFailure(code: String?, msg: String?, t: Throwable?) { failure = code to msg }
        override fun end() { ended = true }
    }

    /**
     * Answers are handled on the main looper, so this settles the host for up to 20 s in 50 ms
     * steps. It does not fail on timeout; the assertions after it do.
     */
    private fun waitFor(done: () -> Boolean) {
        host.waitUntil(20_000, 50, done)
    }

    @Test
    fun successHandsOnTheDataAndFailureTheServersCodeAndMessage() {
        val ok = Outcome()
        // tokenFor gives member 10002 a valid token, so this login is expected to succeed, while
        // the phone login below is asserted to fail with a message.
        UserApi.get().autoLogin(Shop.server.tokenFor(10002), ok)
        val bad = Outcome()
        UserApi.get().phoneLogin("13800000002", "000000", bad)
        waitFor { ok.ended && bad.ended }

        assertEquals(10002L, ok.data!!.member!!.userId)
        assertNull(ok.failure)
        assertTrue(ok.ended)
        assertNull(bad.data)
        assertNotNull(bad.failure!!.second)
        assertTrue(bad.ended)
    }

    @Test
    fun anInvalidTokenLogsOutAndTellsTheUser() {
        host.login(10001)
        host.launch(MainActivity::class.java)
        // Replacing the token after login makes the next request carry one that the server answers
        // with CE-005.
        UserManager.get().token = "expired"
        var failure: String? = null
        UserApi.get().queryAddressList(10001, object : ApiCallback<AddressListResponse>() {
            override fun onFailure(code: String?, msg: String?, t: Throwable?) { failure = code }
        })
        waitFor { failure != null }
        // Settling after the failure lets the logout request and the on-screen message run before
        // they are checked.
        host.settle()

        assertEquals("CE-005", failure)
        assertNotNull(Shop.server.lastRequest("api/member/login/logout"))
        host.view("当前登录信息已失效，请重新登录")
    }
}
