/*
 * Opens an HttpURLConnection from the request and copies the method, cache use, headers and body
 * onto it. It then reads the reply into NSData on the calling thread.
 */
package com.welteno.mocha;

import com.welteno.mocha.support.Out;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection and waits for the whole reply.
 */
public class NSURLConnection extends NSObject {
	/**
	 * Returns the body, or null when nothing could be read; the status goes to response (if the
	 * server answered) and a failure to error.
	 */
	public static NSData sendSynchronousRequestReturningResponseAndError(NSURLRequest request, Out<NSURLResponse> response, Out<NSError> error) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) request.URL().toURL().openConnection();
			conn.setRequestMethod(request.HTTPMethod());
			// Caches are allowed for every policy except ReloadIgnoringLocalAndRemoteCacheData.
			conn.setUseCaches(request.cachePolicy() != NSURLRequest.CachePolicy.ReloadIgnoringLocalAndRemoteCacheData);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			for (Map.Entry<String, String> header : request.allHTTPHeaderFields().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = request.HTTPBody();
			if (body != null) {
				conn.setDoOutput(true);
				// Fixed-length mode streams the body without buffering it and sets Content-Length
				// to body.length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Sends the request if it has not gone yet and blocks until the status line arrives.
			int status = conn.getResponseCode();
			if (response != null) {
				response.setValue(new NSHTTPURLResponse(status));
			}
			// A status of 400 or above reads the error stream, so a 404 page body is still
			// returned as data. A missing stream returns null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return NSData.dataWithBytesNoCopy(bytes.toByteArray());
		} catch (IOException e) {
			if (error != null) {
				error.setValue(NSError.errorWithException(e));
			}
			return null;
		} finally {
			// Runs on every path, including the early null return, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
