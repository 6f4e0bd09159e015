/*
 * Robolectric tests that run auth flows against the server started by startAgainstServer. setUp
 * provisions first, so device accounts and gate metadata are loaded. The flows covered are
 * deleting a device account from the gate screen, the Play Games-only link check, and submitting
 * invite codes on the promotion screen. Delegates record into answers, and await polls while
 * idling the main looper.
 */
package com.solvedex.auth

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import com.google.android.gms.games.PlayGames
import com.solvedex.auth.manager.AuthManager
import com.solvedex.auth.manager.GateDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.PromotionDelegate
import com.solvedex.auth.presentation.view.GateActivity
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.provisioning.Answers
import com.solvedex.provisioning.manager.ProvisioningManager
import com.solvedex.provisioning.startAgainstServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The auth jobs that reach the game server stand-in, after the start-up has run against it. */
@RunWith(RobolectricTestRunner::class)
class AuthServerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val answers = mutableListOf<String>()
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        activity = startAgainstServer()
        provision()
    }

    @After
    fun signOut() = PlayGames.setSignedInPlayer(null)

    /**
     * Runs provisioning and requires exactly one answer, which must start with "succeeded". It is
     * called again later to reload what the server now holds.
     */
    private fun provision() {
        val start = Answers()
        ProvisioningManager.start(activity, start)
        await { start.list.isNotEmpty() }
        assertTrue(start.list.single().startsWith("succeeded"))
    }

    /**
     * Up to 500 rounds, about 10 ms apart. It returns silently on timeout, leaving the following
     * assertion to report it.
     */
    private fun await(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Member ids from the device login data held after provisioning; !! fails if provisioning
     * loaded none.
     */
    private fun accounts() = SolveDexKoinContext.koinApp!!.koin.get<AuthGateMetadataManager>().deviceIdpLoginData!!.map { it.memberId }

    @Test
    fun deletedDeviceAccountIsForgottenByTheServer() {
        assertEquals(listOf(5001L, 5002L), accounts())
        AuthManager.openGate(activity, object : GateDelegate {
            override fun onStartPlatformLogin(platform: String) { answers += platform }
            override fun onStartDeviceIdpLogin(backupIdp: String, memberId: Long, email: String, canAutoLogin: Boolean) {}
            override fun onLoginCancelled() {}
        })
        // openGate only starts an intent, so the gate activity is built by hand from that intent.
        val gate = Robolectric.buildActivity(GateActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        compose.onNodeWithText("games@mail.example").assertExists()
        compose.onNodeWithContentDescription("Delete player@mail.example").performClick()
        // A fixed pause lets the delete request finish before the screen is destroyed and
        // provisioning reruns.
        Thread.sleep(500)
        gate.pause().stop().destroy()
        // Reprovisioning reloads the accounts from the server, which shows the deletion happened
        // there.
        provision()
        assertEquals(listOf(5002L), accounts())
    }

    @Test
    fun playGamesOnlyCheckAsksTheServer() {
        val check = object : GooglePlayGamesOnlyCheckDelegate {
            override fun onComplete() { answers += "linked ${AuthManager.isLinkedGPGSOnly()}" }
        }
        for (player in listOf("solo", "other", null)) {
            PlayGames.setSignedInPlayer(player)
            AuthManager.checkGPGSOnly(activity, check)
            // Waits for this player's answer before moving on, so answers line up with the players
            // in order.
            await { answers.size == listOf("solo", "other", null).indexOf(player) + 1 }
        }
        assertEquals(listOf("linked true", "linked false", "linked false"), answers)
    }

    @Test
    fun inviteCodeGivesTokensOnceAndShowsWhyOthersFail() {
        AuthManager.showPromotion(activity, "mid-1", "guest", "", object : PromotionDelegate {
            override fun onSucceeded(refreshToken: String, guestSecret: String) { answers += "ok ${refreshToken.take(3)} ${guestSecret.take(3)}" }
            override fun onFailed(responseType: String) { answers += responseType }
        })
        // Idling lets the promotion screen appear before text is entered.
        shadowOf(Looper.getMainLooper()).idle()
        // Remembers the answer count, enters the code, taps OK, and waits for one more answer. It
        // then waits for Compose to redraw so the error text can be checked.
        fun submit(code: String) {
            val count = answers.size
            compose.onNode(hasSetTextAction()).performTextReplacement(code)
            compose.onNodeWithTag("btn_ok").performClick()
            await { answers.size > count }
            compose.waitForIdle()
        }
        submit("NOSUCHCODE")
        compose.onNodeWithText("This code does not exist.").assertExists()
        submit("SPRING2024")
        submit("USED2025")
        compose.onNodeWithText("This code has expired or has already been used.").assertExists()
        submit("WELCOME2026")
        assertEquals(listOf("NotExistPromotionCode", "ExpiredPromotionCode", "ExpiredPromotionCode", "ok rt- gs-"), answers)
        // After a successful code the screen closes, so the OK button no longer exists.
        compose.onNodeWithTag("btn_ok").assertDoesNotExist()
    }
}
