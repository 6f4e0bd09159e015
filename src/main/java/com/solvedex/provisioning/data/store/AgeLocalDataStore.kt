/*
 * Persists one age integer in PlayerPrefs under a single fixed key, which can be set, removed or
 * checked for presence.
 */
package com.solvedex.provisioning.data.store

import com.solvedex.core.storage.PlayerPrefs

class AgeLocalDataStore(private val playerPrefs: PlayerPrefs) {
    private val agetestKey = "_solvedex_agetest_key"

    fun updateAge(age: Int) {
        playerPrefs.setInt(key = agetestKey, value = age)
    }

    fun deleteAge() {
        playerPrefs.remove(key = agetestKey)
    }

    fun haveAgeData(): Boolean {
        // A stored age of 0 reads as no data.
        return playerPrefs.getInt(key = agetestKey) != 0
    }
}
