/*
 * Stands in for the gate repository with fixed data. The provider list and the two saved device
 * logins are hard-coded, and only deletion reaches a real component, the metadata manager.
 */
package com.solvedex.auth.data.repository.impl

import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.DeviceIdpLoginData

class FakeGateRepository(
    private val authGateMetadataManager: AuthGateMetadataManager
) : GateRepository {
    override fun getAllowedIdpList(): List<String> {
        return listOf("google", "facebook", "apple", "melletia", "guest")
    }

    override fun getDeviceIdpLoginData(): List<DeviceIdpLoginData> {
        return listOf(
            DeviceIdpLoginData(
                18384L,
                "google",
                "user1@mail.example",
                1704161187L,
                false
            ),
            DeviceIdpLoginData(
                3442L,
                "facebook",
                "user2@mail.example",
                1635861987L,
                false
            )
        )
    }

    /**
     * Deleting here does not change what getDeviceIdpLoginData returns, because that list is
     * rebuilt from constants on each call.
     */
    override fun deleteDeviceIdpLoginData(memberId: Long) {
        authGateMetadataManager.deleteDeviceIdpLoginData(memberId)
    }

}
