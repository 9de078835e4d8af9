package ru.velronex.networkLib.internet;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * PATCH request with a body; Android's HttpClient has none of its own.
 */
public class HttpPatch extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "PATCH";

	public HttpPatch(String uri) {
		super();
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
