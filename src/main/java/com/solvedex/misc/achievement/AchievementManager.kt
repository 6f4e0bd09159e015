package com.solvedex.misc.achievement

import android.app.Activity
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.misc.achievement.delegate.AchievementIncrementDelegate
import com.solvedex.misc.achievement.delegate.AchievementRevealDelegate
import com.solvedex.misc.achievement.delegate.AchievementSetStepsDelegate
import com.solvedex.misc.achievement.delegate.AchievementUnlockDelegate
import com.solvedex.misc.achievement.delegate.GetAchievementsDelegate
import com.solvedex.misc.achievement.delegate.ShowAchievementDelegate
import com.solvedex.misc.achievement.domain.Achievement
import com.solvedex.misc.achievement.domain.AchievementsWrapper
import com.google.android.gms.games.PlayGames
import com.google.gson.GsonBuilder

/**
 * Google Play Games Service 의 업적들을 관리하는 매니저 클래스 입니다.
 */
object AchievementManager : SolveDexKoinComponent {
    //region Initialization
    /**
     * 업적 기능 사용을 위한 초기화 함수 입니다.
     */
    @JvmStatic
    @Synchronized
    fun initialize() {
    }
    //endregion

    //region Get Achievements
    /**
     * 업적 목록 리스트를 반환하는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     *
     * 결과값은 [Achievement] 객체를 포함한 [AchievementsWrapper] 객체를 [Gson] 을 이용해 직렬화한 값입니다.
     */
    @JvmStatic
    fun getAchievements(activity: Activity, delegate: GetAchievementsDelegate) {
        // Each public method checks sign-in first and calls the delegate with GPGSNotLoggedIn
        // instead of calling the achievements client.
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // A failed check or a false flag both count as not signed in. The check is answered
        // later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // load(true) forces a reload rather than accepting cached data.
            PlayGames.getAchievementsClient(activity)
                .load(true)
                .addOnSuccessListener { annotated ->
                    val buffer = annotated.get()
                    // No buffer in the annotated result is reported as an achievement error, not as an
                    // empty list.
                    if (buffer == null) {
                        delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, "Failed to load achievements")
                        return@addOnSuccessListener
                    }

                    val achievements = mutableListOf<Achievement>()
                    // Fields are copied into plain Achievement objects because the buffer entries are
                    // released below.
                    for (i in 0 until buffer.count) {
                        val achievement = buffer[i]
                        // type 1: incremental achievement, the only kind that has steps
                        achievements.add(
                            Achievement(
                                id = achievement.achievementId,
                                name = achievement.name,
                                description = achievement.description,
                                state = achievement.state,
                                type = achievement.type,
                                currentSteps = if(achievement.type == 1) achievement.currentSteps else 0,
                                totalSteps = if(achievement.type == 1) achievement.totalSteps else 0,
                                xpValue = achievement.xpValue
                            )
                        )
                    }
                    // Released only after every entry has been copied. Entries read after release are
                    // not valid.
                    buffer.release()

                    val wrapper = AchievementsWrapper(achievements)
                    // Serialized as an AchievementsWrapper, so the JSON is an object wrapping the list
                    // rather than a bare array.
                    val json = GsonBuilder().create().toJson(wrapper)

                    // An empty buffer still succeeds, with an empty list.
                    delegate.onSucceeded(json)
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion

    //region Unlock Achievement
    /**
     * 업적을 달성하는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     *
     * @param achievementId 달성 시킬 업적의 ID 입니다.
     */
    @JvmStatic
    fun unlock(activity: Activity, achievementId: String, delegate: AchievementUnlockDelegate) {
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // The check is answered later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // The Immediate variant reports success or failure through the task listeners below.
            PlayGames.getAchievementsClient(activity)
                .unlockImmediate(achievementId)
                .addOnSuccessListener {
                    // Reached only when the task succeeds.
                    delegate.onSucceeded()
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion

    //region Increment Achievement
    /**
     * 업적 달성을 위한 카운트를 증가시키는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     *
     * @param achievementId 증가시킬 업적의 ID 입니다.
     * @param steps 증가시킬 업적의 카운트 입니다. 해당 업적의 [Achievement.currentSteps] 값에 더해집니다.
     */
    @JvmStatic
    fun increment(activity: Activity, achievementId: String, steps: Int, delegate: AchievementIncrementDelegate) {
        // Adding to currentSteps is done by the games service. The listener receives whether this
        // call unlocked the achievement.
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // The check is answered later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // The steps value is passed unchanged; any range check is left to the games service.
            PlayGames.getAchievementsClient(activity)
                .incrementImmediate(achievementId, steps)
                .addOnSuccessListener { isUnlocked ->
                    delegate.onSucceeded(isUnlocked)
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion

    //region Set Steps
    /**
     * 업적 달성을 위한 카운트를 설정하는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     *
     * @param achievementId 카운트를 설정할 업적의 ID 입니다.
     * @param steps 설정할 카운트 개수 입니다.
     */
    @JvmStatic
    fun setSteps(activity: Activity, achievementId: String, steps: Int, delegate: AchievementSetStepsDelegate) {
        // Sets the absolute step count rather than adding to it. The boolean passed to onSucceeded
        // reports whether the achievement is unlocked.
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // The check is answered later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // The steps value is forwarded as is.
            PlayGames.getAchievementsClient(activity)
                .setStepsImmediate(achievementId, steps)
                .addOnSuccessListener { unlocked ->
                    delegate.onSucceeded(unlocked)
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion

    //region Reveal Achievement
    /**
     * 숨길 수 있는 업적의 상태를 숨김 상태에서 보여지는 상태로 바꾸는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     *
     * @param achievementId 상태를 바꿀 업적의 ID 입니다.
     */
    @JvmStatic
    fun reveal(activity: Activity, achievementId: String, delegate: AchievementRevealDelegate) {
        // Changes a hidden achievement to revealed; the service applies the change.
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // The check is answered later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // Success is reported as soon as the reveal task completes.
            PlayGames.getAchievementsClient(activity)
                .revealImmediate(achievementId)
                .addOnSuccessListener {
                    delegate.onSucceeded()
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion

    //region Show Achievements
    /**
     * 업적 목록 화면을 보여주는 함수 입니다.
     *
     * Google Play Games Service 로그인이 되어있어야 사용할 수 있습니다.
     */
    @JvmStatic
    fun showAchievements(activity: Activity, delegate: ShowAchievementDelegate) {
        // Opens the system achievements screen over the given activity.
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)

        // The check is answered later, so the rest runs in its listener.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { task ->
            val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
            if (!isAuthenticated) {
                delegate.onFailed(SolveDexResponseCode.GPGSNotLoggedIn.code, "Not logged in to Google Play Games Service")
                return@addOnCompleteListener
            }

            // The intent is fetched asynchronously, so the screen opens only after this task succeeds.
            PlayGames.getAchievementsClient(activity)
                .achievementsIntent
                .addOnSuccessListener { intent ->
                    activity.startActivityForResult(intent, 1001)
                    // Called right after the screen is launched, not when the user closes it. Results
                    // arrive in the activity's onActivityResult under request code 1001.
                    delegate.onSucceeded()
                }
                .addOnFailureListener { exception ->
                    delegate.onFailed(SolveDexResponseCode.GPGSAchievementError.code, exception.message ?: "Unknown error")
                }
        }
    }
    //endregion
}
