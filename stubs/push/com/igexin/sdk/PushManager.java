/*
 * Stand-in for the Getui push SDK's PushManager (the real SDK and its push server can't be had
 * here). It only starts the push service class it is handed; no message is ever pushed, so the
 * intent service that would receive them is never called.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> pushService) {
		context.startService(new Intent(context, pushService));
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
	}
}
