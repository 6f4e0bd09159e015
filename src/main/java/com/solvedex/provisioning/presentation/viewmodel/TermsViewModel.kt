/*
 * Drives a terms agreement screen: items loaded once from the interactor become TermsItemUiState
 * entries in a state flow, and uiState combines them with the proceed and all-agreed flags. The
 * agreement methods update those flows and set snackbar flags, with a bracketed timestamp, for Day
 * and Night items. A detail request switches the Compose layout state to a webview until
 * closeWebview restores it. termsFinished either submits per-item results or reports failure.
 */
package com.solvedex.provisioning.presentation.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.solvedex.core.CultureManager
import com.solvedex.core.Gateway
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsRoot
import com.solvedex.provisioning.domain.entity.TermsType
import com.solvedex.provisioning.domain.interactor.TermsInteractor
import com.solvedex.provisioning.presentation.data.TermsItemUiState
import com.solvedex.provisioning.presentation.data.TermsLayoutState
import com.solvedex.provisioning.presentation.data.TermsSnackbarState
import com.solvedex.provisioning.presentation.data.TermsUiState
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class TermsViewModel(
    private val termsInteractor: TermsInteractor
) : ViewModel() {

    /**
     * Read once at construction, because it is a val, and never refreshed afterwards.
     */
    val dialogType = termsInteractor.checkTermDialogType()

    val snackbarState = TermsSnackbarState()

    val warningDialogOpened = MutableStateFlow(false)

    // region states

    private val layoutState = mutableStateOf<TermsLayoutState>(TermsLayoutState.NeedAgree)
    /**
     * The layout starts at NeedAgree. A detail request replaces it with Webview, and closeWebview
     * sets it back.
     */
    fun getCurrentLayoutState(): TermsLayoutState {
        return layoutState.value
    }

    private fun setCurrentLayoutState(layoutState: TermsLayoutState) {
        this.layoutState.value = layoutState
    }

    private val canProceed = MutableStateFlow(false)

    private val allAgreed = MutableStateFlow(false)

    /**
     * Built once from getTermsData. Each item's isAgreed starts from its entity's isAgreement
     * value.
     */
    private val termsItems = MutableStateFlow(termsInteractor.getTermsData().map {
        TermsItemUiState(
            id = it.id,
            title = it.title,
            isRequired = it.isRequired,
            hasContent = it.hasContent,
            isAgreed = it.isAgreement,
            detailUrl = it.detailUrl,
            type = it.type
        )
    })

    /**
     * Emits a new TermsUiState whenever any of the three flows changes. Each flow has a value from
     * the start, so combine emits right away.
     */
    val uiState: Flow<TermsUiState> = combine(
        canProceed, allAgreed, termsItems
    ) { proceed, agreed, items ->
        TermsUiState(
            canProceed = proceed,
            allAgreed = agreed,
            items = items
        )
    }
    // endregion

    init {
        // required terms가 없는 경우 자동으로 적용
        if (termsItems.value.none { it.isRequired }) {
            // Example: a list with only optional items leaves proceeding enabled before anything
            // is checked.
            canProceed.value = true
        }
    }

    fun allTermsItemsAgreed(agreed: Boolean) {
        // 스낵바 표시
        if (agreed) {
            // If both Day and Night items exist, only isBothVisible is set. Otherwise the flag for
            // the one present type is set. If neither exists, only the timestamp changes.
            val dayItem = termsItems.value.find { it.type == TermsType.Day }
            val nightItem = termsItems.value.find { it.type == TermsType.Night }
            val hasDay = dayItem != null
            val hasNight = nightItem != null

            snackbarState.timeString.value =
                timeMillisToDateFormatString(System.currentTimeMillis())

            if (hasDay && hasNight) {
                snackbarState.isBothVisible.value = true
            } else if (hasDay) {
                snackbarState.isDayVisible.value = true
            } else if (hasNight) {
                snackbarState.isNightVisible.value = true
            }
        }

        this.allAgreed.value = agreed
        // Agreeing to everything also covers every required item, so canProceed follows agreed,
        // unless no item is required, as in init.
        this.canProceed.value = agreed || termsItems.value.none { it.isRequired } // allAgreed == required terms all checked

        for (termsItem in termsItems.value) {
            termsItem.isAgreed = agreed
        }
    }

    fun termsItemAgreed(id: Int, agreed: Boolean) {
        // The id must match an item. Otherwise indexOfFirst returns -1 and list[-1] throws
        // IndexOutOfBoundsException.
        val index = termsItems.value.indexOfFirst { it.id == id }
        val list = termsItems.value.toMutableList()

        // Copying into a new list and assigning it makes the flow emit, because StateFlow skips a
        // value equal to its current one.
        list[index] = list[index].copy(isAgreed = agreed)
        termsItems.value = list

        // 스낵바 메시지 표시
        if (agreed) {
            // The index still points at the same item in the list just assigned.
            if (termsItems.value[index].type == TermsType.Day) {
                snackbarState.isDayVisible.value = true
                snackbarState.timeString.value =
                    timeMillisToDateFormatString(System.currentTimeMillis())
            } else if (termsItems.value[index].type == TermsType.Night) {
                snackbarState.isNightVisible.value = true
                snackbarState.timeString.value =
                    timeMillisToDateFormatString(System.currentTimeMillis())
            }
        }

        // 버튼 활성화, 전체 동의 상태 적용
        val requiredItems = termsItems.value.filter { it.isRequired }
        // Example: if A is required and B is optional, and only A is agreed, canProceed is true
        // and allAgreed is false. With no required items, all over the empty list gives true.
        this.canProceed.value = requiredItems.all { it.isAgreed }
        this.allAgreed.value = termsItems.value.all { it.isAgreed }
    }

    fun requestedToOpenTermsDetail(id: Int) {
        // An unknown id is ignored, and the layout stays as it is.
        val terms = termsItems.value.find { it.id == id }
        if (terms != null) {
            // The URL is Gateway.ingame followed directly by the item's detailUrl, with no
            // separator added between them.
            setCurrentLayoutState(
                TermsLayoutState.Webview(
                    url = "${Gateway.ingame}${terms.detailUrl}",
                    title = terms.title
                )
            )
        }
    }

    fun requestedToOpenFirstTermsDetail() {
        // Throws NoSuchElementException when there are no terms items.
        requestedToOpenTermsDetail(
            termsItems.value.first().id
        )
    }

    fun closeWebview() {
        setCurrentLayoutState(TermsLayoutState.NeedAgree)
    }

    fun updateDialogState(shouldOpen: Boolean) {
        warningDialogOpened.value = shouldOpen
    }

    fun termsFinished(
        termsRoot: TermsRoot,
        success: Boolean
    ) {
        if (success) {
            // The results include every item, optional ones too, each with its current agreed
            // state.
            val results = termsItems.value.map {
                TermsResult(
                    id = it.id,
                    agreed = it.isAgreed,
                    type = it.type
                )
            }
            termsInteractor.submitResult(results, termsRoot)
        } else {
            termsInteractor.notifyFailure()
        }
    }

    private fun timeMillisToDateFormatString(timeMillis: Long): String {
        val date = Date(timeMillis)
        // A new formatter is built on each call with the current language's locale. The time is
        // formatted to the minute in the default time zone and wrapped in square brackets.
        val sdf =
            SimpleDateFormat("yyyy-MM-dd HH:mm", CultureManager.getCurrentLanguageCode().localeValue)
        return "[${sdf.format(date)}]"
    }

    /**
     * Starts true, so teardown is treated as forced until isNotForcedFinish clears it. No method
     * sets it back to true.
     */
    private var _isForceDestroyed = true
    val isForceDestroyed: Boolean
        get() = _isForceDestroyed

    private fun setForceDestroyed(isForceDestroyed: Boolean) {
        _isForceDestroyed = isForceDestroyed
    }

    fun isNotForcedFinish() {
        setForceDestroyed(false)
    }
}
