/*
 * Polls connectivity on its own thread every ten seconds and, whenever Wi-Fi or mobile data is
 * connected, calls updateStatus on each registered observer, so observers are called again on
 * every poll and not only on a change. The thread is built in the constructor but runs only after
 * startListen, which can be called once per instance because a Thread cannot be started twice.
 * cancel stops the loop only at its next check, up to one sleep later.
 */
package ru.velronex.networkLib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.velronex.networkLib.utils.log.Logger;

@SuppressWarnings("deprecation") public class Helper_NetworkListener implements Runnable {
	private List<NetworkObserver> mObserverList;
	private Thread mThread;
	private volatile boolean isRunning = true;
	private Context context;
	public Helper_NetworkListener(Context context) {
		this.context = context;
		// Copy-on-write lets observers be added or removed from other threads while
		// notifyObservers iterates on the polling thread.
		mObserverList = new CopyOnWriteArrayList<>();
		mThread = new Thread(this);
	}

	public void cancel() { isRunning = false; }

	public static boolean isConnectedToInternet(Context context) {
		NetworkInfo[] netInfo;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getAllNetworkInfo();
		// A network counts only if its type name is WIFI or MOBILE, with case ignored, and it
		// reports connected; other types are skipped.
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	public void addObserver(NetworkObserver o) { mObserverList.add(o); }
	public void removeObserver(NetworkObserver o) { mObserverList.remove(o); }
	public void notifyObservers() {
		for (NetworkObserver networkObserver : mObserverList)
			networkObserver.updateStatus();
	}

	public void startListen() { mThread.start(); }

	@Override public void run() {
		while(isRunning) {
			Logger.i(getClass().getSimpleName() + ": Checking Network Status");
			if (isConnectedToInternet(context)) {
				notifyObservers();
				Logger.i(getClass().getSimpleName() + ": Network Connection is established");
			} else
				Logger.i(getClass().getSimpleName() + ": Not connected to network");
			try { Thread.sleep(10*1000); } catch (InterruptedException e) { e.printStackTrace(); }
		}
	}

	public interface NetworkObserver {
		public void updateStatus();
	}
}
