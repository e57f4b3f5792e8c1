// Stand-in for the notification helper library XNotificationManager (com.zf.notification): posts
// a notification on its own channel through Android's NotificationManager.
package com.zf.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class XNotificationManager {
	private static final String CHANNEL_ID = "xnotification";
	private static XNotificationManager instance;
	private final Context context;
	private boolean logger;
	private int nextId = 1;

	private XNotificationManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized XNotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new XNotificationManager(context);
		}
		return instance;
	}

	public XNotificationManager setLogger(boolean logger) {
		this.logger = logger;
		return this;
	}

	// 最后一个参数的含义无从得知：true和false都发普通通知
	public void sendNotification(String title, String content, int smallIcon, boolean flag) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_HIGH));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		int id = nextId++;
		nm.notify(id, builder.build());
		if (logger) {
			Log.d("XNotificationManager", "notify " + id + ": " + title + " " + content);
		}
	}
}
