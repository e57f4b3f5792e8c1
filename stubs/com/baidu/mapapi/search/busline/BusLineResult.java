// Stand-in for the Baidu search SDK's BusLineResult (only named as a type by the app).
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineResult extends SearchResult {
	public static class BusStation {
	}
}
