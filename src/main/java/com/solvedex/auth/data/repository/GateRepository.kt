/*
 * Declares the gate data contract: allowed identity providers, saved device logins, and deleting
 * one by member ID.
 */
package com.solvedex.auth.data.repository

import com.solvedex.core.DeviceIdpLoginData

interface GateRepository {
    fun getAllowedIdpList(): List<String>

    fun getDeviceIdpLoginData(): List<DeviceIdpLoginData>

    fun deleteDeviceIdpLoginData(memberId: Long)
}
