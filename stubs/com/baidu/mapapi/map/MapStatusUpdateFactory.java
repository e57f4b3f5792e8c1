// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, 0, 0);
	}

	// 宽高不大于0时用地图控件的大小
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		return new MapStatusUpdate(null, bounds, width, height);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus(null, zoom), null, 0, 0);
	}
}
