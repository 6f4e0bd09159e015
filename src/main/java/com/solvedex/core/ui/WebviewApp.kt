/*
 * Shows a web page inside a Compose screen, with a close button and an optional top bar stacked
 * above a full-size WebView that loads the given URL. Before the first load, the WebView gets
 * JavaScript turned on, any cookies from the map, a client that lets the caller intercept link
 * navigation, and optionally a script bridge that hands a token or a close request back to Kotlin.
 * A local reference to the WebView is set by the view's factory and update steps and read by the
 * back handler.
 */
package com.solvedex.core.ui

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.buttons.ImageButton

/**
 * Each nullable parameter turns off its feature when null: no cookies, no bridge, or no
 * interception of links.
 */
@ExperimentalAnimationApi
@Composable
fun WebviewApp(
    url: String,
    jsInterfaceName: String? = null,
    cookieList: Map<String, String>? = null,
    onShouldOverrideUrlLoading: ((Uri) -> Boolean)? = null,
    onResponseToken: ((String?) -> Unit)? = null,
    onClose: () -> Unit,
    topbar: @Composable (() -> Unit) = {},
) {
    // A plain local var, reassigned on every composition; the update lambda sets it again
    // afterwards, so the back handler of the current composition sees the live view.
    var webView: WebView? = null
    Surface {
        // Back navigates the page history first, closes once there is none left
        BackHandler(enabled = true) {
            if (webView?.canGoBack() == true) webView?.goBack() else onClose()
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.backgroundBase)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The close button always calls onClose directly, skipping page history, and zIndex 2
            // draws it above its siblings.
            ImageButton(
                imagePainter = painterResource(id = R.drawable.delete),
                onClick = onClose,
                modifier = Modifier
                    .testTag("btn_back")
                    .height(56.dp)
                    .zIndex(2f),
                buttonSize = 56.dp,
                imageSize = 24.dp,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = colorResource(id = R.color.textPrimary))
            )
            topbar()
            Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            // The page script and the bridge below both need JavaScript.
                            settings.javaScriptEnabled = true
                            cookieList?.let { cookies ->
                                val cookieManager = CookieManager.getInstance()
                                // Each map entry becomes one cookie string scoped to the start
                                // URL, e.g. "sid" to "abc" gives "sid=abc".
                                cookies.forEach { (key, value) -> cookieManager.setCookie(url, "$key=$value") }
                            }
                            webViewClient = object : WebViewClient() {
                                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                                    // A missing request is not intercepted, so the WebView loads
                                    // it as usual.
                                    val uri = request?.url ?: return false
                                    // The callback returns true to keep the WebView from loading
                                    // the link; with no callback, every link loads in place.
                                    return onShouldOverrideUrlLoading?.invoke(uri) ?: false
                                }
                            }
                            jsInterfaceName?.let { name ->
                                val origin = Uri.parse(url).let { it.scheme to it.authority }
                                addJavascriptInterface(object {
                                    // Only members annotated this way are visible to page script.
                                    // The methods are called from a WebView thread, so each call is
                                    // posted to the main thread, and it is heard only while the page
                                    // shown is of the loaded URL's origin: a page of another site,
                                    // reached by a link, cannot send a token or close the view.
                                    fun fromOrigin(action: () -> Unit) = post {
                                        // The page URL is read when the posted block runs on the
                                        // main thread, not when the script made the call.
                                        if (Uri.parse(this@apply.url ?: "").let { it.scheme to it.authority } == origin) action()
                                    }

                                    @JavascriptInterface
                                    fun responseToken(token: String?) {
                                        fromOrigin { onResponseToken?.invoke(token) }
                                    }

                                    @JavascriptInterface
                                    fun close() {
                                        fromOrigin { onClose() }
                                    }
                                }, name)
                            }
                            // Loading comes last so that the client, the cookies and the bridge
                            // are in place for this first page.
                            loadUrl(url)
                            webView = this
                        }
                    },
                    update = { webView = it }
                )
            }
        }
    }
}

/**
 * Emits a full-width Row with no children, so nothing is drawn.
 */
@Composable
fun Topbar(){
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {

    }
}
