package com.prisaria.muboClientKit.models;

/**
 * The VoterAuthorizationAccount class defines the clientId, accessToken, username and password of a VoterAuthorizationAccount.
 *
 * @see AbstractAuthorizationAccount
 */
public class VoterAuthorizationAccount extends AbstractAuthorizationAccount {

    public String pin;
    public String musicboxId;

    /**
     * username and password are the same for every voter; only musicboxId and pin come from the
     * caller.
     */
    public VoterAuthorizationAccount(String clientId, String accessToken, String musicboxId, String pin) {
        this.clientId = clientId;
        this.accessToken = accessToken;
        this.username = "mubo";
        this.password = "VOTER_PASSWORD_PLACEHOLDER";
        this.pin = pin;
        this.musicboxId = musicboxId;
    }
}
