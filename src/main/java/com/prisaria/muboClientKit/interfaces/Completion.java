/*
 * Callback with no arguments, run when an operation finishes.
 */
package com.prisaria.muboClientKit.interfaces;

public interface Completion {
    public void handle();
}
