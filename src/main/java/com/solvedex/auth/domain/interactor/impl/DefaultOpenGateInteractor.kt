/*
 * Answers the gate's two questions from repositories: which device IdP logins exist, passed
 * straight through, and which login buttons to show.
 */
package com.solvedex.auth.domain.interactor.impl

import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.auth.data.repository.GooglePlayGamesLoginRepository
import com.solvedex.auth.domain.interactor.OpenGateInteractor
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.core.DeviceIdpLoginData

/**
 * The allowed platforms in button order; Google Play Games stays only for an account linked to it
 * alone.
 */
internal class DefaultOpenGateInteractor(
    private val gateRepository: GateRepository,
    private val googlePlayGamesLoginRepository: GooglePlayGamesLoginRepository,
) : OpenGateInteractor {
    override fun getDeviceIdpLoginData(): List<DeviceIdpLoginData> = gateRepository.getDeviceIdpLoginData()

    override fun checkIdpList(): List<LoginPlatform> {
        val allowed = gateRepository.getAllowedIdpList()
        // Walks the enum rather than the server's list, so the result keeps enum declaration
        // order. Each platform appears at most once, even if the allowed list repeats an alias.
        return LoginPlatform.values().filter {
            // None is dropped explicitly. Because of && short-circuiting, the GPGS link check runs
            // only for GooglePlay, and only when its alias is allowed.
            it != LoginPlatform.None && it.alias in allowed &&
                (it != LoginPlatform.GooglePlay || googlePlayGamesLoginRepository.isLinkedGPGSOnly())
        }
    }
}
