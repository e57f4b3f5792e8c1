// Stand-in for the Baidu location SDK's LocationClient, a device that can't be had here. The fix
// comes from the system property palmbus.location ("lat,lon" in BD-09; default the home tab's
// fallback point in 嘉定区; a value that is not two numbers means no fix), its address and city
// from the search stand-ins' places (LocalData; none farther than 1000 m from every place).
// start() delivers it to the listeners on the main looper, then every scan span until stop().
// The constructor throws until setAgreePrivacy(true), as the real SDK does before consent.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalData;

import java.util.ArrayList;
import java.util.List;

import backend.DataSet;

public class LocationClient {
	private static boolean agreePrivacy;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) throws Exception {
		if (!agreePrivacy) {
			throw new Exception("LocationClient: privacy not agreed, call LocationClient.setAgreePrivacy(true) first");
		}
	}

	public static void setAgreePrivacy(boolean agree) {
		agreePrivacy = agree;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	// 回调里调用也安全：取消后续的定时定位
	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.removeCallbacks(this);
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	// 坐标为BD-09（调用方都设 bd09ll）
	private BDLocation currentFix() {
		String[] ll = System.getProperty("palmbus.location", "31.382451,121.235324").split(",");
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(ll[0].trim());
			lon = Double.parseDouble(ll[1].trim());
		} catch (RuntimeException e) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null);
		}
		String addr = option.isNeedAddress ? LocalData.addressOf(new LatLng(lat, lon)) : null;
		return new BDLocation(lat, lon, addr, addr != null ? DataSet.get().city : null);
	}
}
