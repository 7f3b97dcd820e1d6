// Stand-in for Play services' GoogleSignIn (no sign-in service here): no account unless a test's
// own call sets one; a result without an account answers "cancelled" (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra("googleSignInAccount");
        if (account == null) {
            return Task.forException(new ApiException(12501, "Sign in cancelled"));
        }
        lastAccount = account;
        return Task.forResult(account);
    }
}
