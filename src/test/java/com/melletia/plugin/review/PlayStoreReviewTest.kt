/*
 * A Robolectric test in which both the review launcher and the advertising-info lookup answer
 * Unity through UnityPlayer.messages, even when Play services are not present. Each reply is a
 * list of game object, method and payload.
 */
package com.melletia.plugin.review

import com.melletia.plugin.OvenUnityBridge
import com.melletia.plugin.util.adid.AdvertisingIdInfo
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PlayStoreReviewTest {
    /**
     * Polls up to 500 rounds, 20 ms apart (about 10 s), idling the main looper because replies may
     * come from another thread. It returns a copy taken under the list's lock. Fewer than count
     * messages means a timeout and shows up as an index error.
     */
    private fun waitForMessages(count: Int): List<List<String>> {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (UnityPlayer.messages.size >= count) break
            Thread.sleep(20)
        }
        return synchronized(UnityPlayer.messages) { UnityPlayer.messages.map { it.toList() } }
    }

    @Test
    fun reviewAndAdvertisingInfoAnswerUnityWhenPlayIsAbsent() {
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        UnityPlayer.messages.clear()
        PlayStoreReview(activity).launchReview()
        assertEquals(listOf(OvenUnityBridge.GameObject, "ReviewRequestFailed", ""), waitForMessages(1)[0])

        AdvertisingIdInfo.getAdvertisingInfo("Ads")
        val answer = waitForMessages(2)[1]
        assertEquals(listOf("Ads", "OnCallback"), answer.take(2))
        // Without Play services, the expected reply has an empty adId and tracking limit "false".
        assertEquals("{\"adId\":\"\",\"isTrackingLimitEnable\":\"false\"}", answer[2])
    }
}
