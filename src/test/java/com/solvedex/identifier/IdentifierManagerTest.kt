/*
 * Checks the identifiers IdentifierManager serves once initialized: the advertising id and
 * tracking flag when no advertising service answers, the install id with its first-created flag,
 * the Melletia id, and the Android id. The test waits on a latch for the advertising callback
 * before reading any of them, since initialize reports back through that delegate.
 */
package com.solvedex.identifier

import com.melletia.plugin.identifier.MelletiaId
import com.solvedex.core.SolveDexSDK
import com.solvedex.identifier.domain.entity.IsFirstCreated
import com.solvedex.identifier.manager.AdvertisingDelegate
import com.solvedex.identifier.manager.IdentifierManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdentifierManagerTest {
    @Test
    fun identifiersAfterInitialize() {
        SolveDexSDK.initialize(RuntimeEnvironment.getApplication())
        val called = CountDownLatch(1)
        IdentifierManager.initialize(object : AdvertisingDelegate {
            override fun onCallback() = called.countDown()
        })
        // await gives false after ten seconds without the callback, which fails the test.
        assertTrue(called.await(10, TimeUnit.SECONDS))
        // Google Play services is absent: no advertising id, tracking not allowed.
        assertEquals("00000000-0000-0000-0000-000000000000", IdentifierManager.getAdvertisingId())
        assertFalse(IdentifierManager.isAdTrackingEnabled())

        // getAppInstalledId fills the IsFirstCreated it is given: true on the call that made the
        // id, and false once the id already exists.
        val first = IsFirstCreated()
        val id = IdentifierManager.getAppInstalledId(first)
        assertTrue(first.get())
        val again = IsFirstCreated()
        assertEquals(id, IdentifierManager.getAppInstalledId(again))
        assertFalse(again.get())

        // The manager hands out the same id as MelletiaId itself, and that id is not empty.
        assertEquals(MelletiaId.get(), IdentifierManager.getMelletiaId())
        assertNotEquals("", IdentifierManager.getMelletiaId())
        // Made once: a second start keeps the stored id.
        MelletiaId.onCreate(RuntimeEnvironment.getApplication())
        assertEquals(MelletiaId.get(), IdentifierManager.getMelletiaId())
        assertTrue(IdentifierManager.getAndroidId() != null)
    }
}
