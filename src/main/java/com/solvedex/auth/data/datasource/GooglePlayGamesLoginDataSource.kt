/*
 * Signs a player into Google Play Games, gets a recall session id through the Play Games SDK, and
 * asks the server whether the player's account is linked only through Play Games. Each SDK task
 * reports back through a completion listener. Results reach the caller's delegate from a coroutine
 * on the main scope, while SDK waits and network calls run inside withContext on the IO
 * dispatcher. authenticate initializes the SDK only on its first call, and later calls go to the
 * manual sign-in path. The last recall session id and the time it was obtained are stored in
 * fields shared by every path, so getRecallSessionId can return the stored id within a 60-second
 * window.
 */
package com.solvedex.auth.data.datasource

import android.app.Activity
import com.solvedex.auth.data.dto.LinkedGPGSOnlyRequest
import com.solvedex.auth.data.dto.LinkedGPGSOnlyResponse
import com.solvedex.auth.data.service.LinkedGPGSOnlyRemoteService
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.domain.observer.MetadataReceiveObserver
import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.toSolveDexResponse
import com.solvedex.core.network.toNetworkResult
import com.solvedex.core.util.Logger
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.tasks.OnCompleteListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GooglePlayGamesLoginDataSource(
    private val solveDexConfig: SolveDexConfig,
    private val metadataReceiveObserver: MetadataReceiveObserver,
    private val linkedGPGSOnlyRemoteService: LinkedGPGSOnlyRemoteService,
) {
    companion object {
        // RecallAccess 재요청까지의 최소 간격(초)
        private const val RECALL_ACCESS_REQUEST_LIMIT_SECONDS = 60
    }

    // 자동 로그인 시도 여부
    private var triedAutoLogin = false

    // GooglePlayGames 전용 계정으로 연결되어 있는지 여부
    var isLinkedGPGSOnly = false
        /**
         * Written from the IO dispatcher by checkGPGSOnly, and set true only when the server
         * returns a Success whose is_gpgs_only_idp is true.
         */
        internal set

    // 마지막으로 RecallAccess를 요청한 시간
    private var lastRecallAccessRequestTime: Long = 0

    // RecallSessionId result 값을 계속 쓰기 위해서 저장
    private var cachedRecallSessionId: String = ""

    /**
     * 이미 자동 인증을 시도한 적이 있으면 수동 인증을 수행
     * 자동 인증을 시도한 적이 없다면 자동 인증을 시도하고, RecallSessionId 를 얻지 못하면 수동 인증을 수행
     * 자동 로그인을 위해서 PlayGamesSdk.initialize(activity)를 호출을 하는데, 이 함수를 통해서 자동인증이 진행됨
     * @param activity Activity 객체
     * @param delegate GooglePlayGamesLoginDelegate 객체
     */
    fun authenticate(
        activity: Activity,
        delegate: GooglePlayGamesLoginDelegate,
    ) {
        // Second and later calls skip PlayGamesSdk.initialize and go straight to signIn with
        // isAutoLogin set to false.
        if (triedAutoLogin) {
            Logger.w("Already tried auto login. Use manuallyAuthenticate.")
            manuallyAuthenticate(activity, delegate)
            return
        }

        PlayGamesSdk.initialize(activity)

        // Apart from cancellation, the isAuthenticated result is not read, so a failed or
        // unauthenticated task still goes on to requestRecallAccess.
        PlayGames.getGamesSignInClient(activity)
            .isAuthenticated()
            .addOnCompleteListener { task ->
                // 취소된 경우에만 중단하고, 그 외에는 계속 진행
                if (task.isCanceled) {
                    delegate.onCancel()
                    return@addOnCompleteListener
                }

                DispatcherScope.mainCoroutineScope.launch {
                    // 자동 로그인으로 RecallAccess 를 시도한다.
                    val recallSessionId =
                        withContext(DispatcherScope.ioDispatcher) {
                            requestRecallAccess(activity)
                        }

                    // recallSessionId 가 없다면 수동 로그인을 진행한다.
                    if (recallSessionId == "") {
                        // An empty id means the recall request failed, so the interactive signIn
                        // flow is tried before the delegate hears anything.
                        manuallyAuthenticateInternal(activity, delegate, true)
                        return@launch
                    }

                    //RecallAccess 성공시 성공 delegate 를 호출한다.
                    delegate.onSucceeded("", recallSessionId)
                }
            }
        // The flag is set as soon as the task is started, not when it completes, so a second call
        // made before the first one finishes already takes the manual path.
        triedAutoLogin = true
    }

    /**
     * 전적으로 수동으로 인증하는 함수
     * @param activity Activity 객체
     * @param delegate GooglePlayGamesLoginDelegate 객체
     */
    fun manuallyAuthenticate(
        activity: Activity,
        delegate: GooglePlayGamesLoginDelegate,
    ) {
        manuallyAuthenticateInternal(activity, delegate, false)
    }

    /**
     * GamesSignInClient 로 로그인을 요청하고 그 결과를 처리한다.
     * @param isAutoLogin 자동 로그인 과정에서 호출되었는지 여부
     */
    internal fun manuallyAuthenticateInternal(
        activity: Activity,
        delegate: GooglePlayGamesLoginDelegate,
        isAutoLogin: Boolean,
    ) {
        PlayGames.getGamesSignInClient(activity)
            .signIn()
            .addOnCompleteListener { task ->
                if (task.isCanceled) {
                    delegate.onCancel()
                    return@addOnCompleteListener
                }
                DispatcherScope.mainCoroutineScope.launch {
                    // RecallAccess를 받기위한 권한 확인 및 요청들
                    val isAuthenticated = task.isSuccessful && task.result.isAuthenticated
                    if (!isAuthenticated) {
                        delegate.onCancel()
                        return@launch
                    }
                    val recallSessionId =
                        withContext(DispatcherScope.ioDispatcher) {
                            requestRecallAccess(activity)
                        }
                    // Here the id may be empty if recall access failed after a successful sign-in,
                    // and it is passed to the delegate unchanged.
                    delegate.onSucceeded("", recallSessionId)
                }
            }
    }

    /**
     * GooglePlayGames only 인지 확인하는 함수
     * @param activity Activity 객체
     * @param delegate GooglePlayGamesOnlyCheckDelegate 객체
     */
    fun checkGPGSOnly(
        activity: Activity,
        delegate: GooglePlayGamesOnlyCheckDelegate,
    ) {
        // delegate.onComplete runs on the main scope only after the withContext block returns, so
        // onComplete can read the new isLinkedGPGSOnly value.
        DispatcherScope.mainCoroutineScope.launch {
            withContext(DispatcherScope.ioDispatcher) {
                // server side access token 으로 GooglePlayGames 전용 연결 여부를 서버에 확인한다.
                val serverSideAccessToken = requestServerSideAccessToken(activity)
                // An empty token is the failure value of requestServerSideAccessToken, so the
                // server is not called and the flag is reset to false.
                if (serverSideAccessToken == "") {
                    isLinkedGPGSOnly = false
                } else {
                    // Any result other than Success, such as an error response, leaves the flag
                    // false.
                    val linkedGPGSOnly = linkedGPGSOnly(serverSideAccessToken).toSolveDexResponse()
                    isLinkedGPGSOnly =
                        if (linkedGPGSOnly is Success<LinkedGPGSOnlyResponse>) {
                            linkedGPGSOnly.data.is_gpgs_only_idp
                        } else {
                            false
                        }
                }
            }
            delegate.onComplete()
        }
    }

    /**
     * RecallSessionId 를 얻는 함수
     * @param activity Activity 객체
     * @param delegate GooglePlayGamesRecallSessionIdDelegate 객체
     */
    fun getRecallSessionId(
        activity: Activity,
        delegate: GooglePlayGamesRecallSessionIdDelegate,
    ) {
        // Example: if the last successful recall happened at second 1000, a call at 1059 gives 59
        // < 60 and returns the stored id, while a call at 1060 starts a new request.
        // lastRecallAccessRequestTime starts at 0, so the first call always makes a new request.
        if (isWithinRateLimit()) {
            delegate.onResult(cachedRecallSessionId)
            return
        }
        requestNewRecallSessionId(activity, delegate)
    }

    /**
     * Integer division truncates the current time to whole epoch seconds, the same unit that
     * updateLastRequestTime stores.
     */
    private fun isWithinRateLimit(): Boolean = (System.currentTimeMillis() / 1000) - lastRecallAccessRequestTime < RECALL_ACCESS_REQUEST_LIMIT_SECONDS

    private fun updateLastRequestTime() {
        // Only called after a successful recall, so failed requests do not start a new 60-second
        // window.
        lastRecallAccessRequestTime = System.currentTimeMillis() / 1000
    }

    private fun requestNewRecallSessionId(
        activity: Activity,
        delegate: GooglePlayGamesRecallSessionIdDelegate,
    ) {
        PlayGames
            .getGamesSignInClient(activity)
            .isAuthenticated()
            .addOnCompleteListener { task ->
                if (task.isCanceled) {
                    // On cancellation the stored id is returned instead, and it is empty if no
                    // recall request has succeeded yet.
                    delegate.onResult(cachedRecallSessionId)
                    return@addOnCompleteListener
                }
                DispatcherScope.mainCoroutineScope.launch {
                    val recallSessionId =
                        withContext(DispatcherScope.ioDispatcher) {
                            requestRecallAccess(activity)
                        }
                    delegate.onResult(recallSessionId)
                }
            }
    }

    /**
     * The listener resumes the continuation once with either the SDK result or an empty string.
     * The coroutine therefore stays suspended until the SDK task completes.
     */
    internal suspend fun requestServerSideAccessToken(activity: Activity) =
        suspendCoroutine<String> { continuation ->
            PlayGames
                .getGamesSignInClient(activity)
                .requestServerSideAccess(
                    solveDexConfig.getGoogleWebAuthClientId(),
                    false,
                ).addOnCompleteListener { task ->
                    // 실패 시에는 빈 문자열을 돌려준다.
                    if (task.isSuccessful) {
                        // The value is sent to the server as auth_code by linkedGPGSOnly.
                        continuation.resume(task.result)
                    } else {
                        continuation.resume("")
                    }
                }
        }

    internal suspend fun requestRecallAccess(activity: Activity): String =
        suspendCoroutine { continuation ->
            PlayGames
                .getRecallClient(activity)
                .requestRecallAccess()
                .addOnCompleteListener(
                    OnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The cache and the timestamp are updated before resuming, so the
                            // caller and getRecallSessionId already see the new values.
                            cachedRecallSessionId = task.result.sessionId
                            updateLastRequestTime()
                            continuation.resume(cachedRecallSessionId)
                        } else {
                            continuation.resume("")
                        }
                    },
                )
        }

    /**
     * Callers run this on the IO dispatcher, as checkGPGSOnly does. The call's result is turned
     * into a NetworkResult, which toSolveDexResponse then maps.
     */
    internal suspend fun linkedGPGSOnly(serverSideAccessToken: String): NetworkResult<LinkedGPGSOnlyResponse> =
        linkedGPGSOnlyRemoteService
            .linkedGPGSOnly(
                LinkedGPGSOnlyRequest(
                    auth_code = serverSideAccessToken,
                ),
            ).execute()
            .toNetworkResult()
}
