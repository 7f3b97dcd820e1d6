// Stand-in for the Facebook SDK's access token: no current token unless a test's own call sets one.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final long expiresAtMillis;

    public AccessToken(String token, String applicationId, String userId, long expiresAtMillis) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
