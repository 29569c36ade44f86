/*
 * Holds a Spotify session's username, access token, encrypted refresh token, expiration date and
 * token type, all set by the constructor. Setters cover every field except the encrypted refresh
 * token, so that value changes only by building a new session. isValid compares the stored
 * expiration date with the current time.
 */
package com.prisaria.musicbox;

import java.util.Date;

public class SpotifySession {
    private String canonicalUsername;
    private String accessToken;
    private String encryptedRefreshToken;
    private Date expirationDate;
    private String tokenType;

    public SpotifySession(String canonicalUsername, String accessToken, String encryptedRefreshToken, Date expirationDate, String tokenType) {
        this.canonicalUsername = canonicalUsername;
        this.accessToken = accessToken;
        this.encryptedRefreshToken = encryptedRefreshToken;
        this.expirationDate = expirationDate;
        this.tokenType = tokenType;
    }

    public boolean isValid() {
        // Date.compareTo returns 1 only when the expiration is strictly later than now, so a
        // session expiring at this millisecond or earlier counts as invalid; expirationDate must
        // be non-null here.
        if (expirationDate.compareTo(new Date()) == 1) {
            return true;
        }

        return false;
    }

    public String getCanonicalUsername() { return canonicalUsername; }
    public String getAccessToken() {
        return accessToken;
    }
    public String getEncryptedRefreshToken() {
        return encryptedRefreshToken;
    }
    public Date getExpirationDate() {
        return expirationDate;
    }
    public String getTokenType() {
        return tokenType;
    }

    public void setCanonicalUsername(String canonicalUsername) {
        this.canonicalUsername = canonicalUsername;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
