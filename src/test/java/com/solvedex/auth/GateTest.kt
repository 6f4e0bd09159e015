/*
 * Robolectric tests drive the login gate screen through Compose and check which GateDelegate
 * answer each user path produces. Every test first seeds the Koin-held AuthGateMetadataManager
 * with the allowed login list and the saved device accounts. It then calls AuthManager.openGate
 * from a plain host activity and builds GateActivity from the intent that host started. Delegate
 * answers are appended to `states` as strings. start() must run before open(), because open()
 * reads the Koin container that start() creates, and stop() closes that container so the next test
 * gets a new one.
 */
package com.solvedex.auth

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.solvedex.auth.manager.AuthManager
import com.solvedex.auth.manager.GateDelegate
import com.solvedex.auth.presentation.view.GateActivity
import com.solvedex.breadcrumb.BreadcrumbDelegate
import com.solvedex.breadcrumb.BreadcrumbManager
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.Gateway
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.identifier.manager.AdvertisingDelegate
import com.solvedex.identifier.manager.IdentifierManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class GateTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val states = mutableListOf<String>()
    private lateinit var gate: ActivityController<GateActivity>
    /**
     * Seconds, not milliseconds, matching the login times given to DeviceIdpLoginData; with `day`
     * = 86400 s, `now - 5 * day` renders as "5 days ago".
     */
    private val now = System.currentTimeMillis() / 1000
    private val day = 24 * 60 * 60L

    @Before
    fun start() {
        SolveDexSDK.initialize(ApplicationProvider.getApplicationContext<Context>())
        BreadcrumbManager.initialize()
        IdentifierManager.initialize(object : AdvertisingDelegate { override fun onCallback() {} })
        Gateway.Internal.set("https://127.0.0.1:9", "", "")
    }

    @After
    fun stop() {
        // `gate` always holds the last gate opened, because every test calls open(). In the
        // reopening test, this destroys the second gate.
        gate.pause().stop().destroy()
        SolveDexKoinContext.koinApp!!.close()
    }

    private fun open(allowed: List<String>, accounts: List<DeviceIdpLoginData>) {
        // The lists are set before the gate starts so that its first screen already shows them.
        SolveDexKoinContext.koinApp!!.koin.get<AuthGateMetadataManager>().apply {
            updateAllowedIdpList(allowed)
            updateDeviceIdpLoginData(accounts)
        }
        // Robolectric records an activity start instead of running it. The gate intent is
        // therefore read from the host with nextStartedActivity, and setup() takes the gate
        // through create, start and resume.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthManager.openGate(host, object : GateDelegate {
            override fun onStartPlatformLogin(platform: String) { states += "platform $platform" }
            override fun onStartDeviceIdpLogin(backupIdp: String, memberId: Long, email: String, canAutoLogin: Boolean) {
                states += "device $backupIdp $memberId $email $canAutoLogin"
            }
            override fun onLoginCancelled() { states += "cancelled" }
        })
        gate = Robolectric.buildActivity(GateActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * The sleep lets work on other threads post to the main looper, the idle runs what was posted,
     * and waitForIdle lets Compose recompose. Delegate answers are checked only after this.
     */
    private fun settle() {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    @Test
    fun deviceAccountsShowAndOneIsChosen() {
        open(listOf("google", "guest"), listOf(
            DeviceIdpLoginData(1L, "google", "one@mail.example", now - 5 * day, true),
            DeviceIdpLoginData(2L, "gpgs", "two@mail.example", now - 40 * day, false),
        ))
        // 5 days shows as "5 days ago" and 40 days as "1 months ago". The account with
        // canAutoLogin false is marked "Logged out".
        compose.onNodeWithText("5 days ago").assertExists()
        compose.onNodeWithText("1 months ago").assertExists()
        compose.onNodeWithText("Logged out").assertExists()
        // Deleting a row removes it from the screen and from the manager's stored list, which
        // leaves only memberId 2.
        compose.onNodeWithContentDescription("Delete one@mail.example").performClick()
        compose.onNodeWithText("one@mail.example").assertDoesNotExist()
        assertEquals(listOf(2L), SolveDexKoinContext.koinApp!!.koin.get<AuthGateMetadataManager>().deviceIdpLoginData!!.map { it.memberId })

        compose.onNodeWithText("two@mail.example").performClick()
        settle()
        // The answer carries the chosen row's login type "gpgs", member id, email and canAutoLogin
        // flag, and choosing it finishes the gate.
        assertEquals(listOf("device gpgs 2 two@mail.example false"), states)
        assertTrue(gate.get().isFinishing)
    }

    @Test
    fun platformButtonsFollowTheAllowedListAndGuestWarnsFirst() {
        open(listOf("google", "facebook", "guest"), emptyList())
        // "apple" and "gpgs" are not in the allowed list, so those buttons are absent, while the
        // allowed "facebook" gets one.
        compose.onNodeWithText("Apple").assertDoesNotExist()
        compose.onNodeWithText("Google Play Games").assertDoesNotExist()
        compose.onNodeWithText("Facebook").assertExists()

        // Guest login first opens a warning. "Sign in instead" closes it without any delegate
        // answer, so `states` stays empty.
        compose.onNodeWithText("Play as guest").performClick()
        compose.onNodeWithText("Sign in instead").performClick()
        settle()
        assertEquals(emptyList<String>(), states)
        compose.onNodeWithText("Play as guest").performClick()
        compose.onNodeWithText("Continue as guest").performClick()
        settle()
        assertEquals(listOf("platform guest"), states)
    }

    @Test
    fun backFromAccountsToPlatformsThenCancels() {
        // A login time equal to `now` renders as "Today".
        open(listOf("google"), listOf(DeviceIdpLoginData(1L, "google", "one@mail.example", now, true)))
        compose.onNodeWithText("Today").assertExists()
        compose.onNodeWithText("Sign in with another account").performClick()
        compose.onNodeWithText("Google").assertExists()
        // The first back press returns from the platform list to the account list. The second one,
        // on the first screen, cancels the gate.
        gate.get().onBackPressedDispatcher.onBackPressed()
        settle()
        compose.onNodeWithText("one@mail.example").assertExists()
        gate.get().onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(listOf("cancelled"), states)
    }

    @Test
    fun aGateOpenedAgainStartsFromItsFirstScreen() {
        val screens = mutableListOf<String>()
        // The proxy implements every BreadcrumbDelegate method, records the second argument of
        // each solvedexScreen call as the screen name, and returns null for all methods.
        BreadcrumbManager.initialize(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BreadcrumbDelegate::class.java)) { _, method, args ->
            if (method.name == "solvedexScreen") screens += args[1] as String
            null
        } as BreadcrumbDelegate)
        open(listOf("guest"), emptyList())
        compose.onNodeWithText("Play as guest").performClick()
        compose.onNodeWithText("Continue as guest").performClick()
        settle()
        // The first gate is destroyed before the second opens, and open() then replaces `gate`.
        gate.pause().stop().destroy()

        open(listOf("guest"), emptyList())
        // A reopened gate starts on its first screen with the guest warning closed, and each
        // opening logs "loginScreenOpened" once.
        compose.onNodeWithText("Continue as guest").assertDoesNotExist()
        compose.onNodeWithText("Play as guest").assertExists()
        assertEquals(listOf("platform guest"), states)
        assertEquals(listOf("loginScreenOpened", "loginScreenOpened"), screens)
    }
}
