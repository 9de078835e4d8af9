/*
 * Pairs a cached response body with the header value that is later sent back as If-Modified-Since.
 */
package ru.velronex.networkLib.internet;

public class EtagHelper {
	private String mJson, mEtag;

	public EtagHelper(String etag, String json) {
		mEtag = etag;
		mJson = json;
	}

	public String getEtag() {
		return this.mEtag;
	}

	public String getJson() {
		return this.mJson;
	}

}
