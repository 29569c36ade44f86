package com.prisaria.muboClientKit.models;

import com.prisaria.muboClientKit.interfaces.AuthorizationAccount;

/**
 * Base class holding the clientId, accessToken, username and password of an authorization account.
 *
 * @see AuthorizationAccount
 */
public abstract class AbstractAuthorizationAccount implements AuthorizationAccount {
    /**
     * Subclasses assign these four fields in their constructors; this class only offers getters
     * and never changes them.
     */
    protected String clientId;
    protected String accessToken;
    protected String username;
    protected String password;

    public String getClientId() { return clientId; }
    public String getAccessToken() { return accessToken; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
}
