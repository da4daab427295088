// Stand-in for Firebase Storage: a file put at path P goes by HTTP PUT to <each.server>/<P> (system
// property each.server), or without the setting into <java.io.tmpdir>/each-storage/<P>. See StorageReference.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
