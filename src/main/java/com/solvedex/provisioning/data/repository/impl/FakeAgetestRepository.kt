/*
 * Stands in for AgetestRepository without storing anything. saveResult reports success and
 * notifyFailure reports failure, and both clear the callback so each registration is notified
 * once. doesExistHistory always returns false.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.provisioning.data.repository.AgetestRepository

class FakeAgetestRepository : AgetestRepository {
    override var callback: AgetestRepository.AgetestCallback? = null

    /**
     * selectedAge is ignored.
     */
    override fun saveResult(selectedAge: Int) {
        callback?.onFinished(true)
        callback = null
    }

    override fun notifyFailure() {
        callback?.onFinished(false)
        callback = null
    }

    override fun doesExistHistory(): Boolean {
        return false
    }
}
