/*
 * Performs blocking HTTP GET and POST calls and returns the body as UTF-8 text, or null for any
 * status outside 200–299, any I/O error or any runtime exception. Both entry points go through
 * `call`. It encodes the parameters once and rewrites the address through `address`. It then
 * appends the query to the URL for GET or writes it as a form body for POST. `address` reads the
 * `each.server` property on every call, so a change takes effect on the next request.
 */
package com.ralmelor.each.Manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking web service calls for the ApiManager tasks. Each returns the response body, or null
 * when the request fails. The system property each.server, when set, redirects the app's addresses.
 */
public class ApiCall {
    /**
     * The same 15 s limit applies to connecting and to each blocking read. A timeout throws an
     * `IOException`, which ends in null.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String API_BASE = "https://service.example";

    /**
     * Sends the parameters as a URL-encoded query string in a GET request.
     */
    static String getWebserviceCall(String url, LinkedHashMap<String, String> parameter) {
        return call(url, false, parameter);
    }

    /**
     * Sends the parameters form-encoded (UTF-8) in a POST request.
     */
    static String postWebserviceCall(String url, LinkedHashMap<String, String> parameter) {
        return call(url, true, parameter);
    }

    /**
     * Unset each.server: url unchanged. Set: a leading https://service.example or the origin of
     * ApiManagerVariable.currentServerUrl is replaced by its value.
     */
    public static String address(String url) {
        String server = System.getProperty("each.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        // The trailing slash is dropped so that `server` + `tail` does not produce a double slash,
        // since `tail` starts with '/'.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // `currentServerUrl` is parsed on every call. A value `URI.create` rejects throws
        // `IllegalArgumentException`, which `call` catches and turns into null. `getRawAuthority`
        // keeps any port, so a base matches only on the same host and port.
        URI current = URI.create(ApiManagerVariable.currentServerUrl);
        for (String base : new String[]{API_BASE, current.getScheme() + "://" + current.getRawAuthority()}) {
            // Only a whole host matches: https://service.example.org is left alone.
            String tail = url.startsWith(base) ? url.substring(base.length()) : null;
            // For example, with `each.server` set to S, the base followed by "/a?b" becomes S +
            // "/a?b". The base followed by ".org/a" is not a whole-host match and is returned
            // unchanged.
            if (tail != null && (tail.isEmpty() || tail.startsWith("/") || tail.startsWith("?"))) {
                return server + tail;
            }
        }
        return url;
    }

    /**
     * Joins entries in map iteration order (insertion order for a `LinkedHashMap`) as UTF-8 form
     * encoding. A null value becomes an empty value, and a null or empty map gives "". For
     * example, {q: "a b", n: null} gives q=a+b&n=.
     */
    private static String encode(Map<String, String> parameter) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (parameter != null) {
            for (Map.Entry<String, String> e : parameter.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String call(String url, boolean post, Map<String, String> parameter) {
        HttpURLConnection conn = null;
        try {
            String query = encode(parameter);
            String target = address(url);
            // If the target already has a '?', the parameters are added with '&'. An empty query
            // leaves the URL untouched.
            if (!post && !query.isEmpty()) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(post ? "POST" : "GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (post) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The Content-Length comes from the encoded byte count, so multi-byte UTF-8 text
                // is sized correctly. The body is fully written before the status is read.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // A non-2xx status returns null without reading the error body.
            if (status < 200 || status >= 300) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // The connection is released on every path, including the early null returns and
            // caught exceptions.
            if (conn != null) conn.disconnect();
        }
    }
}
