package com.solvedex.provisioning

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.provisioning.data.store.MetadataCacheStore
import com.solvedex.provisioning.manager.ProvisioningManager
import com.solvedex.provisioning.manager.TermsManager
import com.solvedex.provisioning.presentation.view.AgetestActivity
import com.solvedex.provisioning.presentation.view.TermsActivity
import com.solvedex.push.PushManager
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProvisioningScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val delegate = Answers()
    private val answers = delegate.list
    private lateinit var game: ComponentActivity

    @Before
    fun setUp() {
        startSdk()
        GameServer.start()
        // Cleared so the start call reads what GameServer.set supplies in this test, not metadata
        // an earlier test left cached.
        SolveDexKoinContext.koinApp!!.koin.get<MetadataCacheStore>().deleteCache()
        game = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /** Runs the main looper until the game activity starts a screen of [type], then shows it. */
    private fun <T : Activity> awaitScreen(type: Class<T>): T {
        // Polls up to 1000 times with a 10 ms sleep, about ten seconds in all; each pass idles the
        // main looper so posted callbacks run, and the sleep gives other threads time to finish
        // their work.
        repeat(1000) {
            val intent = shadowOf(game).nextStartedActivity
            if (intent != null) {
                assertEquals(type.name, intent.component!!.className)
                // Robolectric only records the started intent and does not create the activity, so
                // the test builds it from that intent; the compose rule then sees its content.
                return Robolectric.buildActivity(type, intent).setup().get()
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The message includes the answers so far, which shows an error the flow reported instead
        // of opening a screen.
        throw AssertionError("no screen: $answers")
    }

    private fun awaitAnswer(): String {
        repeat(1000) {
            // Returns as soon as any answer exists, so a second call would see the earlier answer
            // again; the terms test waits on the list size for its second start for that reason.
            if (answers.isNotEmpty()) return answers.last()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    private fun click(tag: String, times: Int = 1) = repeat(times) { compose.onNodeWithTag(tag).performClick() }

    @Test
    fun ageBelowTheCountryMinimumWarnsAndTheAgeAtTheMinimumPasses() {
        // Serves an empty global terms list, so the test covers the age screen only.
        GameServer.set("terms", """{"global": []}""")
        ProvisioningManager.start(game, delegate)
        val screen = awaitScreen(AgetestActivity::class.java)

        // Twelve presses of plus give 12, one under the minimum of 13 that the warning names;
        // retry keeps 12, so one more press gives 13, which passes and is the value saved below.
        click("btn_plus", 12)
        click("btn_ok")
        compose.onNodeWithText("You must be at least 13 years old to play.", substring = true).assertExists()
        click("btn_retry")
        click("btn_plus")
        click("btn_ok")

        assertTrue(screen.isFinishing)
        assertTrue(awaitAnswer().startsWith("succeeded {"))
        assertEquals(13, PlayerPrefs.getInstance().getInt("_solvedex_agetest_key"))
    }

    @Test
    fun customTermsSheetNeedsTheRequiredItemsAndSavesTheResult() {
        // An age of 20 is already stored, so the age screen is skipped and the first screen
        // started must be the terms screen.
        PlayerPrefs.getInstance().setInt("_solvedex_agetest_key", 20)
        // Maps English to KR, which brings the custom sheet with required and optional items; the
        // next test leaves this unset and gets the Agree dialog instead.
        GameServer.set("country_by_language", """{"en": "KR"}""")
        ProvisioningManager.start(game, delegate)
        awaitScreen(TermsActivity::class.java)

        compose.onNodeWithTag("btn_start").assertIsNotEnabled()
        compose.onNodeWithText("Terms of Service (required)").performClick()
        // Ticking the optional day push shows its notice text but leaves start disabled, so only
        // the required items gate the button.
        compose.onNodeWithText("Daytime ad notifications (optional)").performClick()
        compose.onNodeWithText("daytime ad notifications", substring = true).assertExists()
        compose.onNodeWithTag("btn_start").assertIsNotEnabled()
        compose.onNodeWithText("Privacy Policy (required)").performClick()
        compose.onNodeWithTag("btn_start").assertIsEnabled().performClick()
        assertTrue(awaitAnswer().startsWith("succeeded {"))
        // Day consent follows the ticked optional item; the night item was never ticked, so it
        // stays false.
        assertTrue(PushManager.getInstance().isAgreementAdDayPush())
        assertFalse(PushManager.getInstance().isAgreementAdNightPush())

        // The agreed terms are kept, so the next start tells the server they were postponed.
        SolveDexKoinContext.koinApp!!.koin.get<MetadataCacheStore>().deleteCache()
        ProvisioningManager.start(game, delegate)
        // Waits up to 200 rounds for a second answer; if none arrives, the count below fails.
        repeat(200) { if (answers.size < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(2, answers.count { it.startsWith("succeeded {") })
    }

    @Test
    fun otherRegionsGetTheSystemDialog() {
        PlayerPrefs.getInstance().setInt("_solvedex_agetest_key", 20)
        ProvisioningManager.start(game, delegate)
        awaitScreen(TermsActivity::class.java)

        compose.onNodeWithText("Agree").performClick()
        assertTrue(awaitAnswer().startsWith("succeeded {"))
    }

    @Test
    fun loginTermsOpenTheScreenWhileDataRemains() {
        // Stores login-time terms data with one required item, which makes isTermsMustOpen true
        // and lets openExtraTerms open the screen.
        TermsManager.setTermsData("partial", "gdpr",
            """{"terms_contents": [{"version_id": 7, "is_required": true, "agreement_text": "New terms", "ad_push_type": "none"}]}""")
        assertTrue(TermsManager.isTermsMustOpen())
        TermsManager.openExtraTerms(game, delegate)
        awaitScreen(TermsActivity::class.java)
        // Agreeing to all ticks the single required item, so start becomes enabled.
        compose.onNodeWithTag("sel_agree_all").performClick()
        compose.onNodeWithTag("btn_start").performClick()
        assertEquals("terms succeeded", answers.last())

        TermsManager.clearTermsData()
        TermsManager.openExtraTerms(game, delegate)
        // With the data cleared, openExtraTerms answers at once with error 3 and opens no screen,
        // so the assertion needs no waiting.
        assertEquals("terms error 3", answers.last())
    }
}
