// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of map status, resolved by BaiduMap
// against the current status when applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	final MapStatus status;
	final LatLngBounds bounds;
	final int width, height;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height) {
		this.status = status;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
	}
}
