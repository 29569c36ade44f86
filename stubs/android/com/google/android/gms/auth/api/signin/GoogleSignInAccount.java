// Stand-in for play-services-auth's GoogleSignInAccount (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only email, name and server auth code, unlike the real account.
 */
public class GoogleSignInAccount {
    private final String email, displayName, serverAuthCode;

    GoogleSignInAccount(String email, String displayName, String serverAuthCode) {
        this.email = email;
        this.displayName = displayName;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public String getServerAuthCode() { return serverAuthCode; }
}
