// Stand-in for MusicKit's AuthenticationManager (see AuthenticationFactory).
package com.apple.android.sdk.authentication;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class AuthenticationManager {
    private final Context context;

    AuthenticationManager(Context context) { this.context = context; }

    /**
     * Ignores the developer token, which MusicKit sends with sign-in.
     */
    public AuthIntentBuilder createIntentBuilder(String developerToken) {
        return new AuthIntentBuilder(context);
    }

    public TokenResult handleTokenResult(Intent data) {
        return new TokenResult(data == null ? null : "mut-" + UUID.randomUUID());
    }
}
