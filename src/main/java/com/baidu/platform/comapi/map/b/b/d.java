/*
 * Turns a two-finger touch gesture into zoom, centre moves and rotation of the map status, and can
 * add an inertia animation when the fingers lift. a(touchState) must run first: it stores the geo
 * point under the first touch, the start level and the start rotation. Each a(touchState, e)
 * offers the two pointers' screen points to the listeners, any of which can consume the move.
 * Otherwise it sets level, centre and rotation from those start values, writes the status back and
 * appends g to a history of at most 10 entries. The end call reports the lift point, then runs
 * inertia from that history if the last move was at most 100 ms earlier.
 */
package com.baidu.platform.comapi.map.b.b;

import android.graphics.Point;
import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.mapsdkplatform.comapi.map.x;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.al;
import com.baidu.platform.comapi.map.b.a_2;
import com.baidu.platform.comapi.util.SysOSUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *  this handler deal with rotate and zoom gesture
 */

public class d extends a {
    //记录第一个触摸点的坐标
    private GeoPoint b;

    /**
     * History of g values, oldest first, capped at 10 by the move call; a() reads it for inertia
     * rotation and the inertia method empties it.
     */
    private Queue<a_2.c> e = new LinkedList();
    /**
     * Set during inertia to whether the chosen history entry has b above 1; true adds the zoom
     * step, false subtracts it.
     */
    private boolean h = false;
    /**
     * Latches once rotation passes its threshold; after that each move sets rotation to c + f.a
     * directly, and a() returns a nonzero inertia rotation only while it is set.
     */
    private boolean j = false;
    /**
     * The g.b of the last move whose rotation step ran; 0 means none yet, so no sign check is
     * made.
     */
    private double k = 0;
    /**
     * Set when rotation starts in compass mode; the next centre-move step clears it and re-reads b
     * instead of moving the centre.
     */
    private boolean l = false;

    /**
     * Latest touch state, stored by the move call before b() and c() read its points.
     */
    private com.baidu.platform.comapi.map.b.a.b i;
    private a_2.c f;
    private a_2.c g;

    /**
     * Start rotation; c() lowers it by f.a when rotation starts, so c + f.a begins at the rotation
     * the map had.
     */
    private int c;
    /**
     * Zoom level at gesture start, used as the base of every zoom step.
     */
    private float d;

    /**
     * Time in milliseconds of the last applied move; stays unchanged when a listener consumes the
     * move.
     */
    private long m = 0;

    public d(final MapController mapController) {
        super(mapController);
    }

    /**
     * Returns without any change if there is no map view, leaving b, d and c as the previous
     * gesture set them.
     */
    @Override
    public void a(com.baidu.platform.comapi.map.b.a.b touchState) {
        final MapViewInterface mapView = a.getMapView();
        if (mapView == null) {
            return;
        }

        MapStatus mapStatus = a.getMapStatus();
        a_2.b firstPoint = touchState.a_6.a();
        b = mapView.getProjection().fromPixels((int) firstPoint.a, (int) firstPoint.b);
        d = a.getZoomLevel();
        c = mapStatus.rotation;

        // Cleared so the first rotate step of a new gesture is not blocked by a sign left over
        // from the previous gesture, and rotates only past the threshold again.
        k = 0;
        j = false;
    }

    @Override
    public void a(com.baidu.platform.comapi.map.b.a.b touchState, MotionEvent e) {
        this.i = touchState;

        f = new a_2.c(touchState.a_6, touchState.c);
        g = new a_2.c(touchState.b, touchState.c);
        List<al> listeners = a.getListeners();
        if (listeners != null) {
            x mapStatusInner = a.getMapStatusInner();
            // getRawX and getRawY give only pointer 0 in screen coordinates, so pointer 1 is
            // placed by adding its offset from pointer 0; e must hold at least two pointers.
            float xOffset = e.getX(1) - e.getX(0);
            float yOffset = e.getY(1) - e.getY(0);
            Point p1 = new Point(((int) e.getRawX()), (int) e.getRawY());
            Point p2 = new Point((int) (e.getRawX() + xOffset), (int) (e.getRawY() + yOffset));
            for (int i = 0; i < listeners.size(); i++) {
                al listener = listeners.get(i);
                // A listener returning true stops the move here, so the status, history and m are
                // left as they were.
                if (listener != null && listener.a(p1, p2, mapStatusInner)) {
                    return;
                }
            }
        }

        MapStatus mapStatus = a.getMapStatus();

        if (a.isEnableZoom()) {
            a(mapStatus);
        }

        // The centre moves only with no tilt and touch moves allowed, but rotation runs in any
        // non-street mode with 3D gestures on.
        if (a.is3DGestureEnable() && a.getMapControlMode() !=  MapController.MapControlMode.STREET) {
            if (mapStatus.overlooking == 0 && a.isCanTouchMove()) {
                b(mapStatus);
            }

            //rotate
            c(mapStatus);
        }

        // Written once, after zoom, centre and rotation have all changed the same status object.
        a.setMapStatus(mapStatus);

        if (a.isNaviMode() && a.getNaviMapViewListener() != null) {
            a.getNaviMapViewListener().onAction(520, null);
        }

        a.mapStatusChangeStart();

        //记录手势历史
        if (this.e.size() >= 10) {
            // Dropping the head before offering keeps the history at 10 entries at most.
            this.e.poll();
        }
        this.e.offer(g);


        com.baidu.platform.comapi.util.a_2.a().a(new com.baidu.platform.comapi.map.a.d());

        m = System.currentTimeMillis();
    }

