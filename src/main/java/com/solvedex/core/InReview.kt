/*
 * Holds one process-wide review flag, false until some code sets it.
 */
package com.solvedex.core

object InReview {
    var isInReview = false
}
