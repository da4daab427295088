// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (e-mail or phone already used).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}
