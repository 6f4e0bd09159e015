/*
 * Wraps an Onestore billing result code and classifies it: code 0 is success, fixed code sets mark
 * nonrecoverable, recoverable or terrible failures, and single codes flag install or update,
 * login, or graceful failure.
 */
package com.solvedex.billing.onestore

@JvmInline
value class OnestoreBillingResponse(val code: Int) {
    val isOk: Boolean
        get() = this.code == 0

    fun isNonrecoverableError(): Boolean {
        return this.code in setOf(2, 3, 5)
    }

    val neededInstallOrUpdate: Boolean
        get() {
            return this.code == 11
        }
    val canFailGracefully: Boolean
        get() {
            return this.code == 7
        }
    val neededLogin: Boolean
        get() {
            return this.code == 10
        }

    fun isRecoverableError(): Boolean {
        // Codes 11 and 10 also satisfy neededInstallOrUpdate and neededLogin, so these checks
        // overlap.
        return this.code in setOf(6, 1007, 1009, 1010, 1006, 11, 10)
    }

    fun isTerribleFailure(): Boolean {
        return this.code in setOf(4, 1008, 8, 1, 1001, 1003, 13, 99999)
    }
}