    /**
     * 缩放
     */
    private void a(MapStatus mapStatus) {
        // Level is d plus log2(f.b); for example d = 12 and f.b = 2 give 13, f.b = 0.5 gives 11,
        // f.b = 1 keeps 12. Results below 4 are raised to 4.
        mapStatus.level = d + (float) (Math.log(f.b) / Math.log(2.0f));
        mapStatus.level = mapStatus.level < 4.0f ? 4.0f : mapStatus.level;
    }

    /**
     * 改变地图中心
     */
    private void b(MapStatus mapStatus) {
        // 要移动anchor point到此刻的状态
        if (b != null && (Math.abs(g.c.a) > 0
                || Math.abs(g.c.b) > 0)) {
            // The centre moves only when one part of g.c is nonzero; in compass mode it also waits
            // until the a_6 and c points are at least 100 pixels apart.
            a_2.b p1 = i.a_6.a();
            a_2.b p2 = i.c.a();
            double tmpDist = Math.sqrt((p2.a - p1.a) * (p2.a - p1.a) + (p2.b - p1.b) * (p2.b - p1.b));
            if (MapController.isCompass && tmpDist < 100) {
                return;
            }
            if (!MapController.isCompass && !l) {
                // Keeps start point b under the current c pixel by making b the centre and
                // offsetting it from screen centre; with width 1080, left and xScreenOffset 0 and
                // p3.a = 640, xOffset is 100. The y offset is negated.
                mapStatus.centerPtX = b.getLongitude();
                mapStatus.centerPtY = b.getLatitude();
                a_2.b p3 = i.c.a();
                mapStatus.xOffset = (float) (p3.a - (mapStatus.winRound.left
                        + a.getScreenWidth() / 2 + mapStatus.xScreenOffset));
                mapStatus.yOffset =
                        (float) (p3.b
                                - (mapStatus.winRound.top + a.getScreenHeight() / 2
                                + mapStatus.yScreenOffset)) * -1;
            } else {
                // Compass mode or a just-started compass rotation: instead of moving, b is re-read
                // under the current c point so later moves anchor there without a jump.
                l = false;
                com.baidu.platform.comapi.util.a_2.a()
                        .a(new com.baidu.platform.comapi.map.a.a());
                MapViewInterface mapView = a.getMapView();
                if (mapView == null) {
                    return;
                }
                a_2.b pos = i.c.a();
                b = mapView.getProjection().fromPixels((int) pos.a, (int) pos.b);
            }
        }
    }

    /**
     * 旋转 应用角度信息，计算旋转
     */
    private void c(MapStatus mapStatus) {
        // angle1 and angle2 are the absolute .a of vectors built from the paired .a and .b fields
        // of i.b and i.c; c() compares them with 60 and 180 below.
        a_2.a a1 = new a_2.a(i.b.a, i.c.a);
        a_2.c vector1 = new a_2.c(a1, i.b);
        double angle1 = Math.abs(vector1.a);

        a_2.a a2 = new a_2.a(i.b.b, i.c.b);
        a_2.c vector2 = new a_2.c(a2, i.b);
        double angle2 = Math.abs(vector2.a);

        // 判断是否可以旋转，如果当前缩放状态在放大状态，而上次操作是缩小状态，放弃旋转
        boolean canRotate = true;

        if (k != 0) {
            // A product below 0 means g.b and the previous k differ in sign; the step then returns
            // before k is updated, so k keeps its old value.
            canRotate = !(k * g.b < 0);
        }

        if (!canRotate) {
            return;
        }

        if (j) {
            // Java % keeps the sign, so c = 10 and f.a = -30 give -20, not 340; the int cast
            // truncates the fraction.
            mapStatus.rotation = (int) ((c + f.a) % 360);
        } else {
            //旋转
            boolean rotating = (g.b < 1.0 && angle1 > 60)
                    || (g.b > 1.0 && Math.abs(angle1 - 180) > 60);
            boolean vertical = (g.b > 1.0 && angle2 > 60)
                    || (g.b < 1.0 && Math.abs(angle2 - 180) > 60);

            // The threshold is 30 in compass mode and 10 otherwise. On crossing it, j latches until
            // the next gesture starts, and f.a is subtracted from c. Later rotations then continue
            // from the start rotation without jumping by the threshold amount.
            if ((rotating || vertical) && Math.abs(f.a) > (MapController.isCompass ? 30 : 10)) {
                j = true;
                // Also fires on the latching move itself, while rotation for this move stays as
                // already set.
                a.getGestureMonitor().c();

                c -= f.a;
                if (MapController.isCompass) {
                    l = true;
                    com.baidu.platform.comapi.util.a_2.a()
                            .a(new com.baidu.platform.comapi.map.a.a());
                }
            }
        }

        // Stored only when the step was not blocked, so the next sign check compares against the
        // last unblocked move.
        k = g.b;
    }

