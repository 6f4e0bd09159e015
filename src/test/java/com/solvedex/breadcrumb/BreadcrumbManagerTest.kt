/*
 * Checks, under Robolectric, that breadcrumbs sent through the Koin-provided Breadcrumb and log
 * events emitted by the core LogEventInterceptor both reach a recording BreadcrumbDelegate. The
 * delegate turns each call into one text line in a blocking queue. The test compares the direct
 * calls as exact strings, and waits with a timeout for the interceptor's line. It initializes the
 * SDK, then BreadcrumbManager, and only then resolves objects from Koin.
 */
package com.solvedex.breadcrumb

import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.network.LogEventInterceptor
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.core.storage.PlayerPrefsKeyDefinition
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BreadcrumbManagerTest {
    /**
     * A LinkedBlockingQueue, so the interceptor's line can be awaited with poll even if it is
     * added later or from another thread.
     */
    private val calls = LinkedBlockingQueue<String>()

    private val delegate = object : BreadcrumbDelegate {
        // Each recorded line keeps only the id, the name and the JSON text. The request id and
        // action arguments are dropped so the assertions can stay exact.
        override fun solvedexTrack(mid: String, eventName: String, properties: String, requestId: String, userRequestAction: String) { calls.add("track $mid $eventName $properties") }
        override fun solvedexScreen(mid: String, name: String, properties: String, requestId: String, userRequestAction: String) { calls.add("screen $mid $name $properties") }
        override fun solvedexIdentify(mid: String, eventName: String, traits: String, requestId: String, userRequestAction: String) { calls.add("identify $mid $eventName $traits") }
        override fun solvedexAlias(mid: String, previousId: String, requestId: String, userRequestAction: String) { calls.add("alias $mid $previousId") }
        override fun solvedexLogInfo(message: String, fields: String) { calls.add("info $message $fields") }
        override fun solvedexLogWarning(message: String, fields: String) { calls.add("warning $message $fields") }
        override fun solvedexLogError(message: String, fields: String) { calls.add("error $message $fields") }
    }

    @Test
    fun breadcrumbsAndCoreLogEventsReachTheDelegate() {
        SolveDexSDK.initialize(RuntimeEnvironment.getApplication())
        BreadcrumbManager.initialize(delegate)
        val koin = SolveDexKoinContext.koinApp!!.koin
        val breadcrumb = koin.get<Breadcrumb>()
        breadcrumb.solvedexTrack("7", "open", mapOf("n" to 1))
        breadcrumb.solvedexLogError("boom")
        // "error boom " ends in a space because only a message was given, so the fields text
        // passed on to the delegate has nothing in it.
        assertEquals(listOf("track 7 open {\"n\":1}", "error boom "), calls.toList())
        // Cleared so the next check sees only what the interceptor emits.
        calls.clear()

        // The mid in the expected line is the one stored under LAST_LOGGED_IN_MID, here 42, since
        // emit is given no mid.
        PlayerPrefs.getInstance().setString(PlayerPrefsKeyDefinition.LAST_LOGGED_IN_MID, "42")
        koin.get<LogEventInterceptor>().emit("login", mapOf("idp" to "guest"))
        // poll waits up to ten seconds and gives null if nothing came, which then fails the
        // comparison.
        assertEquals("track 42 login {\"idp\":\"guest\"}", calls.poll(10, TimeUnit.SECONDS))
    }
}
