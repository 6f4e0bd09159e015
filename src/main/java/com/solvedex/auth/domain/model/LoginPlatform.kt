package com.solvedex.auth.domain.model

/**
 * Login platforms of the gate, in button order, each with the alias the server and the plug-in use.
 */
enum class LoginPlatform(val alias: String) {
    Google("google"),
    GooglePlay("gpgs"),
    Apple("apple"),
    Facebook("facebook"),
    SolveDex("melletia"),
    Guest("guest"),
    /**
     * Has an empty alias, and the gate never offers it.
     */
    None(""),
}
