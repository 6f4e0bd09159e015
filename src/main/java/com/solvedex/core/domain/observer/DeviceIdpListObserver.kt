/*
 * Shares a flow of nullable DeviceIdpLoginData lists with its collectors.
 */
package com.solvedex.core.domain.observer

import com.solvedex.core.DeviceIdpLoginData
import kotlinx.coroutines.flow.MutableSharedFlow

class DeviceIdpListObserver {
    val flow = MutableSharedFlow<List<DeviceIdpLoginData>?>()
}
