/*
 * Callbacks a caller implements to learn the outcome of provisioning.
 */
package com.solvedex.provisioning.manager

interface ProvisioningDelegate {
    fun onMaintenance(maintenance: String)
    fun onForceUpdate(maintenance: String, marketAvailable: Boolean = true)
    fun onSucceeded(metadata: String = "")
    fun onFailed(responseCode: Int)
}
