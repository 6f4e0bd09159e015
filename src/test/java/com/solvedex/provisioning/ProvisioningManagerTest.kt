/*
 * Runs ProvisioningManager end to end against GameServer, whose responses each test shapes with
 * set, start and stop. startSdk initializes the SDK and the services provisioning uses, then
 * clears PlayerPrefs. startAgainstServer builds on it with a stored age, empty terms and an
 * emptied metadata cache, then builds the activity. Answers records every delegate answer as one
 * line. awaitAnswer polls, idling the main looper, until the wanted count is reached, because the
 * answers arrive asynchronously.
 */
package com.solvedex.provisioning

import android.os.Looper
import androidx.activity.ComponentActivity
import com.solvedex.core.Gateway
import com.solvedex.core.RemoteConfigStore
import com.solvedex.core.ServerEndpoint
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.provisioning.data.store.MetadataCacheStore
import com.solvedex.provisioning.manager.FetchMetadataDelegate
import com.solvedex.provisioning.manager.ProvisioningDelegate
import com.solvedex.provisioning.manager.ProvisioningManager
import com.solvedex.provisioning.manager.TermsDelegate
import gameserver.GameServer
import org.json.JSONObject
import android.Manifest
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.solvedex.breadcrumb.BreadcrumbManager
import com.solvedex.core.SolveDexSDK
import com.solvedex.identifier.manager.AdvertisingDelegate
import com.solvedex.identifier.manager.IdentifierManager
import com.solvedex.push.Push
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the SDK and the services provisioning calls, as the game does before it. */
fun startSdk() {
    val context = ApplicationProvider.getApplicationContext<Context>()
    SolveDexSDK.initialize(context)
    BreadcrumbManager.initialize(null)
    IdentifierManager.initialize(object : AdvertisingDelegate { override fun onCallback() {} })
    FirebaseApp.initializeApp(context)
    Push.initialize(context)
    // Cleared after the services have started, so no value stored by an earlier test steers the
    // run.
    PlayerPrefs.getInstance().clear()
    // Granted, so no run waits on the permission screen.
    shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
}

/**
 * Starts the SDK against the game server stand-in for a run that goes straight through: an age
 * test passed before and no terms to agree. Returns the game's activity.
 */
fun startAgainstServer(): ComponentActivity {
    startSdk()
    // 20 is stored under the age test key, which is above every country minimum checked in
    // ProvisioningRulesTest, the highest being 16.
    PlayerPrefs.getInstance().setInt("_solvedex_agetest_key", 20)
    GameServer.start()
    GameServer.set("terms", """{"global": []}""")
    // Koin keeps a module's singles across SDK starts, so the metadata of an earlier test may
    // still be cached.
    SolveDexKoinContext.koinApp!!.koin.get<MetadataCacheStore>().deleteCache()
    return Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
}

/** Keeps each answer of the delegates as one line. */
class Answers : ProvisioningDelegate, TermsDelegate {
    val list = mutableListOf<String>()
    override fun onMaintenance(maintenance: String) { list += "maintenance $maintenance" }
    override fun onForceUpdate(maintenance: String, marketAvailable: Boolean) { list += "forceUpdate $marketAvailable $maintenance" }
    override fun onSucceeded(metadata: String) { list += "succeeded $metadata" }
    override fun onFailed(responseCode: Int) { list += "failed $responseCode" }
    override fun onSucceeded() { list += "terms succeeded" }
    override fun onError(termsErrorCode: Int) { list += "terms error $termsErrorCode" }
}

