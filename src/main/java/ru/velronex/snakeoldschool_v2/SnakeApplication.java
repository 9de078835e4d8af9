/*
 * Sets up the image loader at startup, exposes itself through a static instance assigned in
 * onCreate, and lazily builds one analytics tracker per TrackerName, reusing it on later calls.
 */
package ru.velronex.snakeoldschool_v2;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import ru.velronex.snakeoldschool_v2.utils.Utils;

public class SnakeApplication extends Application{
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
	public enum TrackerName { APP_TRACKER }
	
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
	
	private static SnakeApplication mInstance = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.initImageLoader(this);
		mInstance = this;
	}
	
	/**
	 * Synchronized so two threads asking at the same time cannot create two trackers for the same
	 * name.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
	    if (!mTrackers.containsKey(trackerId)) {
	      Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
	      mTrackers.put(trackerId, t);
	    }
	    return mTrackers.get(trackerId);
	  }
	
	public static SnakeApplication getInstance(){
		return mInstance;
	}
}
