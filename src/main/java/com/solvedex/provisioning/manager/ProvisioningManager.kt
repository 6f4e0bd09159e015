/*
 * Runs the start-up sequence on the main coroutine scope; each network call runs on the IO
 * dispatcher and its result is handled back on the main scope. provision fetches the gateway
 * endpoint, then the metadata. It copies the metadata into the shared stores and then stops at the
 * first failure, maintenance or forced update, each reported through the delegate. Otherwise it
 * waits in turn for the age-test and terms screens, may request the notification permission, and
 * reports success with the metadata as JSON. An atomic flag lets only one start run at a time;
 * fetchMetadata does not touch it.
 */
package com.solvedex.provisioning.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.Coupon
import com.solvedex.core.CultureManager
import com.solvedex.core.Gateway
import com.solvedex.core.InReview
import com.solvedex.core.PermissionChecker
import com.solvedex.core.RemoteConfigStore
import com.solvedex.core.ServerEndpoint
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.identifier.manager.IdentifierManager
import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.domain.entity.CoreMetadata
import com.solvedex.provisioning.domain.entity.TermsRoot
import com.solvedex.provisioning.domain.interactor.CheckPhaseInteractor
import com.solvedex.provisioning.domain.interactor.GatewayInteractor
import com.solvedex.provisioning.domain.interactor.GetDeviceIdpLoginDataInteractor
import com.solvedex.provisioning.domain.interactor.MetadataInteractor
import com.solvedex.provisioning.presentation.view.AgetestActivity
import com.solvedex.provisioning.presentation.view.TermsActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get

/**
 * The start-up checks: gateway endpoint, metadata, maintenance, forced update, age test, initial
 * terms and the notification permission, answered through [ProvisioningDelegate].
 */
object ProvisioningManager : SolveDexKoinComponent {
    /**
     * True while a start is in progress. start's finally block clears it whether provision returns
     * or throws, so a later start can run.
     */
    private val running = AtomicBoolean(false)

    @JvmStatic
    fun start(activity: Activity, delegate: ProvisioningDelegate) {
        // compareAndSet checks and claims in one step, so only one of two overlapping calls
        // passes. The other gets the duplicated-run code at once and provisions nothing.
        if (!running.compareAndSet(false, true)) {
            delegate.onFailed(SolveDexResponseCode.ProvisioningDuplicatedRun.code)
            return
        }
        DispatcherScope.mainCoroutineScope.launch {
            try {
                provision(activity, delegate)
            } finally {
                running.set(false)
            }
        }
    }

    /**
     * Fetches the metadata alone, with no gateway step and none of provision's stores or screens,
     * and passes on the JSON or the failure code. It ignores the running flag, so it can overlap a
     * start.
     */
    @JvmStatic
    fun fetchMetadata(delegate: FetchMetadataDelegate) {
        DispatcherScope.mainCoroutineScope.launch {
            when (val result = withContext(DispatcherScope.ioDispatcher) { get<MetadataInteractor>().getMetadata() }) {
                is SolveDexResult.Success -> delegate.onSucceeded(result.data.toJsonString())
                is SolveDexResult.Failure -> delegate.onFailed(result.code.code)
            }
        }
    }

