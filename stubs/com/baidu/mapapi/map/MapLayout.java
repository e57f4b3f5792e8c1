// Stand-in for the view of the Baidu map SDK (what MapView and TextureMapView are): children
// made in the constructor, [0] the map surface that draws the overlays and takes every touch
// (drag pans, tap hits a marker or the map), [1] the scale bar's place, [2] the logo; an info
// window's view is added above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class MapLayout extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final View surface;

	MapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		surface = new Surface(context);
		addView(surface);
		addView(new View(context));
		addView(new ImageView(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The body is empty in this stub, whereas the SDK's map view resumes its rendering here and
	 * pauses it in onPause.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	void redraw() {
		surface.invalidate();
		if (map.infoView != null) {
			requestLayout();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.attached();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c == surface) {
				c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			} else {
				measureChild(c, MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (c == surface) {
				c.layout(0, 0, r - l, h);
			} else if (c == map.infoView) {
				// 气泡底边在点的上方（yOffset为负时再上移）
				PointF p = map.toScreen(map.infoWindow.position);
				int x = (int) p.x - cw / 2, y = (int) p.y + map.infoWindow.yOffset;
				c.layout(x, y - ch, x + cw, y);
			} else {
				c.layout(0, h - ch, cw, h);
			}
		}
	}

	private class Surface extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int slop;
		private float downX, downY, lastX, lastY;
		private boolean dragging;

		Surface(Context context) {
			super(context);
			slop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			List<Marker> markers = new ArrayList<Marker>();
			paint.setStyle(Paint.Style.STROKE);
			for (Overlay o : map.overlays) {
				if (o instanceof Polyline) {
					Polyline line = (Polyline) o;
					Path path = new Path();
					for (int i = 0; i < line.points.size(); i++) {
						PointF p = map.toScreen(line.points.get(i));
						if (i == 0) {
							path.moveTo(p.x, p.y);
						} else {
							path.lineTo(p.x, p.y);
						}
					}
					paint.setColor(line.color);
					paint.setStrokeWidth(line.width);
					canvas.drawPath(path, paint);
				} else if (o instanceof Marker) {
					markers.add((Marker) o);
				}
			}
			Collections.sort(markers, (a, b) -> a.zIndex - b.zIndex);
			for (Marker m : markers) {
				Bitmap bm = m.icon.getBitmap(getContext());
				if (bm != null) {
					PointF p = map.toScreen(m.position);
					canvas.drawBitmap(bm, p.x - bm.getWidth() / 2f, p.y - bm.getHeight(), null);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = e.getX();
				downY = lastY = e.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > slop) {
					dragging = true;
				}
				if (dragging) {
					map.panBy(e.getX() - lastX, e.getY() - lastY);
					lastX = e.getX();
					lastY = e.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.finishChange();
				} else {
					map.tap(e.getX(), e.getY());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					map.finishChange();
				}
				break;
			}
			return true;
		}
	}
}
