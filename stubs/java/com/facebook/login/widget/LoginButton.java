// Stand-in for the Facebook SDK's LoginButton: a plain Button whose click ends a login at once,
// reported through the registered callback as an activity result would be. Tests choose the
// outcome with the static fields nextOutcome (CANCEL unless set) and nextUserId.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    public enum Outcome { SUCCESS, CANCEL, ERROR }

    /** For tests: how the next login ends. */
    public static volatile Outcome nextOutcome = Outcome.CANCEL;
    /** For tests: the Facebook user a successful login signs in; its token is "fb-token-" + the id. */
    public static volatile String nextUserId = "10000000001";

    private final List<String> permissions = new ArrayList<>();
    private CallbackManager callbackManager;
    private OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText() == null || getText().length() == 0) {
            setText("Continue with Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                logIn();
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setPermissions(String... permissions) {
        setPermissions(Arrays.asList(permissions));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void logIn() {
        final CallbackManager manager = callbackManager;
        if (manager == null) {
            return;
        }
        final Outcome outcome = nextOutcome;
        final Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (outcome == Outcome.SUCCESS) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(LoginManager.EXTRA_TOKEN, "fb-token-" + nextUserId);
            data.putExtra(LoginManager.EXTRA_USER_ID, nextUserId);
            data.putExtra(LoginManager.EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        } else if (outcome == Outcome.ERROR) {
            data.putExtra(LoginManager.EXTRA_ERROR, "Facebook login failed");
        }
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, code, data);
            }
        });
    }
}
