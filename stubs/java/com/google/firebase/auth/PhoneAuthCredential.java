// Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the SMS code typed.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    final String verificationId;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, smsCode);
        this.verificationId = verificationId;
    }

    public String getSmsCode() {
        return secret;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId + "}";
    }
}
