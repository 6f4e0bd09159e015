/*
 * Lists two gateway base addresses, each entry exposing its address through path.
 */
package com.solvedex.provisioning.constant

enum class GatewayPath(val path: String) {
    Origin("https://gateway.vendor-cloud.example"),
    Clone("https://gateway.vendor-systems.example")
}
