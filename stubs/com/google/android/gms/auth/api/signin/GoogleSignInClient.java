// Stand-in for Play services' sign-in client: the sign-in intent, sign-out and revoke clear the
// signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("serverClientId", options.serverClientId);
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }

    public void revokeAccess() {
        GoogleSignIn.lastAccount = null;
    }
}
