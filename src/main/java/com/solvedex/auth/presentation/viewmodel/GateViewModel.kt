/*
 * Drives the login gate screen. It holds the saved device accounts and the current gate layout as
 * state flows for the UI, and turns UI events into calls on the login and delete interactors. At
 * construction, initiate loads the saved accounts and picks the first layout. Two coroutines then
 * keep the account list in step with the device account observer and send system back presses to
 * backButtonPressed. Layout changes move through GateLayoutState values, and callBreadcrumb
 * reports only the GateOpened and DeviceIdp screens.
 */
package com.solvedex.auth.presentation.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.solvedex.auth.domain.interactor.DeleteDeviceIdpInteractor
import com.solvedex.auth.domain.interactor.LoginInteractor
import com.solvedex.auth.domain.interactor.OpenGateInteractor
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.auth.presentation.data.DeviceIdpLoginUiData
import com.solvedex.auth.presentation.data.GateLayoutState
import com.solvedex.auth.presentation.data.LastLoginDateType
import com.solvedex.auth.presentation.observer.GateBackKeyObserver
import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.CultureManager
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.domain.observer.DeviceIdpListObserver
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

internal class GateViewModel(private val openGateInteractor: OpenGateInteractor,
                    private val loginInteractor: LoginInteractor,
                    private val deleteDeviceIdpInteractor: DeleteDeviceIdpInteractor,
                    private val gateBackKeyObserver: GateBackKeyObserver,
                    private val deviceIdpListObserver: DeviceIdpListObserver,
                    private val breadcrumb: Breadcrumb
) : ViewModel() {

    /**
     * Null and empty both mean there are no saved device accounts, since every check uses
     * isNullOrEmpty.
     */
    val deviceIdpData = MutableStateFlow<List<DeviceIdpLoginUiData>?>(null)
    val layoutState = MutableStateFlow(GateLayoutState.None)
    /**
     * Assigned in init only after initiate has filled deviceIdpData, so it starts from the loaded
     * list; after that only the observer collector updates it.
     */
    val havePreviousAccounts: MutableStateFlow<Boolean>

    /**
     * Resources from the SDK's locale-updated context, refreshed on each initiate call; null when
     * the SDK gives no context.
     */
    var localeUpdatedResource: Resources? = null
        private set

    init {
        initiate()
        havePreviousAccounts = MutableStateFlow(deviceIdpData.value?.isNotEmpty() == true)

        // Each emission replaces the whole list, so a null emission clears it and sets
        // havePreviousAccounts to false; the layout state is left unchanged here.
        viewModelScope.launch {
            deviceIdpListObserver.flow.collect {
                val uiData: List<DeviceIdpLoginUiData>? = it?.map { data -> convertToDeviceIdpLoginUiData(data) }
                deviceIdpData.emit(uiData)
                havePreviousAccounts.value = !it.isNullOrEmpty()
            }
        }
        viewModelScope.launch {
            gateBackKeyObserver.flow.collect {
                // navController is read when each back event arrives, so the controller set later
                // through updateNavController is the one used; before that it is null and
                // popBackStack is not called.
                backButtonPressed(navController)
            }
        }
    }

    private var navController: NavHostController? = null

    fun getAllowedLoginPlatforms(): Array<LoginPlatform> {
        return openGateInteractor.checkIdpList().toTypedArray()
    }

    /**
     * Loads the saved accounts synchronously and picks the opening layout: DeviceIdp when at least
     * one account exists, otherwise GateOpened, each with its breadcrumb. It does not update
     * havePreviousAccounts.
     */
    fun initiate() {

        deviceIdpData.value = openGateInteractor.getDeviceIdpLoginData()?.map { data -> convertToDeviceIdpLoginUiData(data) }
        localeUpdatedResource = SolveDexSDK.getLocaleUpdatedContext()?.resources

        if (deviceIdpData.value.isNullOrEmpty()) {
            layoutState.value = GateLayoutState.GateOpened
            callBreadcrumb(GateLayoutState.GateOpened)
        } else {
            layoutState.value = GateLayoutState.DeviceIdp
            callBreadcrumb(GateLayoutState.DeviceIdp)
        }
    }

    fun updateNavController(controller: NavHostController) {
        this.navController = controller
    }

    /**
     * Google Play and Guest do not log in here; they only switch to a popup layout, and their
     * login starts from warningGPGSLoginPopupClosed or confirmGuestLogin. Platforms without a
     * branch, such as None, do nothing.
     */
    fun loginButtonClicked(idp: LoginPlatform) {
        when (idp) {
            LoginPlatform.Google -> loginInteractor.startGoogleLogin()

            LoginPlatform.GooglePlay -> {
                if (layoutState.value != GateLayoutState.RequireLinkAccountExceptGPGS) layoutState.value =
                    GateLayoutState.RequireLinkAccountExceptGPGS
            }

            LoginPlatform.Apple -> loginInteractor.startAppleLogin()
            LoginPlatform.Facebook -> loginInteractor.startFacebookLogin()
            LoginPlatform.SolveDex -> loginInteractor.startEmailLogin()
            LoginPlatform.Guest -> {
                if (layoutState.value != GateLayoutState.WarningGuest) layoutState.value =
                    GateLayoutState.WarningGuest
            }

            else -> {}
        }
    }

    fun deviceIdpLoginRequested(backupPlatform: LoginPlatform, memberId: Long, email: String, canAutoLogin: Boolean) {
        loginInteractor.startDeviceIdpLogin(backupPlatform, memberId, email, canAutoLogin)
    }

    /**
     * The entry is removed from the shown list before the interactor deletes it. Removing the last
     * entry drops the layout to GateOpened.
     */
    fun deleteDeviceIdpButtonClicked(memberId: Long) {
        deviceIdpData.value = deviceIdpData.value?.filter { it.id != memberId }
        if (deviceIdpData.value.isNullOrEmpty()) {
            layoutState.value = GateLayoutState.GateOpened
            callBreadcrumb(GateLayoutState.GateOpened)
        }

        deleteDeviceIdpInteractor.delete(memberId)
    }

    fun confirmGuestLogin() {
        loginInteractor.startGuestLogin()
    }

    fun warningGuestLoginPopupClosed() {
        layoutState.value = GateLayoutState.GateOpened
    }

    /**
     * Closing the Google Play popup both starts that login and returns the layout to GateOpened.
     */
    fun warningGPGSLoginPopupClosed() {
        loginInteractor.startGooglePlayGamesLogin()
        layoutState.value = GateLayoutState.GateOpened
    }

    fun newAccountLoginClicked() {
        layoutState.value = GateLayoutState.GateOpened
        callBreadcrumb(GateLayoutState.GateOpened)
    }

    /**
     * Acts only from GateOpened when saved accounts exist; it pops one back-stack entry and then
     * shows the device account layout.
     */
    fun deviceIdpViewRequested() {
        if (havePreviousAccounts.value && layoutState.value == GateLayoutState.GateOpened) {
            navController?.popBackStack()
            layoutState.value = GateLayoutState.DeviceIdp
            callBreadcrumb(GateLayoutState.DeviceIdp)
        }
    }

    /**
     * On GateOpened, back returns to the device account list when accounts exist and otherwise
     * cancels login. On DeviceIdp it cancels login. On either popup it returns to GateOpened
     * without a breadcrumb. Other states ignore it.
     */
    fun backButtonPressed(navController: NavHostController?) {
        when (layoutState.value) {
            GateLayoutState.GateOpened -> {
                if (havePreviousAccounts.value) {
                    navController?.popBackStack()
                    layoutState.value = GateLayoutState.DeviceIdp
                    callBreadcrumb(GateLayoutState.DeviceIdp)
                } else loginInteractor.cancelLogin()
            }

            GateLayoutState.DeviceIdp -> loginInteractor.cancelLogin()

            GateLayoutState.WarningGuest -> layoutState.value = GateLayoutState.GateOpened
            GateLayoutState.RequireLinkAccountExceptGPGS -> layoutState.value = GateLayoutState.GateOpened
            else -> {}
        }
    }

    /**
     * timestamp and the current time are both in Unix seconds. Example: a gap of 40 days
     * (3,456,000 s) is over monthSeconds - 1 (2,678,399 s), so it gives MonthsAgo(3,456,000 / 2,592,000)
     * = MonthsAgo(1). A gap of 5 days gives DaysAgo(5).
     */
    fun calculateLastAccessDate(timestamp: Long): LastLoginDateType {
        // Milliseconds are divided down to whole seconds to match timestamp.
        val rightNowTimeStamp: Long = System.currentTimeMillis() / 1000
        // Dates are formatted in the current language's locale and the default time zone, so the
        // Today test compares calendar days in that zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", CultureManager.getCurrentLanguageCode().localeValue)
        val daySeconds: Long = 60 * 60 * 24
        val monthSeconds: Long = 60 * 60 * 24 * 31
        val yearSeconds: Long = 60 * 60 * 24 * 365

        // Worked bounds: a gap of exactly 31 days (2,678,400 s) passes the day limit and gives
        // MonthsAgo(1). A gap of 364 days (31,449,600 s) is under yearSeconds - 10 (31,535,990 s)
        // and gives MonthsAgo(12).
        return when {
            (rightNowTimeStamp - timestamp) <= (daySeconds - 1) -> {
                val nowDate = simpleDateFormat.format(Date(rightNowTimeStamp.times(1000)))
                val lastLoginDate = simpleDateFormat.format(Date(timestamp.times(1000)))
                // Within one day the calendar date decides: a last login at 23:00 with now at
                // 01:00 the next day is 7,200 s apart but gives DaysAgo(1).
                if (nowDate == lastLoginDate) LastLoginDateType.Today
                else LastLoginDateType.DaysAgo(1)
            }

            (rightNowTimeStamp - timestamp) <= (monthSeconds - 1) -> LastLoginDateType.DaysAgo(((rightNowTimeStamp - timestamp)/daySeconds).toInt())

            // Months are counted as 30 days each
            (rightNowTimeStamp - timestamp) <= (yearSeconds - 10) -> LastLoginDateType.MonthsAgo(((rightNowTimeStamp - timestamp)/(60 * 60 * 24 * 30)).toInt())

            else -> {
                // Past the month range, the result carries the formatted login date itself rather
                // than a count.
                LastLoginDateType.YearsAgo(simpleDateFormat.format(Date(timestamp.times(1000))))
            }
        }
    }

    /**
     * The stored idp string is matched against each LoginPlatform alias, and an unknown alias
     * becomes LoginPlatform.None.
     */
    internal fun convertToDeviceIdpLoginUiData(data: DeviceIdpLoginData): DeviceIdpLoginUiData {
        return DeviceIdpLoginUiData(
            id = data.memberId,
            idp = LoginPlatform.values().firstOrNull { it.alias == data.idp } ?: LoginPlatform.None,
            email = data.email,
            lastLoginDate = calculateLastAccessDate(data.lastLoginDt),
            canAutoLogin = data.canAutoLogin
        )
    }

    /**
     * Only GateOpened and DeviceIdp produce a screen event; any other state is ignored.
     */
    private fun callBreadcrumb(state: GateLayoutState) {

        if (state == GateLayoutState.GateOpened) {
            breadcrumb.solvedexScreen("", "loginScreenOpened")
        } else if (state == GateLayoutState.DeviceIdp) {
            breadcrumb.solvedexScreen("", "deviceIdpLoginScreenOpened")
        }
    }
}
