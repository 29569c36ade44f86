// Stand-in for MusicKit's AuthIntentBuilder (see AuthenticationFactory).
package com.apple.android.sdk.authentication;

import android.content.Context;
import android.content.Intent;

public class AuthIntentBuilder {
    private final Context context;

    AuthIntentBuilder(Context context) { this.context = context; }

    public Intent build() {
        // Targets this app itself, not Apple's sign-in.
        return new Intent("com.apple.android.sdk.authentication.SIGN_IN").setPackage(context.getPackageName());
    }
}
