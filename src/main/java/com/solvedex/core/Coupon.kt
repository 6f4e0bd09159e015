/*
 * Holds one process-wide, mutable coupon URL, empty until something assigns it.
 */
package com.solvedex.core

object Coupon {
    var url = ""
}
