// Stand-in for the Baidu search SDK's PoiResult: one page of places (a list the caller may change).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	int totalPageNum;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
