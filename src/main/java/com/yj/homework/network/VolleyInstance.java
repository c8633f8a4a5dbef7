/*
 * Lazily creates one app-wide Volley RequestQueue from the application context, using
 * double-checked locking on a volatile field.
 */
package com.yj.homework.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyInstance {
	private static volatile RequestQueue sInstance = null;

	public static RequestQueue getQueue(Context ctx) {
		if (sInstance == null) {
			synchronized(VolleyInstance.class) {
				if (sInstance == null) {
					sInstance = Volley.newRequestQueue(ctx.getApplicationContext());
				}
			}
		}
		return sInstance;
	}
}
