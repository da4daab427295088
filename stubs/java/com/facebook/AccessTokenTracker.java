// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current token
// while tracking (tracking starts in the constructor, as in the SDK).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKING = new ArrayList<>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (TRACKING) {
            if (!TRACKING.contains(this)) {
                TRACKING.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (TRACKING) {
            TRACKING.remove(this);
        }
    }

    public boolean isTracking() {
        synchronized (TRACKING) {
            return TRACKING.contains(this);
        }
    }

    static void notifyChanged(final AccessToken oldToken, final AccessToken newToken) {
        final List<AccessTokenTracker> trackers;
        synchronized (TRACKING) {
            trackers = new ArrayList<>(TRACKING);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final AccessTokenTracker tracker : trackers) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (tracker.isTracking()) {
                        tracker.onCurrentAccessTokenChanged(oldToken, newToken);
                    }
                }
            });
        }
    }
}
