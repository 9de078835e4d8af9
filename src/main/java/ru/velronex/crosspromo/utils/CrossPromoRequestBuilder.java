/*
 * Sets up the shared RequestBuilder for the promo server. It supplies the server base address and
 * a JsonMapper, and leaves the token-secret and authentication hooks empty, since the activity
 * sends this request unsigned.
 */
package ru.velronex.crosspromo.utils;

import android.content.Context;

import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.RequestBuilder;
import ru.velronex.networkLib.model.mapper.JsonMapper;

public class CrossPromoRequestBuilder extends RequestBuilder {

	/**
	 * This relative path asks for the advertise list in JSON format.
	 */
	public static final String PATH_PROMO = "promo_advertises?format=json";

	public CrossPromoRequestBuilder(final Context act,
			final InternetClient.HttpMethod method, final RequestBuilder.RequestCallback callback) {
		super(act, method, callback);
	}

	@Override
	public String getServerAddres() {
		return SERVER_ADRESS;
	}

	private static final String SERVER_ADRESS = "http://promo-server.example/";

	@Override
	protected void getTokenSecret() {
	}

	@Override
	protected void initMapper() {
		mMapper = new JsonMapper();
	}

	@Override
	protected void initAuthentication() {

	}
}
