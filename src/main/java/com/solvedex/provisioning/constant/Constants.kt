/*
 * Holds a shared default time-to-live value of 20 for the metadata cache.
 */
package com.solvedex.provisioning.constant

object Constants {
    const val defaultMetadataCacheTtl = 20L
}
