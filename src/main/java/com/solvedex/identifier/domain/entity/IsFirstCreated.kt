/*
 * Mutable boolean holder, false until set, that a caller passes in to receive a second result.
 */
package com.solvedex.identifier.domain.entity

public class IsFirstCreated {
    private var value: Boolean = false

    public fun get(): Boolean = value

    public fun set(value: Boolean) {
        this.value = value
    }
}
