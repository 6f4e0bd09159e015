/*
 * Implements the age check with a fixed table of country codes and minimum ages, and forwards the
 * chosen age or a failure to AgetestRepository.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.domain.interactor.AgetestInteractor

import java.util.Locale

class DefaultAgetestInteractor(
    private val agetestRepository: AgetestRepository
) : AgetestInteractor {

    /**
     * An age equal to the minimum passes: with "de", whose minimum is 16, isAboveMinAge(16, "de")
     * is true and isAboveMinAge(15, "de") is false.
     */
    override fun isAboveMinAge(age: Int, countryCode: String): Boolean =
        getMinAge(countryCode).let { minCertifiableAge -> minCertifiableAge <= age }

    /**
     * Codes are uppercased with Locale.ROOT, so lowercase input matches. Any unlisted code falls
     * back to 13: "us" gives 13 and "fr" gives 15.
     */
    override fun getMinAge(countryCode: String): Int =
        when(countryCode.uppercase(Locale.ROOT)) {
            "DE", "IE", "LU", "NL", "AW",
            "BQ", "CW", "SX", "SM", "HU",
            "SI", "SK", "BG", "HR", "RO", "PL" -> 16

            "AT", "CY", "IT", "LT", "CL", "CO",
            "PE", "VE", "ES" -> 14

            "FR", "CZ", "GR", "RS", "VN" -> 15

            else -> 13
        }

    override fun submitResult(selectedAge: Int) {
        agetestRepository.saveResult(selectedAge)
    }

    override fun notifyFailure() {
        agetestRepository.notifyFailure()
    }

}
