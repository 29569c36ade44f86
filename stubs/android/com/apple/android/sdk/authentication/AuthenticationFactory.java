// Stand-in for Apple's MusicKit for Android authentication library (Apple's sign-in service is not reachable here).
// The sign-in screen is not simulated: the app starts the built intent for a result, and whatever answers it with
// non-null data signs in with a fresh music user token (the replacement server accepts any non-blank token);
// null data means the user cancelled.
package com.apple.android.sdk.authentication;

import android.content.Context;

public final class AuthenticationFactory {
    private AuthenticationFactory() {}

    public static AuthenticationManager createAuthenticationManager(Context context) {
        return new AuthenticationManager(context.getApplicationContext());
    }
}
