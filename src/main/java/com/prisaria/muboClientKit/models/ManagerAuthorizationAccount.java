package com.prisaria.muboClientKit.models;

import java.io.Serializable;

/**
 * The ManagerAuthorizationAccount class defines the clientId, accessToken, username and password of a ManagerAuthorizationAccount.
 *
 * @see AbstractAuthorizationAccount
 */
public class ManagerAuthorizationAccount extends AbstractAuthorizationAccount implements Serializable {
    /**
     * Stores the four values as given; being Serializable, the password is written along with the
     * other fields.
     */
    public ManagerAuthorizationAccount(String clientId, String accessToken, String username, String password) {
        this.clientId = clientId;
        this.accessToken = accessToken;
        this.username = username;
        this.password = password;
    }
}
