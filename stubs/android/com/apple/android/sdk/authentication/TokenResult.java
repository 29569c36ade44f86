// Stand-in for MusicKit's TokenResult (see AuthenticationFactory); no token means the sign-in was cancelled.
package com.apple.android.sdk.authentication;

public class TokenResult {
    private final String musicUserToken;

    TokenResult(String musicUserToken) { this.musicUserToken = musicUserToken; }

    public boolean isError() { return musicUserToken == null; }
    public String getMusicUserToken() { return musicUserToken; }
}
