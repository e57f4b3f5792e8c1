// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and the
// places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	String address;
	final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

	public String getAddress() {
		return address;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
