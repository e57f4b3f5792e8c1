// Stand-in for the overlay the Baidu map SDK ships as sample code (TransitRouteOverlay): draws a
// TransitRouteLine, a line per step (walking grey, riding blue), a marker at each boarding point,
// and start and terminal markers, the default ones when getStartMarker/getTerminalMarker give null.
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK sample's TransitRouteOverlay extends OverlayManager and has removeFromMap; this one
 * extends nothing and has no way to take its overlays off again.
 */
public class TransitRouteOverlay {
	private final BaiduMap map;
	private TransitRouteLine line;
	private final List<LatLng> points = new ArrayList<LatLng>();

	public TransitRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(TransitRouteLine line) {
		this.line = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public void addToMap() {
		if (line == null || line.getAllStep().isEmpty()) {
			return;
		}
		List<TransitStep> steps = line.getAllStep();
		BitmapDescriptor node = dot(0xFF3A86F5);
		for (int i = 0; i < steps.size(); i++) {
			TransitStep s = steps.get(i);
			List<LatLng> way = new ArrayList<LatLng>(s.getWayPoints());
			if (way.size() < 2) {
				way.clear();
				way.add(s.getEntrance().getLocation());
				way.add(s.getExit().getLocation());
			}
			boolean walk = s.getStepType() == TransitStep.TransitRouteStepType.WAKLING;
			map.addOverlay(new PolylineOptions().width(10).points(way).color(walk ? 0xAA888888 : 0xAA3A86F5));
			points.addAll(way);
			if (i > 0 && !walk) {
				map.addOverlay(new MarkerOptions().position(s.getEntrance().getLocation()).icon(node).zIndex(5));
			}
		}
		BitmapDescriptor start = getStartMarker(), end = getTerminalMarker();
		map.addOverlay(new MarkerOptions().position(steps.get(0).getEntrance().getLocation())
				.icon(start != null ? start : dot(0xFF2EAD4A)).zIndex(10));
		map.addOverlay(new MarkerOptions().position(steps.get(steps.size() - 1).getExit().getLocation())
				.icon(end != null ? end : dot(0xFFE53935)).zIndex(10));
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (LatLng p : points) {
			b.include(p);
		}
		LatLngBounds bounds = b.build();
		if (bounds != null) {
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, 0, 0));
		}
	}

	private static BitmapDescriptor dot(int color) {
		Bitmap bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		new Canvas(bm).drawCircle(16, 16, 14, p);
		return BitmapDescriptorFactory.fromBitmap(bm);
	}
}
