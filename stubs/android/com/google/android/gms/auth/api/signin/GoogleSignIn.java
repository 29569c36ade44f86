// Stand-in for Google Sign-In of play-services-auth (the Google sign-in service is not reachable here). The sign-in
// screen is not simulated: the app starts GoogleSignInClient.getSignInIntent() for a result, and whatever answers it
// with a non-null data Intent signs in the local account below, which carries a fresh server auth code for the
// replacement server to exchange; null data means the user cancelled. The account is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;
    private static Context context;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        GoogleSignIn.context = context.getApplicationContext();
        return new GoogleSignInClient(GoogleSignIn.context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email, prefs.getString("displayName", null), null);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        GoogleSignInAccount account = new GoogleSignInAccount("user@example.com", "Example User", "4/" + UUID.randomUUID());
        prefs(context).edit().putString("email", account.getEmail()).putString("displayName", account.getDisplayName()).apply();
        return Tasks.forResult(account);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
