/*
 * Sends one form-encoded UTF-8 POST per start() call, each on a new thread, and reports the
 * outcome to an IHttpListener on that thread. start() encodes the current params into a body
 * before the thread begins. post() writes the body with a fixed length and reads the reply as
 * UTF-8 on any 2xx status. A non-2xx status, a timeout or another I/O failure becomes a user
 * message. The connection is disconnected before the listener runs; handleError gets the message
 * if one was set, and otherwise decode gets the body.
 */
package win.wincomm.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 以表单（UTF-8, application/x-www-form-urlencoded）POST 到 url，
 * 在新线程里请求，应答正文交给 listener.decode，出错提示交给 listener.handleError。
 * start() 可反复调用，每次发送当时设置的参数。
 */
public class HttpConnectPost {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final String url;
	private final IHttpListener listener;
	/**
	 * setParams replaces the reference without copying, so changes the caller makes to its list
	 * before start() are included in the body.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public HttpConnectPost(String url, IHttpListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	/** 开一个新线程发送请求 */
	public void start() {
		// The body is built on the caller's thread, so a setParams call made after start() does
		// not change a request already under way.
		final String body = formBody(params);
		new Thread(new Runnable() {
			public void run() {
				post(body);
			}
		}).start();
	}

	private void post(String body) {
		String result = null;
		String error = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] data = body.getBytes("UTF-8");
			// Fixed-length streaming sends a Content-Length header and avoids buffering the body.
			// It has to be set before getOutputStream() is called.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int status = conn.getResponseCode();
			// Any 2xx status counts as success. Any other status, for example 503, gives the busy
			// message with that code.
			if (status / 100 == 2) {
				result = read(conn.getInputStream());
			} else {
				error = "服务器繁忙（" + status + "），请稍后再试";
			}
		} catch (SocketTimeoutException e) {
			// Timeouts are caught ahead of the general IOException below, as Java requires for a
			// subclass, so they get their own message.
			error = "网络连接超时，请稍后再试";
		} catch (IOException e) {
			error = "无法连接服务器，请检查网络";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The listener runs on the network thread. An IOException it throws is printed and then
		// dropped.
		try {
			if (error != null) {
				listener.handleError(error);
			} else {
				listener.decode(result);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String formBody(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair p : params) {
				// The ampersand separates pairs, so it is added only before the second and later
				// pairs.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				// A null value is sent as "name=" with an empty value.
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			// UTF-8 总是可用
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		try {
			// The whole reply is held in memory before it is decoded as UTF-8. The finally block
			// closes the stream even when a read fails.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
