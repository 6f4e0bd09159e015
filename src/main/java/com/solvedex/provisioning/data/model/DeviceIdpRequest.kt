/*
 * Carries a melletia_id and device_secret passed to MetadataRemoteService.requestDeviceIdp.
 */
package com.solvedex.provisioning.data.model

data class DeviceIdpRequest(
    val melletia_id: String,
    val device_secret: String
)
