/*
 * Callback contract that receives a result of type T together with an Error, letting one handler
 * cover both success and failure.
 */
package com.prisaria.deezerSearchAPI.interfaces;

public interface DeezerOptionalErrorCompletion <T> {
    public void handle(T result, Error error);
}
