/*
 * Declares queries for saved device login entries and the list of login platforms.
 */
package com.solvedex.auth.domain.interactor

import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.core.DeviceIdpLoginData

interface OpenGateInteractor {
    fun getDeviceIdpLoginData(): List<DeviceIdpLoginData>
    fun checkIdpList(): List<LoginPlatform>
}