    /**
     * Ends the gesture: reports the lift point and screen-centre geo point to MapMsgProc, and
     * starts inertia only when the last applied move was within 100 ms.
     */
    @Override
    public void a(com.baidu.platform.comapi.map.b.a.b touchState, Pair<a_2.d, a_2.d> inertiaPointPair) {
        final MapViewInterface mapView = a.getMapView();
        if (mapView == null) {
            return;
        }
        final MapStatus targetMapStatus = a.getMapStatus();

        int x = (int) touchState.d.getX();
        int y = (int) touchState.d.getY();
        // Negative coordinates are clamped to 0 because x and y share one int as (y << 16) | x; x
        // = 300 and y = 500 give 32768300, and x must stay below 65536 to keep clear of y.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        //依据屏幕点计算经纬度
        final GeoPoint geoPoint = mapView.getProjection().fromPixels(
                (int) (a.getScreenWidth() / 2 + targetMapStatus.winRound.left + targetMapStatus.xScreenOffset),
                (int) (a.getScreenHeight() / 2 + targetMapStatus.winRound.top + targetMapStatus.yScreenOffset));
        double centerPtX = 0.0;
        double centerPtY = 0.0;
        // If the projection returns no point, the centre is sent as 0, 0.
        if (geoPoint != null) {
            centerPtX = geoPoint.getLongitude();
            centerPtY = geoPoint.getLatitude();
        }

        a.MapMsgProc(5, 1, (y << 16) | x, 0, 0, centerPtX, centerPtY,
                0, 0);

        a.getGestureMonitor().a(a.getZoomLevel());

        if((System.currentTimeMillis() - m) <= 100) {
            if (a.mIsInertialAnimation && a.isEnableZoom()) {
                //惯性
                a(a.getMapStatus(), touchState, inertiaPointPair);
            }
        }
    }

    // 获取旋转惯性的旋转角度
    private int a() {

        // Returns 0 unless rotation latched and at least two moves are recorded; otherwise it is
        // the second-to-last entry's .a times 8, held within -179 to 179, so .a = 5 gives 40 and
        // .a = 30 gives 179.
        int inertiaRotation = 0;
        if (j) {
            LinkedList vectors = new LinkedList();
            // Copying into a list allows index access without removing anything from e.
            vectors.addAll(e);
            if(vectors.size() < 2) {
                return inertiaRotation;
            }
            inertiaRotation = (int) (((a_2.c) vectors
                    .get(vectors.size() - 2)).a * 8);

            if (inertiaRotation >= 180) {
                inertiaRotation = 179;
            } else if (inertiaRotation <= -180) {
                inertiaRotation = -179;
            }
        }

        return inertiaRotation;
    }

    /**
     * A zero delta does nothing, with no animation; otherwise rotation moves by the delta, kept
     * within ±360 by %, and animates over 600 ms.
     */
    private void a(MapStatus status, int rotationDelta) {
        if(rotationDelta != 0) {
            status.rotation = (status.rotation + rotationDelta) % 360;
            a.setMapStatusWithAnimation(status, 600);
        }
    }

