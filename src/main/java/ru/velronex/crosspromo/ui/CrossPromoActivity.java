/*
 * Shows a list of other promoted apps fetched from the promo server and opens each one's store
 * page when tapped. onCreate wires the views and starts the first request. launchRequest switches
 * the loader, retry button and list, then runs a CrossPromoRequestBuilder whose callback maps the
 * JSON reply into PromoAdvertise objects, drops the running app and fills the list. A failure or a
 * non-200 reply shows a toast and the retry button, which calls launchRequest again.
 */
package ru.velronex.crosspromo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

import ru.velronex.crosspromo.utils.CrossPromoRequestBuilder;
import ru.velronex.crosspromo.utils.PromoAdvertise;
import ru.velronex.networkLib.internet.InternetClient;
import ru.velronex.networkLib.internet.request_builder.RequestBuilder;
import ru.velronex.networkLib.internet.request_builder.Response;
import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.networkLib.model.FieldsSetter;
import ru.velronex.snakeoldschool_v2.R;
import ru.velronex.snakeoldschool_v2.SnakeApplication;

@SuppressLint("NewApi")
public class CrossPromoActivity extends FragmentActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crosspromo_activity);
		// getActionBar is only called on Honeycomb and later, which is why NewApi lint is
		// suppressed on the class; older devices get no Up arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The loader, retry button and list are looked up by the framework ids progress, button1
		// and list, so the layout must declare views with exactly these ids.
		mLoader = findViewById(android.R.id.progress);
		mRetry = findViewById(android.R.id.button1);
		mRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				launchRequest();
			}
		});
		mList = (ListView) findViewById(android.R.id.list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// The adapter holds the BaseObject items set in launchRequest, so the cast matches
				// what the list was filled with.
				BaseObject obj = (BaseObject) parent.getAdapter()
						.getItem(position);
				// Opens the store page for the tapped app first, then logs the package as an
				// analytics event.
				final String url = getReferals(obj);
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				Tracker tr = SnakeApplication.getInstance().getTracker(
						SnakeApplication.TrackerName.APP_TRACKER);
				tr.send(new HitBuilders.EventBuilder("CrossPromo",
						"Launch package " + obj.getFieldByKey(PromoAdvertise.KEY_PACKAGE))
						.build());
			}

			// The package id is URL-encoded into the id parameter, while the referrer value is
			// already percent-encoded, so it reaches the store as a single parameter.
			// String.valueOf turns a missing package into the text null.
			private String getReferals(BaseObject obj) {
				return "https://play.google.com/store/apps/details?id="
						+ Uri.encode(String.valueOf(obj.getFieldByKey(PromoAdvertise.KEY_PACKAGE)))
						+ "&referrer=utm_source%3Dcrosspromo_[snake]";
			}
		});
		// The first load starts at once; the retry button reuses the same method.
		launchRequest();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		// The Up arrow behaves like Back; other items fall through to the default handling.
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private ListView mList;
	private View mLoader;
	private View mRetry;

	/**
	 * Each call makes a fresh builder and request. The loader shows while the list and retry
	 * button are hidden, until the callback decides which one to reveal.
	 */
	private void launchRequest() {
		mLoader.setVisibility(View.VISIBLE);
		mRetry.setVisibility(View.INVISIBLE);
		mList.setVisibility(View.INVISIBLE);

		CrossPromoRequestBuilder builder = new CrossPromoRequestBuilder(this,
				InternetClient.HttpMethod.METHOD_GET, new RequestBuilder.RequestCallback() {

					@Override
					public void onFailed(final Exception error,
							final String detailMessage) {
						Toast.makeText(CrossPromoActivity.this,
								"Network connection error. Please, try again later",
								Toast.LENGTH_LONG).show();
						mLoader.setVisibility(View.INVISIBLE);
						mRetry.setVisibility(View.VISIBLE);
					}

					@Override
					public void onComplete(final Response result) {
						// A null result or any status other than 200 fails like a lost
						// connection: the toast and the retry button show.
						if ((result != null) && (result.getStatusCode() == HttpStatus.SC_OK)) {
							ArrayList<BaseObject> data = FieldsSetter
									.mapJsonArray(PromoAdvertise.class,
											result.getResult());
							// This runs before the adapter is built, so the running app never
							// shows in the list.
							deleteCurrentApp(data);
							Adapter_CrossPromo adapter = new Adapter_CrossPromo(
									data);
							mList.setAdapter(adapter);
							mList.setVisibility(View.VISIBLE);
							mLoader.setVisibility(View.INVISIBLE);
							mRetry.setVisibility(View.INVISIBLE);
						} else {
							onFailed(null, null);
						}
					}

					// Hides this app itself from the promoted list
					private void deleteCurrentApp(ArrayList<BaseObject> data) {
						String curPackage = getPackageName();
						for (BaseObject obj : data) {
							String packageId = String.valueOf(obj
									.getFieldByKey(PromoAdvertise.KEY_PACKAGE));
							if (packageId.equals(curPackage)) {
								// Only the first match is removed. The break is needed because
								// going on with the for-each loop after remove would throw
								// ConcurrentModificationException.
								data.remove(obj);
								break;
							}
						}
					}
				});
		// The promo request is sent unsigned, with the promo path as its URI and no Bundle of
		// extra parameters.
		builder.signRequest(false);
		builder.setUri(CrossPromoRequestBuilder.PATH_PROMO);
		builder.buildTask(false);
		builder.executeTask((Bundle) null);
	}
}
