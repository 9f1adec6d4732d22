/*
 * Stand-in for Alibaba's anet.channel.Session (outside code, not served): one plain HTTP
 * exchange with the request's URL through HttpURLConnection, reported to a callback.
 */
package anet.channel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anet.channel.bytes.ByteArrayPool;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

public class Session {
	/** Status given to onFinish when the exchange fails with an exception. */
	public static final int ERROR_EXCEPTION = -101;

	public interface Callback {
		void onResponseCode(int code, Map<String, List<String>> headers);

		void onDataReceive(ByteArray data, int total);

		void onFinish(int code, String msg, RequestStatistic statistic);
	}

	/** Sends the request and reports status and headers, each body chunk, then the end. */
	public void request(String method, HttpUrl url, Map<String, String> headers, byte[] body,
			int connectTimeout, int readTimeout, RequestStatistic statistic, Callback callback) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.urlString()).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			statistic.statusCode = code;
			callback.onResponseCode(code, conn.getHeaderFields());
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				int total = conn.getContentLength();
				ByteArray data = ByteArrayPool.Holder.INSTANCE.retrieve(2048);
				while (data.readFrom(in) != -1) {
					statistic.recDataSize += data.getDataLength();
					callback.onDataReceive(data, total);
					data = ByteArrayPool.Holder.INSTANCE.retrieve(2048);
				}
				in.close();
			}
			statistic.rspEnd = System.currentTimeMillis();
			callback.onFinish(code, conn.getResponseMessage(), statistic);
		} catch (Exception e) {
			statistic.rspEnd = System.currentTimeMillis();
			statistic.statusCode = ERROR_EXCEPTION;
			callback.onFinish(ERROR_EXCEPTION, e.toString(), statistic);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
