// Stand-in for the Baidu search SDK's RoutePlanSearch, a server that can't be had here: plans
// public-transport routes over the lines of the back-end stand-in's data set (backend.DataSet).
// A route walks (straight line, 1.2 m/s, at most 1000 m) to a stop, rides one line or two with a
// transfer at a stop of the same name, and walks to the end; a ride takes the line's seconds per
// stop plus half its headway of waiting. Ends given as a city and place name are found among the
// data set's places (LocalData). Routes are ordered by the policy (time, transfers, walking;
// EBUS_NO_SUBWAY leaves out subway lines), at most 10, the best per line combination. The
// result reaches the listener on the main looper; destroy() drops results not yet delivered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalData;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.DataSet;

/**
 * Only transit search exists here, and it is worked out on the calling thread before transitSearch
 * returns; the SDK's RoutePlanSearch fetches routes from its server and also has walking, driving,
 * biking and mass-transit searches.
 */
public class RoutePlanSearch {
	private static final double WALK_SPEED = 1.2;
	private static final double WALK_MIN = 20;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption o) {
		if (destroyed || o.from == null || o.to == null) {
			return false;
		}
		final TransitRouteResult r = new TransitRouteResult();
		LatLng from = resolve(o.from), to = resolve(o.to);
		if (from != null && to != null) {
			r.routeLines.addAll(plan(new RouteNode(title(o.from, "起点"), from), new RouteNode(title(o.to, "终点"), to), o.policy));
		}
		if (r.routeLines.isEmpty()) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(() -> {
			if (listener != null) {
				listener.onGetTransitRouteResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private static String title(PlanNode n, String def) {
		return n.name != null ? n.name : def;
	}

	// 地名：同名地点，否则文字里含的最长地名，否则名称或地址含该文字的第一个地点
	private static LatLng resolve(PlanNode n) {
		if (n.location != null) {
			return n.location;
		}
		if (n.name == null || n.name.isEmpty() || !LocalData.inCity(n.city)) {
			return null;
		}
		LocalData.Place best = null;
		for (LocalData.Place p : LocalData.places()) {
			if (p.name.equals(n.name)) {
				return p.location;
			}
			if (n.name.contains(p.name) && (best == null || p.name.length() > best.name.length())) {
				best = p;
			}
		}
		if (best == null) {
			for (LocalData.Place p : LocalData.places()) {
				if (p.name.contains(n.name) || p.address.contains(n.name)) {
					return p.location;
				}
			}
		}
		return best != null ? best.location : null;
	}

	/** 一段乘车：某条线路某个方向的第 from 站到第 to 站 */
	private static final class Ride {
		final DataSet.Line line;
		final DataSet.Dir dir;
		final int from, to;

		Ride(DataSet.Line line, DataSet.Dir dir, int from, int to) {
			this.line = line;
			this.dir = dir;
			this.from = from;
			this.to = to;
		}

		int seconds() {
			return (to - from) * line.secs + dir.headway * 30;
		}
	}

	private static final class Plan {
		final List<Ride> rides = new ArrayList<Ride>();
		double walk, seconds;
	}

	private static List<TransitRouteLine> plan(RouteNode start, RouteNode end, TransitPolicy policy) {
		List<DataSet.Line> lines = new ArrayList<DataSet.Line>();
		for (DataSet.Line l : DataSet.get().lines) {
			if (!(l.subway && policy == TransitPolicy.EBUS_NO_SUBWAY)) {
				lines.add(l);
			}
		}
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		for (DataSet.Line l : lines) {
			for (DataSet.Dir d : l.dirs) {
				double[] toStart = distances(d, start.getLocation());
				for (int i = 0; i < d.stops.size(); i++) {
					if (toStart[i] > LocalData.NEAR) {
						continue;
					}
					for (int k = i + 1; k < d.stops.size(); k++) {
						Ride first = new Ride(l, d, i, k);
						keep(best, end, toStart[i], first, null);
						for (DataSet.Line l2 : lines) {
							for (DataSet.Dir d2 : l2.dirs) {
								// 第二条线路若在上车站之前就经过，直接乘它即可，不换乘
								int m = d2.stops.indexOf(d.stops.get(k)), m0 = d2.stops.indexOf(d.stops.get(i));
								for (int j = m + 1; m >= 0 && !(m0 >= 0 && m0 < m) && l2 != l && j < d2.stops.size(); j++) {
									keep(best, end, toStart[i], first, new Ride(l2, d2, m, j));
								}
							}
						}
					}
				}
			}
		}
		List<Plan> plans = new ArrayList<Plan>(best.values());
		Comparator<Plan> byTime = (a, b) -> Double.compare(a.seconds, b.seconds);
		if (policy == TransitPolicy.EBUS_TRANSFER_FIRST) {
			Collections.sort(plans, (a, b) -> a.rides.size() != b.rides.size() ? a.rides.size() - b.rides.size() : byTime.compare(a, b));
		} else if (policy == TransitPolicy.EBUS_WALK_FIRST) {
			Collections.sort(plans, (a, b) -> a.walk != b.walk ? Double.compare(a.walk, b.walk) : byTime.compare(a, b));
		} else {
			Collections.sort(plans, byTime);
		}
		List<TransitRouteLine> out = new ArrayList<TransitRouteLine>();
		for (int i = 0; i < plans.size() && i < 10; i++) {
			out.add(toLine(plans.get(i), start, end));
		}
		return out;
	}

	private static double[] distances(DataSet.Dir d, LatLng p) {
		double[] out = new double[d.stops.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = LocalData.distance(p, stop(d, i));
		}
		return out;
	}

	private static LatLng stop(DataSet.Dir d, int i) {
		DataSet.Place p = d.stops.get(i);
		return new LatLng(p.bdlat, p.bdlon);
	}

	// 终点在步行范围内时，按用时保留每种线路组合最好的一个
	private static void keep(Map<String, Plan> best, RouteNode end, double walkStart, Ride first, Ride second) {
		Ride last = second != null ? second : first;
		double walkEnd = LocalData.distance(stop(last.dir, last.to), end.getLocation());
		if (walkEnd > LocalData.NEAR) {
			return;
		}
		Plan p = new Plan();
		p.rides.add(first);
		p.walk = walkStart + walkEnd;
		p.seconds = p.walk / WALK_SPEED + first.seconds();
		String key = first.line.id + first.line.dirs.indexOf(first.dir);
		if (second != null) {
			p.rides.add(second);
			p.seconds += second.seconds();
			key += ">" + second.line.id + second.line.dirs.indexOf(second.dir);
		}
		Plan old = best.get(key);
		if (old == null || p.seconds < old.seconds) {
			best.put(key, p);
		}
	}

	private static TransitRouteLine toLine(Plan p, RouteNode start, RouteNode end) {
		TransitRouteLine line = new TransitRouteLine();
		RouteNode here = start;
		double metres = 0;
		for (Ride r : p.rides) {
			RouteNode board = station(r.dir, r.from);
			metres += walk(line, here, board);
			TransitStep s = new TransitStep();
			s.stepType = r.line.subway ? TransitStep.TransitRouteStepType.SUBWAY : TransitStep.TransitRouteStepType.BUSLINE;
			s.name = r.line.name;
			s.entrance = board;
			s.exit = station(r.dir, r.to);
			s.vehicleInfo = new VehicleInfo(r.line.name, r.to - r.from);
			s.instructions = "乘坐" + r.line.name + "，经过" + (r.to - r.from) + "站，到达" + s.exit.getTitle();
			for (int i = r.from; i <= r.to; i++) {
				s.wayPoints.add(stop(r.dir, i));
				metres += i > r.from ? LocalData.distance(stop(r.dir, i - 1), stop(r.dir, i)) : 0;
			}
			line.steps.add(s);
			here = s.exit;
		}
		metres += walk(line, here, end);
		line.distance = (int) Math.round(metres);
		line.duration = (int) Math.round(p.seconds);
		return line;
	}

	private static RouteNode station(DataSet.Dir d, int i) {
		String name = d.stops.get(i).name;
		return new RouteNode(name.endsWith("站") ? name : name + "站", stop(d, i));
	}

	// 步行一段（很近时不算一步），返回米数
	private static double walk(TransitRouteLine line, RouteNode from, RouteNode to) {
		double m = LocalData.distance(from.getLocation(), to.getLocation());
		if (m >= WALK_MIN) {
			TransitStep s = new TransitStep();
			s.stepType = TransitStep.TransitRouteStepType.WAKLING;
			s.name = "步行";
			s.entrance = from;
			s.exit = to;
			s.instructions = "步行" + Math.round(m) + "米，到达" + to.getTitle();
			s.wayPoints.add(from.getLocation());
			s.wayPoints.add(to.getLocation());
			line.steps.add(s);
		}
		return m;
	}
}
