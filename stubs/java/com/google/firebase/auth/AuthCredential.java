// Stand-in for Firebase Auth's AuthCredential: a provider id and the token or code it carries.
package com.google.firebase.auth;

public abstract class AuthCredential {

    final String provider;
    final String secret;

    AuthCredential(String provider, String secret) {
        this.provider = provider;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return provider;
    }
}
