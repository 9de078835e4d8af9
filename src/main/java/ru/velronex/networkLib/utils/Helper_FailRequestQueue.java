package ru.velronex.networkLib.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds requests to replay when the network listener reports a connection; each status update
 * runs the queued requests and keeps only those that wait for the connection again.
 */
public class Helper_FailRequestQueue implements Helper_NetworkListener.NetworkObserver {
	private ArrayList<Runnable> mQueue = new ArrayList<>();
	private Context mContext;
	public Helper_FailRequestQueue(Context c) { this.mContext = c; }

	public void add(Runnable runnable) {
		synchronized (mQueue) {
			mQueue.add(runnable);
		}
	}

	@Override
	public void updateStatus() {
		runAllQueue();
	}

	/**
	 * Runs a copy of the queue, so a request may queue again while it runs; a request skipped
	 * because the connection dropped mid-loop stays queued for the next update.
	 */
	private void runAllQueue() {
		synchronized (mQueue) {
			ArrayList<Runnable> queue = new ArrayList<>(mQueue);
			mQueue.clear();
			for (Runnable runnable : queue) {
				if (Helper_NetworkListener.isConnectedToInternet(mContext))
					runnable.run();
				else
					mQueue.add(runnable);
			}
		}
	}
}
