/*
 * Sends a form-encoded POST and returns the reply body as text. Each name and value is URL-encoded
 * as UTF-8 and joined with '&', then written as the request body under 30-second connect and read
 * limits. Any status other than 200 throws an Exception carrying that code, and the connection is
 * disconnected on every path.
 */
package include;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts form fields to the server and gives back the reply body.
 */
public class CustomHTTPClient {
	
	/**
	 * In milliseconds: 30 * 1000 = 30000, used as both the connect limit and the read limit.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;
	
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0) form.append('&');
			// A null value is sent as empty text, so the pair ("a", null) becomes "a=".
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