@RunWith(RobolectricTestRunner::class)
class ProvisioningManagerTest {
    private val delegate = Answers()
    private val answers = delegate.list
    /**
     * fetchMetadata answers on its own delegate, which writes into the same list so awaitAnswer
     * sees its lines.
     */
    private val metadataDelegate = object : FetchMetadataDelegate {
        override fun onSucceeded(metadata: String) { answers += "succeeded $metadata" }
        override fun onFailed(responseCode: Int) { answers += "failed $responseCode" }
    }
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        activity = startAgainstServer()
    }

    /**
     * Waits for at least count answers, up to 1000 rounds of idling plus 10 ms, so about ten
     * seconds, and returns the last answer. If they don't come, it throws with what did arrive.
     */
    private fun awaitAnswer(count: Int = 1): String {
        repeat(1000) {
            if (answers.size >= count) return answers.last()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("no answer: $answers")
    }

    @Test
    fun startUpFillsTheHoldersAndAnswersWithTheMetadata() {
        // An in-app default of 100, which the server value 120 replaces once the metadata is
        // applied.
        RemoteConfigStore.setInAppDefault("max_stamina", 100L)
        ProvisioningManager.start(activity, delegate)
        // A second start while the first is still running fails at once with 100028, so that
        // failure is the first answer.
        ProvisioningManager.start(activity, delegate)
        assertEquals("failed 100028", answers[0])

        // The second answer is the first run's success, carrying the metadata JSON.
        val metadata = JSONObject(awaitAnswer(2).removePrefix("succeeded "))
        assertEquals("US", metadata.getString("country_code"))
        // Provisioning fills Gateway and ServerEndpoint from the server data before it answers.
        assertEquals("https://account.sandbox.origin-gateway.example", JSONObject(Gateway.getJsonString()).getString("reception"))
        assertEquals(4, JSONObject(ServerEndpoint.getJsonString()).getJSONArray("resource").length())
        assertEquals(120L, RemoteConfigStore.getInt64("max_stamina"))
    }

    @Test
    fun maintenanceAndForcedUpdateEndTheRun() {
        // With a maintenance entry, the run answers onMaintenance instead of onSucceeded.
        GameServer.set("maintenance", """{"end_time": 4102444800, "url": "https://m.example/notice", "message": "down", "extra": "x"}""")
        ProvisioningManager.start(activity, delegate)
        val maintenance = JSONObject(awaitAnswer().removePrefix("maintenance "))
        assertEquals(1, maintenance.getInt("appMaintenanceType"))
        // The url gains the current language as a lang query parameter.
        assertEquals("https://m.example/notice?lang=en", maintenance.getString("url"))
        assertEquals(4102444800L, maintenance.getLong("endTime"))

        // start is called again so the next run has no maintenance entry, and the cache is deleted
        // so that run reads fresh data.
        GameServer.start()
        GameServer.set("min_version", "\"9.0\"")
        SolveDexKoinContext.koinApp!!.koin.get<MetadataCacheStore>().deleteCache()
        ProvisioningManager.start(activity, delegate)
        val update = awaitAnswer(2)
        // A minimum version above the app's leads to onForceUpdate. true says a market is
        // available, and the payload has appMaintenanceType 2.
        assertTrue(update, update.startsWith("forceUpdate true "))
        assertEquals(2, JSONObject(update.substringAfter("true ")).getInt("appMaintenanceType"))
    }

    @Test
    fun failuresAnswerWithTheResponseCode() {
        // An empty api key list from the server ends the run with 40002.
        GameServer.set("api_keys", "[]")
        ProvisioningManager.start(activity, delegate)
        assertEquals("failed 40002", awaitAnswer())

        // With the server down the request fails with 100020. The server is started again
        // afterwards.
        GameServer.stop()
        ProvisioningManager.start(activity, delegate)
        assertEquals("failed 100020", awaitAnswer(2))
        GameServer.start()
    }

    @Test
    fun metadataAloneIsCachedForAShortWhile() {
        ProvisioningManager.fetchMetadata(metadataDelegate)
        assertEquals("US", JSONObject(awaitAnswer().removePrefix("succeeded ")).getString("country_code"))
        // The second fetch succeeds while the server is stopped, so its answer comes from the
        // metadata cache.
        GameServer.stop()
        ProvisioningManager.fetchMetadata(metadataDelegate)
        assertTrue(awaitAnswer(2).startsWith("succeeded "))
        GameServer.start()
    }
}
