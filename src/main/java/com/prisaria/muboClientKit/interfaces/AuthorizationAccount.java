/*
 * Credentials and tokens an account supplies for authorization.
 */
package com.prisaria.muboClientKit.interfaces;

public interface AuthorizationAccount {

    public String getClientId();
    public String getAccessToken();
    public String getUsername();
    public String getPassword();

}
