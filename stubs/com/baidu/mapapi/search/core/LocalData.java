// Stand-in helper, not part of the Baidu SDK: the places the search stand-ins answer from, made
// from the back-end stand-in's data set (backend.DataSet), all in BD-09: every bus station (type
// 公交站) and subway station (地铁站) with the names of the lines serving it joined by ';' as
// its address, and the data set's places.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.DataSet;

public final class LocalData {
	public static final double NEAR = 1000;

	public static final class Place {
		public final String name, address, type;
		public final LatLng location;

		Place(String name, String address, String type, LatLng location) {
			this.name = name;
			this.address = address;
			this.type = type;
			this.location = location;
		}

		public boolean matches(String keyword) {
			return keyword == null || keyword.isEmpty() || name.contains(keyword) || address.contains(keyword)
					|| type.contains(keyword);
		}

		public PoiInfo toPoi() {
			PoiInfo p = new PoiInfo();
			p.name = name;
			p.address = address;
			p.city = DataSet.get().city;
			p.location = location;
			return p;
		}
	}

	private static List<Place> places;

	/**
	 * Built on the first call and reused after that. A stop served by both bus and subway lines
	 * gives two places at the same point, one of each type.
	 */
	public static synchronized List<Place> places() {
		if (places == null) {
			DataSet d = DataSet.get();
			List<Place> all = new ArrayList<Place>();
			for (DataSet.Place s : d.stops.values()) {
				List<String> bus = new ArrayList<String>(), subway = new ArrayList<String>();
				for (DataSet.Line l : d.lines) {
					for (DataSet.Dir dir : l.dirs) {
						List<String> to = l.subway ? subway : bus;
						// A line's name is added once per stop, even when several of its
						// directions pass that stop.
						if (dir.stops.contains(s) && !to.contains(l.name)) {
							to.add(l.name);
						}
					}
				}
				LatLng ll = new LatLng(s.bdlat, s.bdlon);
				if (!bus.isEmpty()) {
					all.add(new Place(s.name, join(bus), "公交站", ll));
				}
				if (!subway.isEmpty()) {
					all.add(new Place(s.name, join(subway), "地铁站", ll));
				}
			}
			for (DataSet.Place p : d.pois) {
				all.add(new Place(p.name, p.address, "", new LatLng(p.bdlat, p.bdlon)));
			}
			places = all;
		}
		return places;
	}

	private static String join(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() == 0 ? "" : ";").append(n);
		}
		return sb.toString();
	}

	public static boolean inCity(String city) {
		String c = DataSet.get().city;
		return city == null || city.isEmpty() || c.contains(city) || city.contains(c);
	}

	public static double distance(LatLng a, LatLng b) {
		return DataSet.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}

	/** radius 米以内的地点，由近到远 */
	public static List<Place> near(final LatLng p, double radius) {
		List<Place> out = new ArrayList<Place>();
		for (Place pl : places()) {
			if (distance(p, pl.location) <= radius) {
				out.add(pl);
			}
		}
		Collections.sort(out, (a, b) -> Double.compare(distance(p, a.location), distance(p, b.location)));
		return out;
	}

	/** 一点的地址："上海市嘉定区"+最近地点+"附近"；NEAR 米内没有地点时为 null */
	public static String addressOf(LatLng p) {
		List<Place> near = near(p, NEAR);
		return near.isEmpty() ? null : DataSet.get().district + near.get(0).name + "附近";
	}
}
