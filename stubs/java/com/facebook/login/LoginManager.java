// Stand-in for the Facebook SDK's LoginManager: reads a login activity result (see LoginButton,
// which produces one) into the registered FacebookCallback, and logs out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {

    /** Extras of the stand-in's login result: the token, the user id, the permissions, or an error. */
    public static final String EXTRA_TOKEN = "com.facebook.login.stand_in.token";
    public static final String EXTRA_USER_ID = "com.facebook.login.stand_in.user_id";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.stand_in.permissions";
    public static final String EXTRA_ERROR = "com.facebook.login.stand_in.error";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * Only clears the current access token, whereas the SDK's logOut also clears the current
     * Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            if (callback != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            }
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_TOKEN)) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String[] permissions = data.getStringArrayExtra(EXTRA_PERMISSIONS);
        HashSet<String> granted = new HashSet<>(permissions == null ? Collections.<String>emptyList() : Arrays.asList(permissions));
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), "stand-in-app",
                data.getStringExtra(EXTRA_USER_ID), granted);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, granted, new HashSet<String>()));
        }
        return true;
    }
}
