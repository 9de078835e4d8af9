package ru.velronex.networkLib.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds requests to replay when the network listener reports a connection; the queue is emptied on
 * every status update.
 */
public class Helper_FailRequestQueue implements Helper_NetworkListener.NetworkObserver {
	private ArrayList<Runnable> mQueue = new ArrayList<>();
	private Context mContext;
	public Helper_FailRequestQueue(Context c) { this.mContext = c; }

	public void add(Runnable runnable) {
		mQueue.add(runnable);
	}

	@Override
	public void updateStatus() {
		runAllQueue();
	}

	/**
	 * A request skipped because the connection dropped mid-loop is still cleared, so it never runs
	 * again.
	 */
	private void runAllQueue() {
		synchronized (mQueue) {
			for (Runnable runnable : mQueue) {
				if (Helper_NetworkListener.isConnectedToInternet(mContext))
					runnable.run();
			}
			mQueue.clear();
		}
	}
}
