// Stand-in for Firebase Storage's StorageException: the failure of an upload or a lookup.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    /**
     * Only three of Firebase's codes exist here; ERROR_CANCELED, ERROR_QUOTA_EXCEEDED and others
     * are absent.
     */
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_NOT_AUTHORIZED = -13021;

    private final int errorCode;
    private final int httpResultCode;

    StorageException(int errorCode, int httpResultCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.httpResultCode = httpResultCode;
    }

    static StorageException notFound() {
        return new StorageException(ERROR_OBJECT_NOT_FOUND, 404, "Object does not exist at location.", null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpResultCode() {
        return httpResultCode;
    }
}
