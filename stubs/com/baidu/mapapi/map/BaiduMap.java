// Stand-in for the Baidu map SDK's BaiduMap, a renderer that can't be had here: keeps the
// overlays as objects, the map status (centre and zoom, projected Mercator-style at 2^(18-zoom)
// metres per pixel) and the listeners. Status changes, taps and the loaded callback are
// delivered on the main looper, never inside the call that caused them. No base map is drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	static final int REASON_GESTURE = 1;
	static final int REASON_DEVELOPER_ANIMATION = 3;
	private static final double EARTH = 40075016.0;

	private final MapLayout view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	View infoView;
	InfoWindow infoWindow;
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private boolean loaded, changing, destroyed, myLocationEnabled;
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener clickListener;

	BaiduMap(MapLayout view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(resolve(update), REASON_DEVELOPER_ANIMATION);
	}

	// 直接到位（最后一次调用生效），回调照常异步
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(resolve(update), REASON_DEVELOPER_ANIMATION);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		view.redraw();
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		o.map = null;
		view.redraw();
	}

	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		hideInfoWindow();
		view.redraw();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		View v = window.view;
		if (v == null) {
			ImageView iv = new ImageView(view.getContext());
			iv.setImageBitmap(window.bitmap.getBitmap(view.getContext()));
			final InfoWindow.OnInfoWindowClickListener l = window.listener;
			if (l != null) {
				iv.setOnClickListener(x -> l.onInfoWindowClick());
			}
			v = iv;
		}
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		infoView = v;
		infoWindow = window;
		view.addView(v);
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			view.removeView(infoView);
			infoView = null;
			infoWindow = null;
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
		loadedCallback = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	/**
	 * Only stores the flag in this stub and draws no location layer, whereas the SDK's map shows
	 * its my-location layer while this is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	private void post(Runnable r) {
		if (!destroyed) {
			handler.post(r);
		}
	}

	// 控件挂到窗口后加载一次（布局之后才回调）
	void attached() {
		post(() -> {
			if (!loaded) {
				loaded = true;
				if (loadedCallback != null) {
					loadedCallback.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	void changeStatus(final MapStatus s, final int reason) {
		status = s;
		view.redraw();
		if (!changing) {
			changing = true;
			post(() -> {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(s);
					statusListener.onMapStatusChangeStart(s, reason);
				}
			});
		}
		post(() -> {
			if (statusListener != null) {
				statusListener.onMapStatusChange(s);
			}
		});
		if (reason != REASON_GESTURE) {
			finishChange();
		}
	}

	void finishChange() {
		handler.removeCallbacks(finish);
		post(finish);
	}

	private final Runnable finish = () -> {
		changing = false;
		if (statusListener != null) {
			statusListener.onMapStatusChangeFinish(status);
		}
	};

	private MapStatus resolve(MapStatusUpdate u) {
		if (u.bounds == null) {
			MapStatus s = u.status != null ? u.status : status;
			LatLng target = s.target != null ? s.target : status.target;
			return new MapStatus(target, clampZoom(Float.isNaN(s.zoom) ? status.zoom : s.zoom));
		}
		LatLng ne = u.bounds.northeast, sw = u.bounds.southwest;
		LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
		int w = u.width > 0 ? u.width : view.getWidth();
		int h = u.height > 0 ? u.height : view.getHeight();
		float zoom = status.zoom;
		if (w > 0 && h > 0) {
			double dx = mx(ne.longitude) - mx(sw.longitude), dy = my(sw.latitude) - my(ne.latitude);
			double zx = dx > 0 ? 18 + Math.log(w / (EARTH * dx)) / Math.log(2) : 21;
			double zy = dy > 0 ? 18 + Math.log(h / (EARTH * dy)) / Math.log(2) : 21;
			zoom = clampZoom((float) Math.min(zx, zy));
		}
		return new MapStatus(centre, zoom);
	}

	private static float clampZoom(float z) {
		return Math.max(4, Math.min(21, z));
	}

	private static double mx(double lon) {
		return (lon + 180) / 360;
	}

	private static double my(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	private double scale() {
		return EARTH / Math.pow(2, 18 - status.zoom);
	}

	PointF toScreen(LatLng p) {
		double k = scale();
		return new PointF((float) ((mx(p.longitude) - mx(status.target.longitude)) * k + view.getWidth() / 2.0),
				(float) ((my(p.latitude) - my(status.target.latitude)) * k + view.getHeight() / 2.0));
	}

	LatLng fromScreen(float x, float y) {
		double k = scale();
		double X = mx(status.target.longitude) + (x - view.getWidth() / 2.0) / k;
		double Y = my(status.target.latitude) + (y - view.getHeight() / 2.0) / k;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Y)))), X * 360 - 180);
	}

	// 拖动：地图跟着手指走
	void panBy(float dx, float dy) {
		LatLng target = fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
		changeStatus(new MapStatus(target, status.zoom), REASON_GESTURE);
	}

	// 点击：图标范围内zIndex最高（同级取后加）的Marker，否则点击地图
	void tap(float x, float y) {
		Marker hit = null;
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				PointF p = toScreen(m.position);
				Bitmap b = m.icon.getBitmap(view.getContext());
				int bw = b != null ? b.getWidth() : 48, bh = b != null ? b.getHeight() : 48;
				if (x >= p.x - bw / 2f && x <= p.x + bw / 2f && y >= p.y - bh && y <= p.y
						&& (hit == null || m.zIndex >= hit.zIndex)) {
					hit = m;
				}
			}
		}
		final Marker marker = hit;
		final LatLng point = fromScreen(x, y);
		post(() -> {
			if (marker != null) {
				if (markerListener != null) {
					markerListener.onMarkerClick(marker);
				}
			} else if (clickListener != null) {
				clickListener.onMapClick(point);
			}
		});
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
