package com.symera.tabu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the game screens.
 */
public class PublicMethods {

	/**
	 * Sends params to url, in the body for "POST" and in the query for any other method, and
	 * returns the answer as a JSON object. A failed request or an answer that is not JSON throws.
	 */
	public static JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) throws IOException, JSONException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair p : params) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		boolean post = method.equals("POST");
		if (!post && query.length() > 0)
			url += "?" + query;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
