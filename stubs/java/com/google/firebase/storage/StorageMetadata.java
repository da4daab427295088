// Stand-in for Firebase Storage's StorageMetadata: the content type (and size) of a stored object.
package com.google.firebase.storage;

public class StorageMetadata {

    String contentType;
    String path;
    long sizeBytes;

    public StorageMetadata() {
    }

    StorageMetadata(String path, String contentType, long sizeBytes) {
        this.path = path;
        this.contentType = contentType;
        this.sizeBytes = sizeBytes;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPath() {
        return path;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    /**
     * Only the content type can be set; Firebase's Builder also sets cache control, custom
     * metadata and more.
     */
    public static class Builder {

        private final StorageMetadata metadata = new StorageMetadata();

        public Builder() {
        }

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(metadata.path, metadata.contentType, metadata.sizeBytes);
        }
    }
}
