// Stand-in for Firebase Auth's FirebaseUser: one account of the in-memory store in FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    final String uid;
    final String email;
    String password;
    String phoneNumber;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    // E.164, e.g. "+886912345678"; null until a phone number is linked.
    public String getPhoneNumber() {
        return phoneNumber;
    }

    // Links the verified number to this account; fails on a wrong code or a number another account holds.
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        return FirebaseAuth.getInstance().linkPhone(this, credential);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + "}";
    }
}
