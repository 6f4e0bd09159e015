/*
 * Holds fixed event names for terms and age-test tracking, plus a lookup of the last logged-in mid
 * from PlayerPrefs under a key suffixed per environment.
 */
package com.solvedex.provisioning.manager

import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.storage.PlayerPrefs
import org.koin.core.component.inject

object ProvisioningLogEvent : SolveDexKoinComponent {
    /**
     * 약관 관련 로그
     */
    const val ATTEMPT_INITIAL_TERMS = "attemptInitialTerms"
    const val PASS_INITIAL_TERMS    = "passInitialTerms"
    const val ATTEMPT_RETRY_TERMS   = "attemptRetryTerms"
    const val PASS_RETRY_TERMS      = "passRetryTerms"


    /**
     * 연령인증 관련 로그
     */
    const val ENTRANCE_AGETEST = "entranceAgetest"
    const val PASS_AGETEST = "passAgetest"


    /**
     * 로그인 관련 로그
     */
    val lastLoggedInMid: String
        get() = PlayerPrefs.getInstance().getString("wFwHXB9CzKjvYycB"+solveDexConfig.env.internalString)

    /**
     * Koin injection is lazy, so this is resolved on the first read of lastLoggedInMid even though
     * it is declared afterwards.
     */
    private val solveDexConfig: SolveDexConfig by inject()

}
