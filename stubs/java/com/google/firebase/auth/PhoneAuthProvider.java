// Stand-in for Firebase Auth's PhoneAuthProvider: verifyPhoneNumber "sends" the code held in
// PhoneAuthProvider.smsCode (a test reads it there); any other code fails. Callbacks run on the main looper.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";

    /** The code every verification sends; tests read it (or set another). */
    public static volatile String smsCode = "123456";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores auth and returns the one shared instance; Firebase gives each FirebaseAuth its own
     * provider.
     */
    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * No SMS goes out, the activity is ignored and onVerificationCompleted is never called here;
     * Firebase may call it on instant verification or auto-retrieval.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect. Please enter the phone number in a format "
                                    + "that can be parsed into E.164 format. E.164 phone numbers are written in the format "
                                    + "[+][country code][subscriber number including area code]. [ Invalid format. ]"));
                }
            });
            return;
        }
        final String verificationId = FirebaseAuth.getInstance().startVerification(phoneNumber);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeAutoRetrievalTimeOut(verificationId);
            }
        }, unit.toMillis(timeout));
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
