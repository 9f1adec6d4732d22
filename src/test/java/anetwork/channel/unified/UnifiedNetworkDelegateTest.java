/*
 * Runs the HTTP delegate and adapter against a local server. /echo reflects the method, raw query
 * and body, so each assertion shows where the params ended up. /broken cuts the connection after a
 * partial body, and bad URLs and a null request check the negative error codes.
 */
package anetwork.channel.unified;

import static org.junit.Assert.*;

import android.os.RemoteException;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anetwork.channel.Param;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.entity.NamedValue;
import anetwork.channel.http.HttpNetworkAdapter;
import anetwork.channel.http.HttpNetworkDelegate;

@RunWith(RobolectricTestRunner.class)
public class UnifiedNetworkDelegateTest {
	private static HttpServer server;
	private static String base;

	/** /echo answers "METHOD query body" with an Echo header; /broken sends a chunk, then drops the connection. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 asks for a free port on the loopback address; base is built from the bound port
		// after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			String in = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + in).getBytes("UTF-8");
			ex.getResponseHeaders().add("Echo", ex.getRequestMethod());
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/broken", ex -> {
			// A length of 0 means a chunked body, so the thrown exception leaves the response
			// unfinished.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("partial".getBytes());
			ex.getResponseBody().flush();
			throw new IOException("the server drops the connection mid-body");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * Each request gets the given params as NamedValues, and the fixed seqNo "test".
	 */
	private static ParcelableRequest request(String path, String method, Param... params) {
		ParcelableRequest r = new ParcelableRequest();
		r.url = base + path;
		r.method = method;
		r.seqNo = "test";
		r.params = new ArrayList<>(Arrays.asList(params));
		return r;
	}

	private static HttpNetworkDelegate delegate() {
		return new HttpNetworkDelegate(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sendReturnsStatusHeadersBodyAndStatistics() {
		// POST params go into a form-encoded body: "a b" becomes a+b, a null value becomes "n=",
		// and the query stays null.
		NetworkResponse r = delegate().send(request("/echo", "POST", new NamedValue("q", "a b"), new NamedValue("n", null)));
		assertEquals(200, r.getStatusCode());
		assertEquals("POST null q=a+b&n=", new String(r.getBytedata()));
		assertEquals(Arrays.asList("POST"), r.getConnHeadFields().get("Echo"));
		assertEquals(200, r.getStatisticData().resultCode);
		// The statistics report the byte length of the body received.
		assertEquals(r.getBytedata().length, r.getStatisticData().totalSize);
		assertFalse(r.getStatisticData().isSpdy);
	}

	/**
	 * Records what the async listener receives: the status, each data chunk's index and bytes,
	 * whether a stream was handed over, and the finish event. The latch opens on finish.
	 */
	static class Recorder implements ParcelableNetworkListener {
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final List<Integer> indexes = new ArrayList<>();
		final CountDownLatch done = new CountDownLatch(1);
		int code;
		boolean streamGot;
		DefaultFinishEvent finish;

		public void onResponseCode(int code, Map<String, List<String>> headers) {
			this.code = code;
		}

		public void onDataReceived(DefaultProgressEvent e) {
			indexes.add(e.getIndex());
			body.write(e.getBytedata(), 0, e.getSize());
		}

		public void onInputStreamGet(ParcelableInputStream in) {
			streamGot = true;
		}

		public void onFinished(DefaultFinishEvent e) {
			finish = e;
			done.countDown();
		}
	}

	@Test
	public void sendAsyncDeliversDataEventsInOrderThenFinish() throws Exception {
		// 5000 characters in the query make a body big enough to arrive in at least three data
		// events.
		char[] big = new char[5000];
		Arrays.fill(big, 'x');
		Recorder rec = new Recorder();
		ParcelableFuture future = delegate().sendAsync(request("/echo", "GET", new NamedValue("v", new String(big))), rec);
		assertTrue(rec.done.await(10, TimeUnit.SECONDS));
		assertEquals(200, rec.code);
		// A GET carries the params in the query, so the echoed body is empty and the text ends in
		// a space.
		assertEquals("GET v=" + new String(big) + " ", rec.body.toString());
		// Data events are numbered from 1 in order of arrival.
		assertEquals(Arrays.asList(1, 2, 3), rec.indexes.subList(0, 3));
		// With a listener, the data arrives as events and no stream is handed over.
		assertFalse(rec.streamGot);
		assertEquals(200, rec.finish.getHttpCode());
		assertEquals(rec.body.size(), rec.finish.getStatisticData().totalSize);
		assertTrue(rec.finish.getStatisticData().oneWayTime >= 0);
		// The future may finish a little after onFinished, so it is polled for up to 2 s.
		for (int i = 0; i < 100 && !future.isDone(); i++) {
			Thread.sleep(20);
		}
		assertTrue(future.isDone());
	}

	@Test
	public void connectGivesStatusHeadersAndStream() throws Exception {
		Connection conn = new HttpNetworkAdapter(RuntimeEnvironment.getApplication()).connect(request("/echo", "GET", new NamedValue("k", "v")));
		assertEquals(200, conn.getStatusCode());
		assertEquals(Arrays.asList("GET"), conn.getConnHeadFields().get("Echo"));
		ParcelableInputStream in = conn.getInputStream();
		// "GET k=v " is 8 bytes.
		assertEquals(8, in.length());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 3-byte buffer forces reads of 3, 3 and 2 bytes, then -1.
		byte[] buf = new byte[3];
		for (int n; (n = in.readArray(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		assertEquals("GET k=v ", out.toString());
		assertEquals(200, conn.getStatisticData().resultCode);
	}

	@Test
	public void failureMidBodyDropsBodyAndHeaders() {
		NetworkResponse r = delegate().send(request("/broken", "GET"));
		// The 200 already sent does not count; the failed read turns the status negative and
		// clears the body and headers.
		assertTrue(r.getStatusCode() < 0);
		assertNull(r.getBytedata());
		assertNull(r.getConnHeadFields());
		assertEquals(r.getStatusCode(), r.getStatisticData().resultCode);
	}

	@Test
	public void badRequestsMapToErrorCodes() throws Exception {
		ParcelableRequest ftp = request("", "GET");
		ftp.url = "ftp://127.0.0.1/x";
		NetworkResponse r = delegate().send(ftp);
		// A non-HTTP scheme gives -103 on send. The description starts with "|", while sendAsync
		// throws a RemoteException with the bare message.
		assertEquals(-103, r.getStatusCode());
		assertEquals("|invalid url: ftp://127.0.0.1/x", r.getDesc());
		assertNull(r.getBytedata());
		try {
			delegate().sendAsync(ftp, new Recorder());
			fail();
		} catch (RemoteException e) {
			assertEquals("invalid url: ftp://127.0.0.1/x", e.getMessage());
		}
		// A null request gives -201.
		assertEquals(-201, delegate().send(null).getStatusCode());
	}
}
