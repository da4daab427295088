// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (wrong password, bad code).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}
