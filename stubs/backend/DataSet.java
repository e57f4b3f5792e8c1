// Stand-in for the app's back-end data: DataSet.get() reads stubs/backend/data.json (stops, lines, places, news of 上海市嘉定区) with BD-09 positions from GpsUtil.
package backend;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnelix.util.GpsUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet {

    /** 站点或地点：lat/lon 为 WGS-84，bdlat/bdlon 为 BD-09 */
    public static class Place {
        public String name, address;
        public double lat, lon, bdlat, bdlon;
    }

    /** 一个方向：站点顺序，首末班 "HH:mm"，发车间隔（分钟） */
    public static class Dir {
        @SerializedName("stops") String[] names;
        public String first, last;
        public int headway;
        public transient List<Place> stops = new ArrayList<>();
    }

    /** 线路：dirs.get(0) 上行，dirs.get(1) 下行（单向线路没有），secs 为站间秒数 */
    public static class Line {
        public String id, name, code;
        public boolean subway;
        public int secs;
        public String[] plates;
        public List<Dir> dirs;
    }

    public static class News {
        public int newsId, days;
        public String title, photo, content;
    }

    public String city, district;
    public List<Line> lines;
    public List<Place> pois;
    public List<News> news;
    public Map<String, String> version;
    public Map<String, String[]> pages;
    /** 站名 → 站点，同名即同一站 */
    public transient Map<String, Place> stops = new LinkedHashMap<>();
    @SerializedName("stops") private Map<String, double[]> wgs;

    private static DataSet data;

    public static synchronized DataSet get() {
        if (data == null) {
            try (Reader r = new InputStreamReader(new FileInputStream("stubs/backend/data.json"), "UTF-8")) {
                DataSet d = new Gson().fromJson(r, DataSet.class);
                for (Map.Entry<String, double[]> e : d.wgs.entrySet()) {
                    Place p = new Place();
                    p.name = e.getKey();
                    p.lat = e.getValue()[0];
                    p.lon = e.getValue()[1];
                    d.stops.put(p.name, p);
                }
                List<Place> all = new ArrayList<>(d.stops.values());
                all.addAll(d.pois);
                for (Place p : all) {
                    double[] bd = GpsUtil.gps84_To_bd09(p.lat, p.lon);
                    p.bdlat = bd[0];
                    p.bdlon = bd[1];
                }
                for (Line l : d.lines) {
                    for (Dir dir : l.dirs) {
                        if (dir.names == null) {
                            dir.stops.addAll(l.dirs.get(0).stops);
                            Collections.reverse(dir.stops);
                        } else {
                            for (String n : dir.names) {
                                dir.stops.add(d.stops.get(n));
                            }
                        }
                    }
                }
                data = d;
            } catch (IOException e) {
                throw new IllegalStateException("stubs/backend/data.json", e);
            }
        }
        return data;
    }

    public Line line(String id) {
        for (Line l : lines) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    /** 两点间距离（米） */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
