/*
 * Stand-in for xUtils 3's org.xutils.x (outside code, not served): x.http() makes the real HTTP
 * request on a background thread. A POST answers the body as a String; a GET with a save path
 * downloads to a file (reporting progress) and answers the File. Callbacks run on the main thread.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static final class HttpManager {
        private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        });
        private final Handler main = new Handler(Looper.getMainLooper());

        public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
            return start("POST", params, callback);
        }

        public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
            return start("GET", params, callback);
        }

        @SuppressWarnings("unchecked")
        private <T> Callback.Cancelable start(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            Task task = new Task();
            if (callback instanceof Callback.ProgressCallback) {
                ((Callback.ProgressCallback<T>) callback).onWaiting();
            }
            executor.execute(() -> {
                Object result = null;
                Throwable error = null;
                for (int attempt = 0; attempt <= params.getMaxRetryCount() && !task.cancelled; attempt++) {
                    try {
                        result = exchange(method, params, callback, task);
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                final Object answer = result;
                final Throwable failure = error;
                main.post(() -> {
                    if (task.cancelled) {
                        callback.onCancelled(new Callback.CancelledException("cancelled"));
                    } else if (failure != null) {
                        // isOnCallback is always false here, while xUtils passes true when the
                        // error was thrown in the app's own callback.
                        callback.onError(failure, false);
                    } else {
                        callback.onSuccess((T) answer);
                    }
                    callback.onFinished();
                });
            });
            return task;
        }

        private Object exchange(String method, RequestParams params, Callback.CommonCallback<?> callback, Task task) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if ("POST".equals(method)) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + params.getUri());
            }
            try (InputStream in = conn.getInputStream()) {
                if (params.getSaveFilePath() == null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    return body.toString("UTF-8");
                }
                File target = target(params, conn);
                long total = conn.getContentLengthLong();
                if (callback instanceof Callback.ProgressCallback) {
                    main.post(((Callback.ProgressCallback<?>) callback)::onStarted);
                }
                long current = 0;
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0 && !task.cancelled; ) {
                        out.write(buf, 0, n);
                        current += n;
                        if (callback instanceof Callback.ProgressCallback) {
                            final long done = current;
                            main.post(() -> ((Callback.ProgressCallback<?>) callback).onLoading(total, done, true));
                        }
                    }
                }
                return target;
            }
        }

        /** The save path as given, or, when it is a folder or auto-rename is on, the server's file name inside it. */
        private File target(RequestParams params, HttpURLConnection conn) {
            File path = new File(params.getSaveFilePath());
            if (!path.isDirectory() && !params.isAutoRename()) {
                path.getParentFile().mkdirs();
                return path;
            }
            File dir = path.isDirectory() ? path : path.getParentFile();
            dir.mkdirs();
            String name = null;
            String disposition = conn.getHeaderField("Content-Disposition");
            if (disposition != null && disposition.contains("filename=")) {
                name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            }
            if (name == null || name.isEmpty()) {
                name = new File(conn.getURL().getPath()).getName();
            }
            return new File(dir, name.isEmpty() ? "download" : name);
        }
    }

    private static final class Task implements Callback.Cancelable {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
