// Stand-in for the Baidu search SDK's PoiSearch, a server that can't be had here: searches the
// places of the data set (LocalData). Results reach the listener on the main looper; destroy()
// drops the ones not yet delivered.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.LocalData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches here run on the calling thread before the method returns; the SDK's PoiSearch sends the
 * query to its server and returns at once.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	// 半径内名称、地址或类别含关键字的地点，由近到远
	public boolean searchNearby(final PoiNearbySearchOption o) {
		if (destroyed || o.location == null) {
			return false;
		}
		List<LocalData.Place> found = new ArrayList<LocalData.Place>();
		for (LocalData.Place p : LocalData.near(o.location, o.radius)) {
			if (p.matches(o.keyword)) {
				found.add(p);
			}
		}
		deliver(found, o.pageNum, o.pageCapacity);
		return true;
	}

	// 城市内名称、地址或类别含关键字的地点，名称相同或以关键字开头的在前
	public boolean searchInCity(final PoiCitySearchOption o) {
		if (destroyed) {
			return false;
		}
		List<LocalData.Place> found = new ArrayList<LocalData.Place>();
		if (LocalData.inCity(o.city)) {
			for (LocalData.Place p : LocalData.places()) {
				if (p.matches(o.keyword)) {
					found.add(p);
				}
			}
			final String k = o.keyword == null ? "" : o.keyword;
			Collections.sort(found, (a, b) -> rank(a, k) - rank(b, k));
		}
		deliver(found, o.pageNum, o.pageCapacity);
		return true;
	}

	private static int rank(LocalData.Place p, String k) {
		return p.name.equals(k) ? 0 : p.name.startsWith(k) ? 1 : p.name.contains(k) ? 2 : 3;
	}

	private void deliver(List<LocalData.Place> found, int page, int capacity) {
		final PoiResult r = new PoiResult();
		if (found.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			int cap = Math.max(1, capacity);
			r.totalPageNum = (found.size() + cap - 1) / cap;
			for (int i = page * cap; i >= 0 && i < found.size() && i < (page + 1) * cap; i++) {
				r.pois.add(found.get(i).toPoi());
			}
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(r);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
