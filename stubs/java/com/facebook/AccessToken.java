// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in Facebook user, kept in
// memory; changing it notifies the tracking AccessTokenTrackers on the main looper.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions == null ? Collections.<String>emptySet() : new HashSet<>(permissions);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static boolean isCurrentAccessTokenActive() {
        return getCurrentAccessToken() != null;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
        }
        if (old != accessToken) {
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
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

    public Set<String> getPermissions() {
        return Collections.unmodifiableSet(permissions);
    }

    /**
     * Always false here, as no expiry is kept; the SDK's token reports expired once its expiration
     * time has passed.
     */
    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
