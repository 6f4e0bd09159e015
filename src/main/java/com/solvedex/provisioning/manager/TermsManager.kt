/*
 * Exposes static entry points over the injected ExtraTermsInteractor for storing, checking,
 * showing and clearing login extra terms. Callers first store data with setTermsData.
 * openExtraTerms then shows TermsActivity and reports the result through a TermsDelegate. Each
 * attempt and success is tracked under the last logged-in mid.
 */
package com.solvedex.provisioning.manager

import android.app.Activity
import android.content.Intent
import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.domain.entity.TermsRoot
import com.solvedex.provisioning.domain.interactor.ExtraTermsInteractor
import com.solvedex.provisioning.presentation.view.TermsActivity
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.koin.core.component.inject

object TermsManager : SolveDexKoinComponent {
    private val extraTermsInteractor: ExtraTermsInteractor by inject()
    private val breadcrumb: Breadcrumb by inject()

    @JvmStatic
    fun isTermsMustOpen(): Boolean {
        return extraTermsInteractor.mustOpen()
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun setTermsData(state: String, region: String, contentsJson: String) {
        extraTermsInteractor.updateLoginExtraTermsData(state, region, contentsJson)
    }

    @JvmStatic
    fun openExtraTerms(activity: Activity, delegate: TermsDelegate) {
        // With no stored terms data, the delegate gets code 3 and no activity starts or attempt is
        // tracked.
        if (!extraTermsInteractor.isTermsDataRemain()) {
            delegate.onError(TermsErrorCode.NOT_EXIST_DATA.key)
            return
        }
        // The attempt is logged before the screen opens, once per call.
        breadcrumb.solvedexTrack(ProvisioningLogEvent.lastLoggedInMid, ProvisioningLogEvent.ATTEMPT_RETRY_TERMS)

        val intent = Intent(activity, TermsActivity::class.java)
        intent.putExtra(TermsActivity.EXTRA_TERMS_ROOT, TermsRoot.Login.name)
        // The caller's current orientation is passed so the terms screen can match it.
        intent.putExtra(TermsActivity.EXTRA_SCREEN_ORIENTATION, activity.resources.configuration.orientation)

        val callback = object : TermsRepository.TermsCallback {
            // Success notifies the delegate and then logs the pass. A failure reopens the same
            // terms screen, so the user sees it again until it succeeds.
            override fun onFinished(success: Boolean) {
                if (success) {
                    delegate.onSucceeded()
                    breadcrumb.solvedexTrack(
                        ProvisioningLogEvent.lastLoggedInMid,
                        ProvisioningLogEvent.PASS_RETRY_TERMS
                    )
                }
                else {
                    activity.startActivity(intent)
                }
            }
        }

        // The callback is registered before the first launch so a result from this screen reaches
        // it.
        extraTermsInteractor.addTermsCallback(callback)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun clearTermsData() {
        extraTermsInteractor.clearTermsData()
    }
}