    private suspend fun provision(activity: Activity, delegate: ProvisioningDelegate) {
        // A failure returns from provision through delegate.onFailed, so no later step runs.
        val endpoint = when (val result = withContext(DispatcherScope.ioDispatcher) { get<GatewayInteractor>().fetchEndpoint() }) {
            is SolveDexResult.Success -> result.data
            is SolveDexResult.Failure -> return delegate.onFailed(result.code.code)
        }
        Gateway.Internal.set(endpoint.reception, endpoint.logging, endpoint.inGame)

        // The metadata is requested only after the gateway endpoints from the first call are
        // stored.
        val metadata = when (val result = withContext(DispatcherScope.ioDispatcher) { get<MetadataInteractor>().getMetadata() }) {
            is SolveDexResult.Success -> result.data
            is SolveDexResult.Failure -> return delegate.onFailed(result.code.code)
        }
        ServerEndpoint.Internal.set(metadata.gameEndpoints, metadata.resourceEndpoints, metadata.resourceHash)
        Maintenance.set(metadata.maintenanceInfo)
        Update.set(metadata.updateInfo)
        RemoteConfigStore.updateRemoteConfigFromMetadataApi(metadata.remoteConfigs)
        CultureManager.setCurrentCountry(metadata.countryCode)
        InReview.isInReview = metadata.isInReview
        Coupon.url = metadata.couponUrl
        updateAuthGate(metadata)

        // Maintenance.set and Update.set ran just above, so these checks read this run's metadata.
        // Maintenance is checked first and wins when both apply; the age test, terms and success
        // callback are then skipped.
        if (Maintenance.onGoing) {
            val info = AppMaintenanceInfo(AppMaintenanceInfo.AppMaintenanceType.APP_MAINTENANCE,
                Maintenance.url, Maintenance.message, Maintenance.endTime, Maintenance.extra)
            return delegate.onMaintenance(info.toJsonString())
        }
        if (Update.forceUpdate()) {
            // A forced update carries only its URL. The message and extra are empty strings and
            // the end time is 0L.
            val info = AppMaintenanceInfo(AppMaintenanceInfo.AppMaintenanceType.FORCE_UPDATE, Update.url, "", 0L, "")
            return delegate.onForceUpdate(info.toJsonString(), Update.marketAvailable)
        }

        val checkPhase = get<CheckPhaseInteractor>()
        val breadcrumb = get<Breadcrumb>()
        // Each screen step is bracketed by breadcrumbs: the entrance event before the screen, and
        // the pass event only after passScreen resumes on success.
        if (checkPhase.mustTestAge(metadata.countryCode)) {
            breadcrumb.solvedexTrack(ProvisioningLogEvent.lastLoggedInMid, ProvisioningLogEvent.ENTRANCE_AGETEST)
            // The lambda gets passScreen's result handler and wires it into an age-test callback,
            // so that callback's outcome decides whether provisioning goes on.
            passScreen(activity, Intent(activity, AgetestActivity::class.java)) { onFinished ->
                checkPhase.addAgetestCallback(object : AgetestRepository.AgetestCallback {
                    override fun onFinished(success: Boolean) = onFinished(success)
                })
            }
            breadcrumb.solvedexTrack(ProvisioningLogEvent.lastLoggedInMid, ProvisioningLogEvent.PASS_AGETEST)
        }
        if (checkPhase.mustCheckTerms()) {
            breadcrumb.solvedexTrack(ProvisioningLogEvent.lastLoggedInMid, ProvisioningLogEvent.ATTEMPT_INITIAL_TERMS)
            val intent = Intent(activity, TermsActivity::class.java)
            // The terms screen is told it comes from metadata and is given the activity's current
            // orientation.
            intent.putExtra(TermsActivity.EXTRA_TERMS_ROOT, TermsRoot.Metadata.name)
            intent.putExtra(TermsActivity.EXTRA_SCREEN_ORIENTATION, activity.resources.configuration.orientation)
            passScreen(activity, intent) { onFinished ->
                checkPhase.addTermsCallback(object : TermsRepository.TermsCallback {
                    override fun onFinished(success: Boolean) = onFinished(success)
                })
            }
            breadcrumb.solvedexTrack(ProvisioningLogEvent.lastLoggedInMid, ProvisioningLogEvent.PASS_INITIAL_TERMS)
        }
        // The request's outcome is not read; success is reported next whatever it is.
        if (checkPhase.mustRequestPostNotification()) {
            PermissionChecker.requestPermission(activity, arrayListOf(Manifest.permission.POST_NOTIFICATIONS))
        }
        // Reached only when no earlier step returned.
        delegate.onSucceeded(metadata.toJsonString())
    }

    /** Shows the screen until it reports success; like TermsManager, a failure opens it again. */
    private suspend fun passScreen(activity: Activity, intent: Intent, register: ((Boolean) -> Unit) -> Unit) =
        suspendCoroutine { continuation ->
            register { success -> if (success) continuation.resume(Unit) else activity.startActivity(intent) }
            // The handler is registered before the first start. If success never arrives,
            // provision stays suspended, running stays true, and each later start gets the
            // duplicated-run code.
            activity.startActivity(intent)
        }

    /**
     * Always updates the allowed login types. The device login data is updated only when the
     * metadata enables it and the fetch succeeds. A failed fetch is dropped without a report and
     * does not stop provisioning.
     */
    private suspend fun updateAuthGate(metadata: CoreMetadata) {
        val authGateMetadataManager = get<AuthGateMetadataManager>()
        authGateMetadataManager.updateAllowedIdpList(metadata.loginTypesAllowed)
        if (!metadata.deviceIdpLoginEnabled) return
        val result = withContext(DispatcherScope.ioDispatcher) {
            get<GetDeviceIdpLoginDataInteractor>().getDeviceIdpLoginData(
                IdentifierManager.getMelletiaId(), authGateMetadataManager.getDeviceSecret()
            )
        }
        if (result is SolveDexResult.Success) authGateMetadataManager.updateDeviceIdpLoginData(result.data)
    }
}
