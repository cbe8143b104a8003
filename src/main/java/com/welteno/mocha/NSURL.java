/*
 * Wraps an immutable android.net.Uri and answers NSURL-style queries from it. Factories turn
 * strings, java.net.URI values or file paths into text that is parsed once into the Uri. The part
 * accessors return the encoded form and give "" for a missing part, with port() returning null
 * instead. fullURL reassembles the parts, and fullURLMinusFragment cuts the fragment back off that
 * result.
 */
package com.welteno.mocha;

import android.net.Uri;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Using Uri as a backend to mimic iOS NSURL
 * 
 */
public class NSURL extends NSObject {
	private final Uri uri;
	
	private NSURL(String uriString) {
		this.uri = Uri.parse(uriString);
	}
	
	// Factory methods
	public static NSURL URLWithString(String str) {
		return new NSURL(str);
	}
	
	public static NSURL URLWithURI(URI uri) {
		return new NSURL(uri.toString());
	}
	
	public static NSURL fileURLWithPath(String file) {
		// The path gets the file scheme, e.g. "/a/b.txt" gives "file:///a/b.txt".
		return NSURL.URLWithString(Uri.fromFile(new File(file)).toString());
	}
	
	// NSURL-like Methods
	public String absoluteString() {
		return this.toString();
	}
	
	public String description() {
		return this.toString();
	}
	
	public String fragment() {
		String fragment = uri.getEncodedFragment();
		return fragment == null ? "" : fragment;
	}
	
	public String fullURL() {
		StringBuilder fullURL = new StringBuilder();
		fullURL.append(this.scheme() + "://");
		fullURL.append(this.host());
		Integer port = this.port();
		if (port != null) {
			fullURL.append(":" + port.toString());
		}
		String path = this.path();
		if (path.length() > 0) {
			fullURL.append(path);
		}
		String query = this.query();
		if (query.length() > 0) {
			fullURL.append("?" + query);
		}
		String fragment = this.fragment();
		if (fragment.length() > 0) {
			fullURL.append("#" + fragment);
		}
		return fullURL.toString();
	}
	
	public String fullURLMinusFragment() {
		String full = fullURL();
		String fragment = fragment();
		if (fragment.length() > 0) {
			// Remove fragment and its hash
			full = full.substring(0, full.length() - fragment.length() - 1);
		}
		return full;
	}
	
	public String host() {
		String host = uri.getHost();
		return host == null ? "" : host;
	}
	
	public String path() {
		String path = uri.getEncodedPath();
		return path == null ? "" : path;
	}
	
	public Integer port() {
		int port = uri.getPort();
		// Uri reports -1 when no port is given, which becomes null.
		return port != -1 ? Integer.valueOf(port) : null;
	}
	
	public String query() {
		String query = uri.getEncodedQuery();
		return query == null ? "" : query;
	}
	
	public String resourceSpecifier() {
		String resourceSpecifier = uri.getEncodedSchemeSpecificPart();
		if (uri.getEncodedFragment() != null) {
			resourceSpecifier += '#' + uri.getEncodedFragment();
		}
		return resourceSpecifier == null ? "" : resourceSpecifier;
	}
	
	public String scheme() {
		String scheme = uri.getScheme();
		return scheme == null ? "" : scheme;
	}
	
	public String toString() {
		return uri.toString();
	}
	
	// Getters
	public URL toURL() {
		try {
			return new URL(uri.toString());
		} catch (MalformedURLException e) {
			// Null when java.net.URL rejects the text, e.g. a scheme it has no handler for.
			return null;
		}
	}
	
	public Uri toUri() {
		return uri;
	}
}
