/*
 * Runs one HTTP request off the main thread as an AsyncTask. doInBackground builds an
 * InternetClient from the stored auth, token and secret, executes the method and URL with the
 * cache and sign flags, and wraps the body and status code, or any thrown exception, in a
 * Response. onPostExecute stores that Response, hands it to the attached listener, then detaches
 * it; a listener attached later through setProgressTracker is told of progress and gets the stored
 * result at once.
 */
package ru.velronex.networkLib.internet.request_builder;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;

import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.oauth.Base_Authentication;

public class Request extends AsyncTask<HttpEntity, Object, Response> {

	private final String mSecret;
	private final String mToken;
	private Context mContext;
	private InternetClient.HttpMethod mType;
	private String mUrl;
	private final Base_Authentication mAuth;
	protected ProgressListener<Response> mProgressTracker;

	private Response mResult;

	private boolean enableCache = true;
	private boolean needSign=false;

	public Request(Context context, InternetClient.HttpMethod type, String url, Base_Authentication auth, String token, String secret) {
		mContext = context;
		mType = type;
		mUrl = url;
		mAuth = auth;
		this.mToken = token;
		this.mSecret = secret;
	}

	/**
	 * Устанавливает mProgressTracker для RequestBuilder'а
	 *
	 * @param progressTracker
	 */
	public void setProgressTracker(ProgressListener<Response> progressTracker) {
		mProgressTracker = progressTracker;
		if (mProgressTracker != null) {
			mProgressTracker.onProgress();
			if (mResult != null) {
				mProgressTracker.onComplete(mResult);
			}
		}
	}

	@Override
	protected Response doInBackground(HttpEntity... params) {
		Response response;
		try {
			InternetClient client = new InternetClient(mContext, mAuth, mToken, mSecret);
			// Only params[0] is sent; executing with no entity throws here and comes back as an
			// error Response.
			String result = client.buildRequestAndExecute(mType, mUrl, params[0], enableCache, needSign);
			int responseCode = client.getStatusCode();
			response = new Response(result, responseCode);
		} catch (Exception e) {
			e.printStackTrace();
			response = new Response(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
		mResult = result;
		if (mProgressTracker != null) {
			mProgressTracker.onComplete(mResult);
		}
		mProgressTracker = null;
	}

	public void enableCache(boolean enable) {
		this.enableCache = enable;
	}

	public void needSign(boolean sign) {
		this.needSign = sign;
	}

}
