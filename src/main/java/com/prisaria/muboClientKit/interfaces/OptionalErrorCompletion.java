/*
 * Callback that takes an optional result object and an optional Error.
 */
package com.prisaria.muboClientKit.interfaces;

public interface OptionalErrorCompletion <T> {
    public void handle(T object, Error error);
}
