// Stand-in for play-services-auth's GoogleSignInOptions (see GoogleSignIn); the local sign-in grants every request.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}

    /**
     * Ignores every argument, where the real builder records each request.
     */
    public static final class Builder {
        public Builder(GoogleSignInOptions options) {}
        public Builder requestScopes(Scope scope, Scope... scopes) { return this; }
        public Builder requestServerAuthCode(String serverClientId) { return this; }
        public Builder requestEmail() { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
