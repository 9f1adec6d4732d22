/*
 * Each call to exchange posts one envelope over HTTP and reads the whole answer into memory. Every
 * failure collapses to null, so callers cannot tell a block, a bad status or a network error
 * apart. init may be skipped; without a config nothing is ever blocked.
 */
package device.identity;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Exchanges an enveloped report with the log server: posts it and gives back the server's
 * encoded answer.
 */
public class LogCodec {
    static final String LOG_URL = "http://alog.log-server.example/app_logs";

    final Context context;
    private ReportConfig config;

    public LogCodec(Context context) {
        this.context = context;
    }

    public void init(ReportConfig config) {
        this.config = config;
    }

    /** The server's answer to the envelope; null when reporting is blocked or no answer came. */
    public byte[] exchange(byte[] envelope) {
        // The block check runs before any connection is opened, so a blocked send costs no network
        // traffic.
        if (config != null && config.isBlocked()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(LOG_URL).openConnection();
            // 10 s to connect and 30 s per read, so a stalled exchange ends with an exception and
            // therefore null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(envelope);
            // The request body is closed before getResponseCode, which sends the request and waits
            // for the status.
            out.close();
            // Any status but 200, including another 2xx, counts as no answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return FileUtils.readBytes(in);
            } finally {
                FileUtils.closeQuietly(in);
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is dropped in every case, after the answer has been read or
                // abandoned.
                conn.disconnect();
            }
        }
    }
}
