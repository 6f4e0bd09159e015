/*
 * Declares the age check: minimum age by country, the comparison, and reporting a result or a
 * failure.
 */
package com.solvedex.provisioning.domain.interactor

interface AgetestInteractor {
    fun isAboveMinAge(age: Int, countryCode: String): Boolean
    fun getMinAge(countryCode: String): Int
    fun submitResult(selectedAge: Int)
    fun notifyFailure()
}
