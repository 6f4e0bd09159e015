/*
 * Drives core services that need an activity or a network, under Robolectric: native alerts and
 * Compose popups, runtime permission requests through PermissionActivity, the device secret
 * interactor and its content provider, and log context merged into HTTP bodies. The SDK is
 * initialized from a UnityPlayerActivity's context when the test instance is built. Each test
 * records delegate callbacks in calls so their order can be checked at the end. The main looper is
 * idled after each step so posted work has run before the assertions.
 */
package com.solvedex.core

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.domain.interactor.DeviceSecretInteractor
import com.solvedex.core.manager.CoreManager
import com.solvedex.core.network.SolveDexRetrofit
import com.solvedex.core.util.AlertDelegate
import com.solvedex.core.util.SimpleNativePopupDelegate
import com.sun.net.httpserver.HttpServer
import com.unity3d.player.UnityPlayerActivity
import java.net.InetSocketAddress
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoreServicesTest {
    /**
     * An empty Compose rule, because the popup's content is put on screen by the SDK, not by the
     * test; the rule is only used to find and click nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    /**
     * Runs once per test, since JUnit builds a new instance for each test method.
     */
    init {
        SolveDexSDK.initialize(activity.applicationContext)
    }

    @Test
    fun alertAndPopupReachTheirDelegates() {
        CoreManager.showAlert("Title", "Body", "Fine", object : AlertDelegate {
            override fun onDismissed() { calls.add("dismissed") }
        })
        // Idled so any dialog work posted to the main thread has run before the latest dialog is
        // looked up.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Title", shadowOf(dialog).title)
        assertEquals("Body", shadowOf(dialog).message)
        // The positive button carries the confirm text, and clicking it leads to onDismissed being
        // recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply { assertEquals("Fine", text) }.performClick()
        ShadowLooper.idleMainLooper()

        CoreManager.showNativePopup("Popup", "Message", "OK", true, object : SimpleNativePopupDelegate {
            override fun onClickOk() { calls.add("ok") }
        })
        ShadowLooper.idleMainLooper()
        // The popup is drawn with Compose, so it is found through the rule by its texts.
        compose.onNodeWithText("Popup").assertExists()
        compose.onNodeWithText("Message").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
        assertEquals(listOf("dismissed", "ok"), calls)
        // Once OK is clicked the popup is gone, since its message node no longer exists.
        compose.onNodeWithText("Message").assertDoesNotExist()
    }

    /**
     * Each request records its final answer in calls and idles the looper so the start of
     * PermissionActivity is queued before the test looks for it.
     */
    private fun request(permissions: String) =
        PermissionChecker.requestPermission(activity, permissions, object : RequestPermissionDelegate {
            override fun onAllowed() { calls.add("allowed") }
            override fun onDenied() { calls.add("denied") }
        }).also { ShadowLooper.idleMainLooper() }

    /**
     * Builds the PermissionActivity from the intent the host activity just started, so it receives
     * the requested permissions.
     */
    private fun runPermissionActivity() =
        Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup()

    @Test
    fun permissionsEndInAllowedOrDenied() {
        val camera = Manifest.permission.CAMERA
        val audio = Manifest.permission.RECORD_AUDIO
        assertTrue(!PermissionChecker.hasPermission(camera))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera, audio)
        assertTrue(PermissionChecker.hasPermission(camera))
        // The permissions are comma-separated. Both are already granted, so this run ends in
        // allowed.
        request("$camera,$audio")
        runPermissionActivity()
        ShadowLooper.idleMainLooper()

        // Denied: the user refuses the system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(camera, audio)
        request("$camera,$audio")
        val permissionActivity = runPermissionActivity().get()
        val asked = shadowOf(permissionActivity).lastRequestedPermission
        assertEquals(listOf(camera, audio), asked.requestedPermissions.toList())
        // One denied result among the answers makes the whole request end as denied.
        permissionActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()

        // Closed before any answer: reported as denied.
        request(camera)
        // Destroying the activity before any result ends the request as denied.
        runPermissionActivity().destroy()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("allowed", "denied", "denied"), calls)

        // Rotated while asking: the recreated activity asks nothing again and reports the one answer.
        request(audio)
        val rotated = runPermissionActivity()
        val pending = shadowOf(rotated.get()).lastRequestedPermission
        // After recreate no new prompt is issued, and the result delivered with the earlier
        // request code still ends the request.
        val recreated = rotated.recreate().get()
        assertNull(shadowOf(recreated).lastRequestedPermission)
        recreated.onRequestPermissionsResult(pending.requestCode, pending.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("allowed", "denied", "denied", "allowed"), calls)

        // Expected to be true after the camera refusal above.
        assertTrue(PermissionChecker.neverAskAgainChecked(activity, camera))
        // Opens this app's details screen in the system settings, with a package: data URI built
        // from the package name.
        PermissionChecker.showApplicationDetailsSettings(activity)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
    }

    @Test
    fun deviceSecretGoesThroughTheProviderWithItsKey() {
        val interactor = SolveDexKoinContext.koinApp!!.koin.get<DeviceSecretInteractor>()
        // With nothing stored yet, the secret reads as empty.
        assertEquals("", interactor.get())
        interactor.update("secret-1")
        assertEquals("secret-1", interactor.get())
        // AuthGateMetadataManager sees the value set through the interactor.
        assertEquals("secret-1", SolveDexKoinContext.koinApp!!.koin.get<AuthGateMetadataManager>().getDeviceSecret())
        val uri = Uri.parse("content://${activity.packageName}.devicesecret/devicesecret")
        // The provider takes its key in the sortOrder argument. A wrong key gives null, and so
        // does an unknown path, even with the other key.
        assertNull(activity.contentResolver.query(uri, null, null, null, "wrong-key"))
        assertNull(activity.contentResolver.query(Uri.parse("content://${activity.packageName}.devicesecret/other"),
            null, null, null, "I2RXBmN6aTVuOJbs"))
    }

    @Test
    fun logContextIsMergedIntoTheRequestBody() {
        // Port 0 lets the system pick a free port. The handler stores each request body and
        // answers 200 with no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val bodies = mutableListOf<String>()
        server.createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            var context = "{\"scene\":\"lobby\"}"
            // The delegate replies from a new thread and reads context at that moment, so changing
            // context between posts changes what gets merged.
            LogContextManager.configureLogContext(object : LogContextDelegate {
                override fun requestLogContext() {
                    calls.add("asked")
                    Thread { LogContextManager.responseLogContext(context) }.start()
                }
            })
            // Uses the call factory of the SDK's Retrofit so the requests pass through its
            // interceptors.
            val client = SolveDexKoinContext.koinApp!!.koin.get<SolveDexRetrofit>()
                .createRetrofit("http://127.0.0.1:${server.address.port}/").callFactory()
            fun post() = client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/v1/x")
                .post("{\"a\":1}".toRequestBody("application/json".toMediaType())).build()).execute().close()
            post()
            context = "{\"scene\":\"battle\"}"
            post()
            // The context fields are added to the JSON body after the request's own fields, and
            // the delegate is asked once per request.
            assertEquals(listOf("{\"a\":1,\"scene\":\"lobby\"}", "{\"a\":1,\"scene\":\"battle\"}"), bodies)
            assertEquals(listOf("asked", "asked"), calls)
        } finally {
            server.stop(0)
        }
    }
}
