/*
 * Reasons why an authorization attempt can fail.
 */
package com.prisaria.muboClientKit.enums;

public enum AuthorizationError {
    invalidLoginData,
    tokenNotAccepted,
    internalError,
}
