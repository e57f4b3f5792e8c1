// Stand-in for the Baidu map SDK's TextureMapView: the map view (see MapLayout), made in code or from a layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public final class TextureMapView extends MapLayout {
	public TextureMapView(Context context) {
		super(context, null);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
