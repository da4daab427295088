// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (unknown or disabled user).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
