/*
 * Runs AchievementManager calls against PlayGames with a signed-in player either set or cleared,
 * and checks which delegate answer each call gives. Answers implements every achievement delegate,
 * and run idles the main looper so answers posted there are collected before the list is returned.
 * signOut clears the player after each test so no sign-in carries over to the next one.
 */
package com.solvedex.misc.achievement

import android.app.Activity
import android.os.Looper
import com.google.android.gms.games.PlayGames
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.misc.achievement.delegate.AchievementIncrementDelegate
import com.solvedex.misc.achievement.delegate.AchievementRevealDelegate
import com.solvedex.misc.achievement.delegate.AchievementSetStepsDelegate
import com.solvedex.misc.achievement.delegate.AchievementUnlockDelegate
import com.solvedex.misc.achievement.delegate.GetAchievementsDelegate
import com.solvedex.misc.achievement.delegate.ShowAchievementDelegate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Records every answer as one line. */
    private class Answers : GetAchievementsDelegate, AchievementUnlockDelegate, AchievementIncrementDelegate,
        AchievementSetStepsDelegate, AchievementRevealDelegate, ShowAchievementDelegate {
        val lines = mutableListOf<String>()
        // The two onSucceeded overloads that take an argument differ by type: a String answer is
        // kept as it is, and a Boolean becomes an unlocked= line.
        override fun onSucceeded(achievementData: String) { lines += achievementData }
        override fun onSucceeded() { lines += "ok" }
        override fun onSucceeded(unlocked: Boolean) { lines += "unlocked=$unlocked" }
        override fun onFailed(responseCode: Int, errorMessage: String) { lines += "failed $responseCode" }
    }

    /**
     * A fresh Answers for each call, so each returned list holds only that call's answers.
     */
    private fun run(call: (Answers) -> Unit): List<String> =
        Answers().also { call(it); shadowOf(Looper.getMainLooper()).idle() }.lines

    @After
    fun signOut() = PlayGames.setSignedInPlayer(null)

    @Test
    fun signedInPlayerUnlocksStepsRevealsAndSeesTheList() {
        PlayGames.setSignedInPlayer("player-1")
        assertEquals(listOf("ok"), run { AchievementManager.unlock(activity, "ach_first_win", it) })
        // Incrementing by 40 leaves the achievement locked, and setting the steps to 100 then
        // unlocks it.
        assertEquals(listOf("unlocked=false"), run { AchievementManager.increment(activity, "ach_hundred_wins", 40, it) })
        assertEquals(listOf("unlocked=true"), run { AchievementManager.setSteps(activity, "ach_hundred_wins", 100, it) })
        assertEquals(listOf("ok"), run { AchievementManager.reveal(activity, "ach_secret", it) })
        assertEquals(listOf("ok"), run { AchievementManager.showAchievements(activity, it) })
        // showAchievements starts the Play Games achievements screen for a result, which is the
        // intent checked here.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(activity).nextStartedActivityForResult.intent.action)

        // getAchievements answers with a single JSON string whose "achievements" array is in the
        // order checked below.
        val list = JSONObject(run { AchievementManager.getAchievements(activity, it) }.single()).getJSONArray("achievements")
        val standard = list.getJSONObject(0)
        assertEquals("ach_first_win", standard.getString("id"))
        // Index 0 is a standard achievement: state 0 and no steps.
        assertEquals(0, standard.getInt("state"))
        assertEquals(0, standard.getInt("totalSteps"))
        val incremental = list.getJSONObject(1)
        // Index 1 is type 1, with 100 of 100 steps and 200 xp.
        assertEquals("1 100 100 200", listOf("type", "currentSteps", "totalSteps", "xpValue").joinToString(" ") { incremental.getString(it) })
        assertEquals(1, list.getJSONObject(2).getInt("state"))
    }

    @Test
    fun nobodySignedInOrUnknownAchievementFails() {
        // With no signed-in player, each call gives only a failure with the GPGSNotLoggedIn code.
        val notLoggedIn = "failed ${SolveDexResponseCode.GPGSNotLoggedIn.code}"
        assertEquals(listOf(notLoggedIn), run { AchievementManager.getAchievements(activity, it) })
        assertEquals(listOf(notLoggedIn), run { AchievementManager.unlock(activity, "ach_first_win", it) })
        assertEquals(listOf(notLoggedIn), run { AchievementManager.showAchievements(activity, it) })

        PlayGames.setSignedInPlayer("player-1")
        // When signed in, an id that PlayGames does not know fails with the GPGSAchievementError
        // code.
        assertEquals(listOf("failed ${SolveDexResponseCode.GPGSAchievementError.code}"), run { AchievementManager.unlock(activity, "no_such", it) })
    }
}
