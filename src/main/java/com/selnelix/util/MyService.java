/*
 * Unbound service that, once created, polls connectivity every 2000 ms on a timer thread and
 * writes the result into BaseApplication's shared network flag.
 */
package com.selnelix.util;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {


	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind to this service; it has to be started.
		return null;
	}

	@Override
	public void onCreate() {
		checkNet();
	}

	private void checkNet() {
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				BaseApplication.setNetflag(getMyNet());
			}
		},0,2000);
	};

	private boolean getMyNet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

}
