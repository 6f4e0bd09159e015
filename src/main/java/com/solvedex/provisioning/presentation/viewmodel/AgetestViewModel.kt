/*
 * Backs an age check screen by asking the interactor for the minimum age and pass result, both
 * using the current country from CultureManager. It also holds a state flow for the dialog's open
 * state and a flag that records whether teardown was forced.
 */
package com.solvedex.provisioning.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.solvedex.core.CultureManager
import com.solvedex.provisioning.domain.interactor.AgetestInteractor
import kotlinx.coroutines.flow.MutableStateFlow

class AgetestViewModel(
    private val agetestInteractor: AgetestInteractor
) : ViewModel() {

    val dialogOpened = MutableStateFlow(false)

    fun getMinAge(): Int {
        return agetestInteractor.getMinAge(CultureManager.getCurrentCountry())
    }

    fun doesPassedTest(selectedAge: Int): Boolean {
        return agetestInteractor.isAboveMinAge(selectedAge, CultureManager.getCurrentCountry())
    }

    fun updateDialogState(shouldOpen: Boolean) {
        dialogOpened.value = shouldOpen
    }

    fun agetestFinished(selectedAge: Int) {
        agetestInteractor.submitResult(selectedAge)
    }

    fun activityForceDestroyed() {
        agetestInteractor.notifyFailure()
    }

    /**
     * Starts true, so any teardown counts as forced until isNotForcedFinish clears it. Nothing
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
