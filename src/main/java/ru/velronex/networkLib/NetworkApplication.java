/*
 * Android Application subclass that stores itself in a static field during onCreate, so library
 * code can reach the app instance, and that can empty the shared response cache.
 */
package ru.velronex.networkLib;

import android.app.Application;

import ru.velronex.networkLib.internet.InternetClient;

public class NetworkApplication extends Application {
	private static NetworkApplication mNetworkAppInstance;


	@Override
	public void onCreate() {
		super.onCreate();
		mNetworkAppInstance = this;
	}

	protected void clearClient() {
		InternetClient.clearCache();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public final static NetworkApplication getNetworkAppInstance() {
		return mNetworkAppInstance;
	}

}
