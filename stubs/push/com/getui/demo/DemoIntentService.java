/*
 * Stand-in for the push SDK's service class that the app hands to PushManager: a plain Service
 * that does nothing, since no push server exists here.
 */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoIntentService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
