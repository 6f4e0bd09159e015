/*
 * Tests provisioning rules without a server: the minimum age per country, which terms screen a
 * stored state and region lead to, when the terms view model lets start proceed, and how push
 * consents follow terms results. setUp starts the SDK, builds a TermsDataStore over PlayerPrefs,
 * and builds a DefaultTermsRepository over that store and PushManager, so store.set changes what
 * the repository reports.
 */
package com.solvedex.provisioning

import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.provisioning.data.repository.impl.DefaultTermsRepository
import com.solvedex.provisioning.data.repository.impl.FakeAgetestRepository
import com.solvedex.provisioning.data.store.TermsDataStore
import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsDialogType
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsState
import com.solvedex.provisioning.domain.entity.TermsType
import com.solvedex.provisioning.domain.interactor.impl.DefaultAgetestInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultCheckPhaseInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultTermsInteractor
import com.solvedex.provisioning.presentation.viewmodel.TermsViewModel
import com.solvedex.push.PushManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvisioningRulesTest {
    private lateinit var store: TermsDataStore
    private lateinit var repository: DefaultTermsRepository

    @Before
    fun setUp() {
        startSdk()
        store = TermsDataStore(PlayerPrefs.getInstance())
        repository = DefaultTermsRepository(store, PushManager.getInstance())
    }

    /**
     * Builds a TermsContent with the given id, required flag and type, and fixed values for its
     * other fields.
     */
    private fun term(id: Int, required: Boolean, type: TermsType = TermsType.None) =
        TermsContent(id, required, false, "Item $id", "/terms/$id", type, true)

    @Test
    fun minimumAgeDependsOnTheCountryAndTheMinimumItselfPasses() {
        val agetest = DefaultAgetestInteractor(FakeAgetestRepository())
        // Country codes are matched without regard to case: "de" gives 16, ES 14 and FR 15, while
        // US and the blank last code give 13.
        assertEquals(listOf(16, 14, 15, 13, 13), listOf("de", "ES", "FR", "US", "").map { agetest.getMinAge(it) })
        // An age equal to the minimum passes, and one below it fails.
        assertTrue(agetest.isAboveMinAge(16, "DE"))
        assertFalse(agetest.isAboveMinAge(15, "DE"))
    }

    @Test
    fun servedStateAndRegionPickTheScreen() {
        val states = mapOf("partial" to TermsState.MustOpen, "full" to TermsState.MustOpen, "skip" to TermsState.Skip,
            "postponed" to TermsState.Postponed, "other" to TermsState.Skip)
        // "partial" and "full" both mean MustOpen, and an unknown state such as "other" falls to
        // Skip.
        states.forEach { (state, expected) -> store.set(state, "korea", listOf()); assertEquals(state, expected, repository.termsState) }

        val dialogs = mapOf("korea" to TermsDialogType.Custom, "gdpr" to TermsDialogType.Custom, "global" to TermsDialogType.System)
        // The korea and gdpr regions use the Custom dialog, and global uses the System one.
        dialogs.forEach { (region, expected) -> store.set("full", region, listOf()); assertEquals(expected, DefaultTermsInteractor(repository).checkTermDialogType()) }

        // Terms must open only when there is something to agree to.
        val checkPhase = DefaultCheckPhaseInteractor(FakeAgetestRepository(), repository)
        // With an empty terms list there is nothing to check.
        assertFalse(checkPhase.mustCheckTerms())
        store.set("full", "global", listOf(term(1, true)))
        assertTrue(checkPhase.mustCheckTerms())
    }

    @Test
    fun startNeedsEveryRequiredItemAndNoOptionalOne() = runBlocking {
        store.set("full", "korea", listOf(term(1, true), term(2, true), term(3, false, TermsType.Day)))
        val viewModel = TermsViewModel(DefaultTermsInteractor(repository))
        // Items 1 and 2 are required and 3 is optional. Agreeing to 1 and 3 is not enough. Once 2
        // is agreed, start is allowed even with 3 refused, though not every item is agreed.
        viewModel.termsItemAgreed(1, true)
        viewModel.termsItemAgreed(3, true)
        assertFalse(viewModel.uiState.first().canProceed)
        viewModel.termsItemAgreed(2, true)
        viewModel.termsItemAgreed(3, false)
        assertTrue(viewModel.uiState.first().canProceed)
        assertFalse(viewModel.uiState.first().allAgreed)
    }

    @Test
    fun anAllItemGivesBothPushConsents() {
        // An All result turns on both day and night push consent, even though the Night result is
        // false.
        repository.updatePushAgreementStatus(listOf(TermsResult(1, true, TermsType.All), TermsResult(2, false, TermsType.Night)))
        assertTrue(PushManager.getInstance().isAgreementAdDayPush())
        assertTrue(PushManager.getInstance().isAgreementAdNightPush())
    }
}
