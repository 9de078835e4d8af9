/*
 * Broadcasts an Intent whose action is the given notification name, copying the optional Bundle
 * into its extras; the two-argument form sends it with no extras.
 */
package ru.velronex.networkLib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BaseNotificationManager {
	public static void sendNotification(Context context, String notificationName,
			Bundle bundle) {
		Intent intent = new Intent(notificationName);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.sendBroadcast(intent);
	}

	public static void sendNotification(Context context, String notificationName) {
		sendNotification(context, notificationName, null);
	}
}
