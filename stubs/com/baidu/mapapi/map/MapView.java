// Stand-in for the Baidu map SDK's MapView: the map view (see MapLayout), made in code or from a layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class MapView extends MapLayout {
	public MapView(Context context) {
		super(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
