/*
 * Integer codes that TermsManager sends through TermsDelegate.onError.
 */
package com.solvedex.provisioning.manager

enum class TermsErrorCode(val key: Int) {
    USER_CANCEL(1),
    JSON_PARSING_ERROR(2),
    NOT_EXIST_DATA(3),
    SERVER_ERROR(4)
}
