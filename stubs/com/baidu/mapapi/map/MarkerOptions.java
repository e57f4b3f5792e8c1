// Stand-in for the Baidu map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	@Override
	Overlay create() {
		// 与SDK一致：没有位置或图标时不能添加
		if (position == null) {
			throw new IllegalArgumentException("marker's position can not be null");
		}
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		return new Marker(position, icon, zIndex, period);
	}
}
