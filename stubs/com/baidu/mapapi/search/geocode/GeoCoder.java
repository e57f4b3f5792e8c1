// Stand-in for the Baidu search SDK's GeoCoder, a server that can't be had here: the reverse
// geocode of a point from the data set's places (LocalData): its address and up to 10 places
// within 1000 m, nearest first; RESULT_NOT_FOUND when there is none. The result reaches the
// listener on the main looper, so a listener set right after the call still gets it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption o) {
		if (o.location == null) {
			return false;
		}
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		List<LocalData.Place> near = LocalData.near(o.location, LocalData.NEAR);
		if (near.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			r.address = LocalData.addressOf(o.location);
			for (int i = 0; i < near.size() && i < 10; i++) {
				r.poiList.add(near.get(i).toPoi());
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}
}
