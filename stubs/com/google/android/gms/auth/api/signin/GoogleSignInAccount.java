// Stand-in for Play services' signed-in Google account: id token and expiry (seconds).
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public final class GoogleSignInAccount implements Serializable {
    private final String idToken;
    private final long expirationTimeSecs;

    public GoogleSignInAccount(String idToken, long expirationTimeSecs) {
        this.idToken = idToken;
        this.expirationTimeSecs = expirationTimeSecs;
    }

    public String getIdToken() {
        return idToken;
    }

    public long getExpirationTimeSecs() {
        return expirationTimeSecs;
    }
}
