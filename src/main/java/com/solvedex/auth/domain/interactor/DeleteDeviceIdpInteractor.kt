/*
 * Declares how device login data saved for a member gets deleted.
 */
package com.solvedex.auth.domain.interactor

interface DeleteDeviceIdpInteractor {
    fun delete(memberId: Long)
}
