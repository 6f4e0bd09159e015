/*
 * Stores the selected age in AgeLocalDataStore and tells the registered callback whether the age
 * check ended in success.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.data.store.AgeLocalDataStore

internal class DefaultAgetestRepository(
    private val ageLocalDataStore: AgeLocalDataStore
) : AgetestRepository {
    override var callback: AgetestRepository.AgetestCallback? = null

    override fun saveResult(selectedAge: Int) {
        ageLocalDataStore.updateAge(selectedAge)
        callback?.onFinished(true)
        // A success notifies the callback once and then drops it, while notifyFailure leaves it
        // set.
        callback = null
    }

    override fun notifyFailure() {
        callback?.onFinished(false)
    }

    override fun doesExistHistory(): Boolean {
        return ageLocalDataStore.haveAgeData()
    }
}
