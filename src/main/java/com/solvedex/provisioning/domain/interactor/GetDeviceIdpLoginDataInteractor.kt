/*
 * Declares the domain-layer entry point for loading device login entries as results rather than
 * thrown errors.
 */
package com.solvedex.provisioning.domain.interactor

import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.domain.SolveDexResult

internal interface GetDeviceIdpLoginDataInteractor {
    suspend fun getDeviceIdpLoginData(melletiaId: String, deviceSecret: String?): SolveDexResult<List<DeviceIdpLoginData>>
}
