// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	// 已移除（或地图已clear）时什么也不做
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
