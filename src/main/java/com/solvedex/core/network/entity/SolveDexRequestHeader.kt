/*
 * Maps each request header role to the literal header name it is sent under.
 */
package com.solvedex.core.network.entity

enum class SolveDexRequestHeader(val key: String) {
    API_KEY(key = "X-API-Key"),
    BUNDLE_ID(key = "X-Bundle-Id"),
    SDK_VERSION(key = "X-SDK-Version"),
    ENV(key = "X-Env"),
    APP_BUILD(key = "X-App-Build"),
    APP_VERSION(key = "X-App-Version"),
    LOCALE_ON_GAME(key = "X-LocaleOnGame"),
    LOCATION_COUNTRY(key = "X-Location-Country"),
    OS_NAME(key = "X-Os-Name"),
    OS_VERSION(key = "X-Os-Version"),
    PLATFORM(key = "X-Platform"),
    TIMEZONE(key = "X-Timezone"),
    /**
     * Only entry without the X- prefix, because it uses the standard Content-Type header name.
     */
    CONTENT_TYPE(key = "Content-Type"),
}
