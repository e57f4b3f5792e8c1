// Stand-in for the Baidu map SDK's Marker: the object addOverlay returns and onMarkerClick gets.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final int period;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, int period) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.period = period;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}
}
