/*
 * Connects terms storage with push settings. setLoginTermsData parses a JSON payload into
 * TermsContent entries and keeps them in TermsDataStore memory, where termsState, termsRegion and
 * termsData read them back. Agreement results are saved through the store either as initial
 * device-dependent data or as post-login data. updatePushAgreementStatus turns the same results
 * into day and night push flags on PushManager. finish reports to the registered callback and
 * drops it only on success.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.data.store.TermsDataStore
import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsState
import com.solvedex.provisioning.domain.entity.TermsType
import com.solvedex.push.PushManager
import org.json.JSONObject

class DefaultTermsRepository(
    private val termsDataStore: TermsDataStore,
    private val pushManager: PushManager,
) : TermsRepository {

    override var callback: TermsRepository.TermsCallback? = null

    override val termsState: TermsState get() {
        // "partial" and "full" both require the terms screen to open. Any other string, including
        // the store's initial value, falls back to Skip.
        return when (termsDataStore.state) {
            "partial" -> TermsState.MustOpen
            "full" -> TermsState.MustOpen
            "skip" -> TermsState.Skip
            "postponed" -> TermsState.Postponed
            else -> TermsState.Skip
        }
    }

    override val termsRegion: String get() = termsDataStore.region

    override val termsData: List<TermsContent> get() = termsDataStore.contents

    override fun saveInitialTermsResultData(result: List<TermsResult>) {
        // The results are written before the flag is set, so checkDeviceDependencyTermsWhenLogin
        // reports true only once saved results exist.
        termsDataStore.updateDeviceDependencyTerms(result)
        termsDataStore.updateDeviceDependencyTermsWhenLoginFlag(true)
    }

    override fun updatePushAgreementStatus(result: List<TermsResult>) {
        // Flags are OR-ed, so any agreed term of a type turns that flag on, and an All term counts
        // for both. For example, [Day false, All true] gives day true and night true. An empty
        // list still writes false to both.
        var isDayAgreement = false
        var isNightAgreement = false
        for (term in result) {
            when (term.type) {
                TermsType.Day -> isDayAgreement = isDayAgreement || term.agreed
                TermsType.Night -> isNightAgreement = isNightAgreement || term.agreed
                TermsType.All -> {
                    isDayAgreement = isDayAgreement || term.agreed
                    isNightAgreement = isNightAgreement || term.agreed
                }
                else -> { /* Do nothing */ }
            }
        }

        pushManager.saveAgreementAdDayPush(isDayAgreement)
        pushManager.saveAgreementAdNightPush(isNightAgreement)
    }

    override fun saveLoginTermsResultData(result: List<TermsResult>) {
        termsDataStore.saveUpdatedTermsAfterLogin(result)
    }

    override fun finish(success: Boolean) {
        // On failure the callback stays registered, so a later finish call notifies it again.
        callback?.onFinished(success)
        if (success) {
            callback = null
        }
    }

    override fun clearTermsData() {
        termsDataStore.deleteTermsContentFromMemory()
    }

    override fun setLoginTermsData(state: String, region: String, contentsJson: String) {
        val contentList: MutableList<TermsContent> = mutableListOf()

        // The JSONObject constructor throws on malformed text. A missing "terms_contents" array,
        // or entries that are not objects, are skipped. The resulting list, even if empty, still
        // replaces the stored contents.
        JSONObject(contentsJson).optJSONArray("terms_contents")?.let { terms ->
            for (i in 0 until terms.length()) {
                terms.optJSONObject(i)?.let { term ->
                    val id = term.optInt("version_id")
                    val required = term.optBoolean("is_required")
                    val hasDetail = term.optBoolean("has_content")
                    val title = term.optString("agreement_text")
                    val type = term.optString("ad_push_type")
                    // An ad_push_type that matches no TermsType alias maps to None.
                    val pushType = TermsType.values().find { it.alias == type } ?: TermsType.None
                    val url = term.optString("detail_url")

                    contentList.add(
                        TermsContent(
                            id,
                            required,
                            false,
                            title,
                            url,
                            pushType,
                            hasDetail,
                        )
                    )
                }
            }
        }

        // State, region and contents are replaced together in one call.
        termsDataStore.set(state, region, contentList)
    }
}
