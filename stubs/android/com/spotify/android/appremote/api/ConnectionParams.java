// Stand-in for the Spotify App Remote SDK's connection parameters (not served here); the simulated host needs none of them.
package com.spotify.android.appremote.api;

public class ConnectionParams {
    private ConnectionParams() {}

    public static class Builder {
        public Builder(String clientId) {}
        public Builder setRedirectUri(String redirectUri) { return this; }
        public Builder showAuthView(boolean showAuthView) { return this; }
        public ConnectionParams build() { return new ConnectionParams(); }
    }
}