    /**
     * 开始惯性动画
     */
    public void a(MapStatus mapStatusCopy, com.baidu.platform.comapi.map.b.a.b touchState, Pair<a_2.d, a_2.d> inertiaPointPair) {
        // With no pair, not even rotation inertia is applied.
        if (inertiaPointPair == null) {
            return;
        }

        // Computed first so every rotation-only fallback below uses the same value.
        int inertiaRotation = a();

        // When both .a and both .b of the pair share a sign, or either pair differs by less than
        // 1, only rotation inertia is applied.
        if (inertiaPointPair.first.a * inertiaPointPair.second.a > 0 && inertiaPointPair.first.b * inertiaPointPair.second.b > 0) {
            a(mapStatusCopy, inertiaRotation);
            return;
        }

        if(Math.abs(inertiaPointPair.first.a - inertiaPointPair.second.a) < 1
                || Math.abs(inertiaPointPair.first.b - inertiaPointPair.second.b) < 1) {
            a(mapStatusCopy, inertiaRotation);
            return;
        }

        a_2.a a1 = new a_2.a(touchState.b.a, touchState.c.a);
        a_2.c vector1 = new a_2.c(a1, touchState.b);
        double angle1 = Math.abs(vector1.a);

        a_2.a a2 = new a_2.a(touchState.b.b, touchState.c.b);
        a_2.c vector2 = new a_2.c(a2, touchState.b);
        double angle2 = Math.abs(vector2.a);

        // 判断是否可以旋转，如果当前缩放状态在放大状态，而上次操作是缩小状态，放弃旋转
        boolean canRotate = true;

        // Same sign rule as in c(), using k and g left by the last move; a sign change gives
        // rotation only.
        if (k != 0) {
            canRotate = !(k * g.b < 0);
        }

        if (canRotate) {

            // distance is twice the length of the four pair components; it must exceed 100 * dpi /
            // 320 (100 at 320 dpi, 150 at 480), else nothing at all is applied, rotation included.
            float distance = ((float) Math.sqrt(inertiaPointPair.first.a * inertiaPointPair.first.a
                    + inertiaPointPair.second.a * inertiaPointPair.second.a
                    + inertiaPointPair.first.b * inertiaPointPair.first.b
                    + inertiaPointPair.second.b * inertiaPointPair.second.b)) * 2;
            if (distance > 100 * SysOSUtil.getInstance().getDensityDPI() / 320) {

                mapStatusCopy.hasAnimation = 1;
                mapStatusCopy.animationTime = 600;

                a_2.c biggerVector = null;
                a_2.c smallerVector = null;
                int biggerCount = 0;
                int smallerCount = 0;
                // Each iteration removes the head, until every entry is read. If the last
                // entry is removed with b within 0.01 of 1, only rotation is applied.
                for(int i = 0, n = e.size(); i < n; i++) {
                    a_2.c vector = e.poll();
                    if(vector != null) {
                        if(e.isEmpty()) {
                            if(Math.abs(vector.b - 1) < 0.01) {
                                a(mapStatusCopy, inertiaRotation);
                                return;
                            }
                        }

                        if(vector.b > 1.0) {
                            biggerVector = vector;
                            biggerCount++;
                        } else {
                            smallerVector = vector;
                            smallerCount++;
                        }
                    }
                }

                // Ties pick the bigger side; the chosen entry is the latest one polled from that
                // side.
                a_2.c selectedVector = biggerCount >= smallerCount ? biggerVector : smallerVector;
                if(selectedVector != null && Math.abs(selectedVector.b - 1) < 0.01) {
                    a(mapStatusCopy, inertiaRotation);
                    return;
                }

                boolean rotating = (selectedVector.b < 1.0 && angle1 > 60)
                        || (selectedVector.b > 1.0 && Math.abs(angle1 - 180) > 60);
                boolean vertical = (selectedVector.b > 1.0 && angle2 > 60)
                        || (selectedVector.b < 1.0 && Math.abs(angle2 - 180) > 60);

                // Uses 15 outside compass mode, not the 10 of c(); a gesture that reads as
                // rotation past it gets rotation inertia only.
                if ((rotating || vertical) && Math.abs(f.a) > (MapController.isCompass ? 30 : 15)) {
                    a(mapStatusCopy, inertiaRotation);
                    return;
                }

                h = selectedVector.b > 1.0;

                // The zoom step is distance / (800000 / dpi), capped at 2; at 320 dpi the divisor
                // is 2500, so distance 3000 gives 1.2.
                int level = 800000 / SysOSUtil.getInstance().getDensityDPI();
                float ze = distance / level;
                if (ze > 2.0f) {
                    ze = 2.0f;
                }

                if (!h) {
                    ze = -1 * ze;
                    mapStatusCopy.level += ze;
                } else {
                    mapStatusCopy.level += ze;
                }

                mapStatusCopy.level = mapStatusCopy.level < 4.0f ? 4.0f : mapStatusCopy.level;
                if(inertiaRotation != 0) {
                    mapStatusCopy.rotation = (mapStatusCopy.rotation + inertiaRotation) % 360;
                }

                a.setMapStatus(mapStatusCopy);
                a.mIsAnimating = true;
            }
        } else {
            a(mapStatusCopy, inertiaRotation);
        }
    }
}
