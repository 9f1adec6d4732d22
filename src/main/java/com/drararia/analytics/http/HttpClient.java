/*
 * Blocking HTTP helpers that return an HttpResponse instead of throwing on network errors. get and
 * post share execute, which opens a connection, optionally writes a UTF-8 form body and reads the
 * answer as UTF-8 text. download streams the body to a file in 8 KB chunks and reports to a
 * ProgressCallback that can stop it. A statusCode of -1 means an I/O failure or a cancelled
 * download. Each call opens and disconnects its own connection, so no state is shared between
 * calls.
 */
package com.drararia.analytics.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP over HttpURLConnection. Params go as a form (get: in the query); a value that is a
 * map, a list, an array or a JSON value is sent as its JSON text.
 */
public class HttpClient {

    /**
     * In milliseconds, applied both to connecting and to each read, so a stalled server fails
     * after 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static class HttpResponse {
        /** The HTTP status, -1 when no answer came. */
        public int statusCode = -1;
        /** The answer's body. */
        public String result;
        /** Where download saved the file. */
        public String filePath;
    }

    public static HttpResponse get(String url, Map params) {
        String query = encode(params);
        if (query.length() > 0) {
            // The query is joined to any existing one: a URL ending "p?a=1" with {"b":"2"} becomes
            // "p?a=1&b=2".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return execute(url, null);
    }

    public static HttpResponse post(String url, Map params) {
        // A null or empty map still sends a POST with an empty body, because encode returns ""
        // rather than null.
        return execute(url, encode(params));
    }

    /** Posts the params as a form, as post does. */
    public static HttpResponse request(String url, Map params) {
        return post(url, params);
    }

    /**
     * Saves url to filePath (a directory takes the url's file name), telling cb the progress.
     */
    public static HttpResponse download(String url, String filePath, ProgressCallback cb) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            response.statusCode = conn.getResponseCode();
            if (response.statusCode != 200) {
                // Any non-200 answer, other 2xx codes included, ends here with the error body and
                // no file written.
                response.result = read(conn.getErrorStream());
                return response;
            }
            File file = new File(filePath);
            // A directory path takes the last segment of the URL path, so directory d with URL
            // path /a/b.apk saves to d/b.apk.
            if (file.isDirectory()) {
                String name = new URL(url).getPath();
                file = new File(file, name.substring(name.lastIndexOf('/') + 1));
            }
            // getContentLength is -1 when the server sends no length, so total may be -1 in
            // progress calls.
            long total = conn.getContentLength();
            long progress = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked before each chunk is written, so only the chunks
                    // already written exist until the file is deleted below.
                    if (cb != null && cb.isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    progress += n;
                    if (cb != null) {
                        cb.onProgress(progress, total, false);
                    }
                }
            }
            // A cancelled download deletes the partial file and reports -1, the same as an I/O
            // failure.
            if (cb != null && cb.isCancelled()) {
                file.delete();
                response.statusCode = -1;
                return response;
            }
            response.filePath = file.getAbsolutePath();
            if (cb != null) {
                // The final call passes complete as true, and an unknown total is replaced by the
                // bytes received: 5000 bytes of total -1 is reported as 5000 of 5000.
                cb.onProgress(progress, total < 0 ? progress : total, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.statusCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static HttpResponse execute(String url, String form) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // A non-null form means POST; a null form leaves HttpURLConnection's default, GET.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            response.statusCode = conn.getResponseCode();
            // Statuses below 400 are read from the input stream and others from the error stream,
            // so a 404's body still lands in result.
            response.result = read(response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
            response.statusCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when there is no body, and that case yields an empty string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static String encode(Map params) {
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Object value = entry.getValue();
                // JSONObject.wrap turns maps into JSONObject and collections and arrays into
                // JSONArray, and leaves strings and numbers as they are; when it returns null, the
                // value itself is used. So {"ids": [1,2]} encodes as ids=%5B1%2C2%5D.
                Object json = JSONObject.wrap(value);
                // A null value is sent as an empty string, e.g. k=.
                String text = value == null ? "" : String.valueOf(json == null ? value : json);
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(text, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return form.toString();
    }
}
