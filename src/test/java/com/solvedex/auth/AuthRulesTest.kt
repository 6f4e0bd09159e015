/*
 * Robolectric tests for auth rules that need no server: Play Games sign-in and recall-session ids
 * through GooglePlayGamesLoginDataSource, the order of allowed login platforms, last-login age
 * buckets, and the mapping of invite-code results. Delegates append tagged strings to answers.
 * awaitAnswers idles the main looper until enough strings arrive, because results come back on the
 * IO dispatcher. signOut clears the Play Games player after each test so it does not carry over.
 */
package com.solvedex.auth

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.games.PlayGames
import com.solvedex.auth.data.datasource.GooglePlayGamesLoginDataSource
import com.solvedex.auth.data.datasource.PromotionDataSource
import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.auth.data.repository.impl.DefaultGooglePlayGamesLoginRepository
import com.solvedex.auth.data.service.LinkedGPGSOnlyRemoteService
import com.solvedex.auth.data.service.PromotionService
import com.solvedex.auth.domain.interactor.impl.DefaultOpenGateInteractor
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate
import com.solvedex.auth.presentation.data.LastLoginDateType
import com.solvedex.auth.presentation.data.PromotionResponseType
import com.solvedex.auth.presentation.viewmodel.GateViewModel
import com.solvedex.auth.presentation.viewmodel.PromotionViewModel
import com.solvedex.breadcrumb.BreadcrumbManager
import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.Gateway
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.domain.observer.MetadataReceiveObserver
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorNetworkResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.entity.SolveDexBaseResponse
import com.solvedex.core.network.entity.SolveDexResponseCode
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Each delegate call appends one tagged string, so a test can assert the order of the calls as
     * a list.
     */
    private val answers = mutableListOf<String>()
    private val login = object : GooglePlayGamesLoginDelegate {
        override fun onSucceeded(serverAuthCode: String, recallSessionId: String) { answers += "ok $recallSessionId" }
        override fun onCancel() { answers += "cancel" }
    }
    private val recall = object : GooglePlayGamesRecallSessionIdDelegate {
        override fun onResult(recallSessionId: String) { answers += "id $recallSessionId" }
    }

    /**
     * The remote linked check throws if it is reached, so these tests fail if they touch it.
     */
    private fun dataSource() = GooglePlayGamesLoginDataSource(SolveDexConfig.mocked, MetadataReceiveObserver(), object : LinkedGPGSOnlyRemoteService {
        override fun linkedGPGSOnly(request: com.solvedex.auth.data.dto.LinkedGPGSOnlyRequest) = throw AssertionError()
    })

    /** Runs the main looper until the answer arrives from the IO dispatcher. */
    private fun awaitAnswers(count: Int): List<String> {
        // Up to 100 rounds, 20 ms apart. It returns whatever has arrived even when short, so the
        // caller's assertion reports a timeout.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answers.size >= count) return answers.toList()
            Thread.sleep(20)
        }
        return answers.toList()
    }

    @After
    fun signOut() = PlayGames.setSignedInPlayer(null)

    @Test
    fun playGamesSignInAnswersSignedInAndNot() {
        val source = dataSource()
        // With no player signed in, authenticate answers cancel.
        source.authenticate(activity, login)
        assertEquals(listOf("cancel"), awaitAnswers(1))

        PlayGames.setSignedInPlayer("p1")
        source.authenticate(activity, login)
        assertEquals(listOf("cancel", "ok recall-p1"), awaitAnswers(2))
        // A new data source gets the same recall id for the same player.
        dataSource().authenticate(activity, login)
        assertEquals("ok recall-p1", awaitAnswers(3)[2])
    }

    @Test
    fun recallSessionIdIsCachedForAMinuteAfterASuccess() {
        val source = dataSource()
        source.getRecallSessionId(activity, recall)
        // Without a player, the recall id is empty.
        assertEquals(listOf("id "), awaitAnswers(1))
        PlayGames.setSignedInPlayer("p1")
        source.getRecallSessionId(activity, recall)
        assertEquals("id recall-p1", awaitAnswers(2)[1])
        PlayGames.setSignedInPlayer("p2")
        source.getRecallSessionId(activity, recall)
        // After the success for p1, switching to p2 still gives recall-p1, because the earlier id
        // is reused.
        assertEquals("id recall-p1", awaitAnswers(3)[2])
    }

    @Test
    fun allowedPlatformsKeepButtonOrderAndPlayGamesOnlyForLinkedAccounts() {
        val source = dataSource()
        val gate = object : GateRepository {
            // The expected list follows a fixed button order, not the order given here. "steam"
            // and the empty string match no platform, and gpgs is left out until isLinkedGPGSOnly
            // is true.
            override fun getAllowedIdpList() = listOf("guest", "gpgs", "melletia", "google", "steam", "")
            override fun getDeviceIdpLoginData() = emptyList<DeviceIdpLoginData>()
            override fun deleteDeviceIdpLoginData(memberId: Long) {}
        }
        val interactor = DefaultOpenGateInteractor(gate, DefaultGooglePlayGamesLoginRepository(source))
        assertEquals(listOf(LoginPlatform.Google, LoginPlatform.SolveDex, LoginPlatform.Guest), interactor.checkIdpList())
        source.isLinkedGPGSOnly = true
        assertEquals(listOf(LoginPlatform.Google, LoginPlatform.GooglePlay, LoginPlatform.SolveDex, LoginPlatform.Guest), interactor.checkIdpList())
    }

    @Test
    fun lastLoginAgeBuckets() {
        // The SDK, breadcrumbs and a local gateway address are set up so that Koin can build
        // GateViewModel.
        SolveDexSDK.initialize(ApplicationProvider.getApplicationContext<Context>())
        BreadcrumbManager.initialize()
        Gateway.Internal.set("https://127.0.0.1:9", "", "")
        val viewModel = SolveDexKoinContext.koinApp!!.koin.get<GateViewModel>()
        val now = System.currentTimeMillis() / 1000
        val day = 24 * 60 * 60L
        // Turns the bucket for a last access that many seconds ago into a short label for the list
        // check.
        fun age(seconds: Long) = when (val type = viewModel.calculateLastAccessDate(now - seconds)) {
            LastLoginDateType.Today -> "today"
            is LastLoginDateType.DaysAgo -> "${type.amount}d"
            is LastLoginDateType.MonthsAgo -> "${type.amount}m"
            is LastLoginDateType.YearsAgo -> type.date
        }
        // Worked cases: 0 s gives today and 5 days gives 5d. 31 days minus one second is still
        // 30d, exactly 31 days becomes 1m, and 364 days gives 12m.
        assertEquals(listOf("today", "5d", "30d", "1m", "12m"), listOf(0, 5 * day, 31 * day - 1, 31 * day, 364 * day).map(::age))
        // From 365 days on, a yyyy-MM-dd style date is shown instead of a count.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2}").matches(age(365 * day)))
        // Koin is closed so that a later test can start it again.
        SolveDexKoinContext.koinApp!!.close()
    }

    @Test
    fun inviteCodeAnswersMapToTheirMessages() {
        val viewModel = PromotionViewModel(PromotionDataSource(object : PromotionService {
            override fun checkPromotionCode(request: com.solvedex.auth.data.dto.PromotionRequest) = throw AssertionError()
        }))
        // Wraps a response code as an API error result, as the server would return it.
        fun api(code: SolveDexResponseCode) = ErrorNetworkResult<Any>(SolveDexAPIException(SolveDexBaseResponse(code)))
        // Success gives no message. Both expired and already-used coupons share the expired
        // message.
        assertNull(viewModel.responseTypeOf(Success(Unit)))
        assertEquals(PromotionResponseType.NetworkError, viewModel.responseTypeOf(ErrorNetworkResult<Any>(IOException())))
        assertEquals(PromotionResponseType.NotExistPromotionCode, viewModel.responseTypeOf(api(SolveDexResponseCode.PromotionNotExist)))
        assertEquals(PromotionResponseType.ExpiredPromotionCode, viewModel.responseTypeOf(api(SolveDexResponseCode.ExpiredCoupon)))
        assertEquals(PromotionResponseType.ExpiredPromotionCode, viewModel.responseTypeOf(api(SolveDexResponseCode.UsedCoupon)))
        assertEquals(PromotionResponseType.ServerError, viewModel.responseTypeOf(api(SolveDexResponseCode.InternalServerError)))
    }
}
