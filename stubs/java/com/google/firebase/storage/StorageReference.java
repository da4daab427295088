// Stand-in for Firebase Storage's StorageReference. putFile reads the Uri (file: directly, other
// schemes through the ContentResolver) on a background thread and stores the bytes: with the system
// property each.server set, by HTTP PUT <each.server>/<path> and getDownloadUrl() answers that URL;
// unset, in <java.io.tmpdir>/each-storage/<path> and getDownloadUrl() answers a file: URL.
// Listeners run on the main looper, as on a device.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageReference {

    // Metadata of the objects this process stored, by path.
    private static final Map<String, StorageMetadata> STORED = new HashMap<>();
    private static final ExecutorService UPLOADS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "storage-upload");
        t.setDaemon(true);
        return t;
    });

    private final FirebaseStorage storage;
    private final String path; // without leading or trailing "/"

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return new StorageReference(storage, sb.toString());
    }

    // "/" + the object path, e.g. "/Image/20240501/x.jpg".
    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    public UploadTask putFile(final Uri uri, final StorageMetadata metadata) {
        final TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        UPLOADS.execute(() -> {
            try {
                byte[] bytes = read(uri);
                String type = metadata != null && metadata.contentType != null ? metadata.contentType
                        : URLConnection.guessContentTypeFromName(getName());
                store(bytes, type);
                StorageMetadata stored = new StorageMetadata(path, type, bytes.length);
                synchronized (STORED) {
                    STORED.put(path, stored);
                }
                source.setResult(new UploadTask.TaskSnapshot(this, stored, bytes.length));
            } catch (StorageException e) {
                source.setException(e);
            } catch (Exception e) {
                source.setException(new StorageException(StorageException.ERROR_UNKNOWN, 0,
                        "An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
            }
        });
        return new UploadTask(source.getTask());
    }

    // Fails with ERROR_OBJECT_NOT_FOUND unless an object is stored at this path.
    public Task<StorageMetadata> updateMetadata(StorageMetadata metadata) {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        StorageMetadata stored;
        synchronized (STORED) {
            stored = STORED.get(path);
            // Lookup is local: paths this process uploaded, or, with no server, a file under the
            // temp folder. Firebase asks the service, so it finds objects uploaded elsewhere.
            if (stored == null && server() == null && localFile().isFile()) {
                stored = new StorageMetadata(path, URLConnection.guessContentTypeFromName(getName()), localFile().length());
            }
            if (stored != null) {
                if (metadata != null && metadata.contentType != null) {
                    // Only the content type is merged; Firebase also updates cache control, custom
                    // metadata and other fields set.
                    stored = new StorageMetadata(path, metadata.contentType, stored.sizeBytes);
                }
                STORED.put(path, stored);
            }
        }
        if (stored == null) {
            source.setException(StorageException.notFound());
        } else {
            source.setResult(stored);
        }
        return source.getTask();
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        String server = server();
        if (server != null) {
            // With a server set, the URL is answered without checking that the object exists;
            // Firebase fails with ERROR_OBJECT_NOT_FOUND for a missing object.
            source.setResult(Uri.parse(server + "/" + encodedPath()));
        } else if (localFile().isFile()) {
            source.setResult(Uri.fromFile(localFile()));
        } else {
            source.setException(StorageException.notFound());
        }
        return source.getTask();
    }

    @Override
    public String toString() {
        // The bucket name is fixed; Firebase uses the project's storage bucket.
        return "gs://each/" + path;
    }

    private void store(byte[] bytes, String type) throws IOException, StorageException {
        String server = server();
        if (server == null) {
            File file = localFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + encodedPath()).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                // 401 maps to ERROR_NOT_AUTHORIZED here; Firebase reports 401 as
                // ERROR_NOT_AUTHENTICATED, a code this stub lacks.
                int error = code == 404 ? StorageException.ERROR_OBJECT_NOT_FOUND
                        : code == 401 || code == 403 ? StorageException.ERROR_NOT_AUTHORIZED : StorageException.ERROR_UNKNOWN;
                throw new StorageException(error, code, "The server has terminated the upload session", null);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(Uri uri) throws IOException {
        InputStream in;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // The application, as Firebase holds it from its start.
    private static Context context() throws IOException {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException("No application context", e);
        }
    }

    private static String server() {
        String server = System.getProperty("each.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private File localFile() {
        return new File(new File(System.getProperty("java.io.tmpdir"), "each-storage"), path);
    }

    // Each path segment percent-encoded outside A-Z a-z 0-9 - . _ ~
    private String encodedPath() {
        StringBuilder sb = new StringBuilder();
        for (byte b : path.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~' || c == '/') {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
