/*
 * Wraps a lambda as a LiveData Observer whose equality and hash come from that lambda. Two
 * wrappers around the same function therefore count as one observer, for example when removing it.
 */
package com.prisaria.musicbox.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Implementation of [Observer] that proxies all calls to the given [function].
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
