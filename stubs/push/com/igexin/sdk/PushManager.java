/*
 * Stand-in for the Getui push SDK's PushManager (the real SDK and its push server can't be had
 * here). It only starts the push service class it is handed and keeps the intent service class;
 * no message is ever pushed.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	private Class<?> intentService;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> pushService) {
		context.startService(new Intent(context, pushService));
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
		this.intentService = intentService;
	}
}
