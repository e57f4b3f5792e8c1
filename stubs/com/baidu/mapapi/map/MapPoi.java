// Stand-in for the Baidu map SDK's MapPoi: a place label on the base map. The stand-in draws no
// base map, so it never reports one; the type exists for OnMapClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
	private final LatLng position;

	MapPoi(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
