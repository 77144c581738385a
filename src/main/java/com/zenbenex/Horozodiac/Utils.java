package com.zenbenex.Horozodiac;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class Utils {

	/** The device's Google account name, or null when it has none. */
	public static String getEmail(Context context) {
		// Only the first Google account is used when there are several.
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0) {
			return null;
		}
		return accounts[0].name;
	}

	/** Posts the pairs form-encoded (pairs without a value are left out) and returns the response
	 * body, or null when the request fails. */
	public static String PostData(String url, List<NameValuePair> nameValuePairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				// A null value drops the whole pair, name included, so the server sees it as
				// absent.
				if (pair.getValue() != null) {
					// Example: a=1 and b="x y" give a=1&b=x+y.
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Writing a body makes the request a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return ReadBody(conn);
		} catch (Exception ex) {
			return null;
		}
	}

	/** The body of a successful response, or null for any other status. */
	static String ReadBody(HttpURLConnection conn) throws Exception {
		// Any status but 200, other 2xx codes included, gives null and the body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read never returns 0 for a non-empty buffer, so the loop ends only at the end of the
		// stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
