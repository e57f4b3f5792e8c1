// Stand-in for the app's back-end: every endpoint on 127.0.0.1:9042 and :8083, answers computed from DataSet and the clock.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Server {

    /** 收到的反馈（content 已解码，images 为图片数）及其图片 */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<byte[]> images = Collections.synchronizedList(new ArrayList<byte[]>());
    /** 收到的建议（suggtionphone、suggtioncontent） */
    public static final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** 安装、打开次数，按版本 */
    public static final Map<String, Integer> installs = new ConcurrentHashMap<>(), opens = new ConcurrentHashMap<>();
    /** 每个手机号最近的验证码和请求次数 */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, Integer> smsCounts = new ConcurrentHashMap<>();

    private static final TimeZone SHANGHAI = TimeZone.getTimeZone("Asia/Shanghai");
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final Random random = new Random();
    private static boolean started;

    /** 启动（只启动一次）：palmbus.host（默认127.0.0.1）的 9042 和 8083 端口，都回答所有路径 */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        for (int port : new int[]{9042, 8083}) {
            HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("palmbus.host", "127.0.0.1"), port), 0);
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        started = true;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("后台已启动：http://127.0.0.1:9042/api/ 和 http://127.0.0.1:8083/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream is = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) {
            in.write(buf, 0, n);
        }
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String body;
        int code = 200;
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(in.toString("UTF-8"), p);
            body = answer(path, p);
            if (body == null) {
                code = 404;
                body = "<html><body>404 " + path + "</body></html>";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = "<html><body>500 " + e + "</body></html>";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : body.startsWith(XML) ? "text/xml; charset=UTF-8" : body.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** 一个请求的回答（path 已去掉重复的 /，p 为查询串和表单参数），没有该路径时为 null */
    static String answer(String path, Map<String, String> p) {
        DataSet d = DataSet.get();
        Calendar now = now();
        int sec = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        DataSet.Line l = d.line(p.get("lineid"));
        if (l != null && l.subway) {
            l = null;
        }
        int di = Integer.parseInt(p.containsKey("direction") ? p.get("direction") : "0");
        DataSet.Dir dir = l == null || di >= l.dirs.size() ? null : l.dirs.get(di);
        List<Object> list = new ArrayList<>();
        switch (path) {
            case "/api/getAllLineInfo": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (DataSet.Line x : d.lines) {
                    if (!x.subway) {
                        DataSet.Dir up = x.dirs.get(0), down = x.dirs.get(x.dirs.size() - 1);
                        m.put(x.id, map("jdxlid", x.id, "xlmc", x.name, "xlbm", x.code, "szmc", up.stops.get(0).name,
                                "mzmc", up.stops.get(up.stops.size() - 1).name, "sfcsj", up.first, "wfcsj", up.last, "sfcsj2", down.first, "wfcsj2", down.last));
                    }
                }
                return gson.toJson(m);
            }
            case "/api/getNearStation": {
                double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon")), dis = Double.parseDouble(p.get("dis"));
                List<Object[]> found = new ArrayList<>();
                for (DataSet.Line x : d.lines) {
                    for (int i = 0; i < x.dirs.size() && !x.subway; i++) {
                        List<DataSet.Place> s = x.dirs.get(i).stops;
                        for (int j = 0; j < s.size(); j++) {
                            double m = DataSet.distance(lat, lon, s.get(j).lat, s.get(j).lon);
                            if (m <= dis) {
                                found.add(new Object[]{m, map("JDXLID", x.id, "XLMC", x.name, "JDZDID", String.valueOf(j + 1), "ZDMC", s.get(j).name,
                                        "SZGJFX", String.valueOf(i), "SOURCE_LAT", String.valueOf(s.get(j).lat), "SOURCE_LON", String.valueOf(s.get(j).lon),
                                        "dis", String.valueOf(Math.round(m)), "LASTSTATION", map("ZDMC", s.get(s.size() - 1).name))});
                            }
                        }
                    }
                }
                found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
                for (Object[] o : found) {
                    list.add(o[1]);
                }
                return gson.toJson(map("result", list));
            }
            case "/api/carMonitor": {
                List<String> c = cars(l, di, Integer.parseInt(p.get("stopid")) - 1, sec);
                return cars(c.subList(0, Math.min(3, c.size())));
            }
            case "/api/carMonitor_new":
                return cars(cars(l, di, dir == null ? 0 : dir.stops.size() - 1, sec));
            case "/api/getdispatchScreen": {
                List<String> c = new ArrayList<>();
                List<Integer> deps = dir == null ? new ArrayList<Integer>() : departures(dir);
                for (int t = 0; t < deps.size() && c.size() < 3; t++) {
                    if (deps.get(t) > sec) {
                        c.add("<vehicle>" + plate(l, di, t) + "</vehicle><time>" + hhmm(deps.get(t)) + "</time>");
                    }
                }
                if (c.size() == 1) {
                    // 只剩一班时补上次日首班，调用方总把 car 当作列表
                    c.add("<vehicle>" + plate(l, di, 0) + "</vehicle><time>" + hhmm(deps.get(0)) + "</time>");
                }
                return cars(c);
            }
            case "/api/getLine": {
                StringBuilder b = new StringBuilder(XML + "<line>");
                for (int i = 0; i < 2; i++) {
                    if (l == null || i >= l.dirs.size()) {
                        b.append("<lineResults").append(i).append("/>");
                        continue;
                    }
                    b.append("<lineResults").append(i).append(">");
                    List<DataSet.Place> s = l.dirs.get(i).stops;
                    for (int j = 0; j < s.size(); j++) {
                        b.append("<stop><id>").append(j + 1).append("</id><zdmc>").append(s.get(j).name).append("</zdmc></stop>");
                    }
                    b.append("</lineResults").append(i).append(">");
                }
                return b + "</line>";
            }
            case "/api/getAllLdly": {
                List<Object> up = new ArrayList<>(), down = new ArrayList<>();
                for (int i = 0; l != null && i < l.dirs.size(); i++) {
                    List<DataSet.Place> s = l.dirs.get(i).stops;
                    StringBuilder geom = new StringBuilder();
                    for (int j = 0; j < s.size(); j++) {
                        (i == 0 ? up : down).add(map("JDXLID", l.id, "JDZDID", String.valueOf(j + 1), "ZDMC", s.get(j).name, "SZGJFX", String.valueOf(i),
                                "ZDSXH", j + 1, "bd_lat", s.get(j).bdlat, "bd_lon", s.get(j).bdlon,
                                "SOURCE_LAT", String.valueOf(s.get(j).lat), "SOURCE_LON", String.valueOf(s.get(j).lon)));
                        geom.append(j == 0 ? "" : ",").append(f6(s.get(j).bdlon)).append(' ').append(f6(s.get(j).bdlat));
                    }
                    list.add(map("LDBH", l.id + "-" + i + "-1", "LDSXH", "1", "MC", s.get(0).name + "-" + s.get(s.size() - 1).name, "BZ", "",
                            "SSXL", l.id, "XLBH", l.code, "XLMC", l.name, "SZGJFX", String.valueOf(i), "geom", "LINESTRING(" + geom + ")"));
                }
                return gson.toJson(map("ldly", list, "zdly", map("true", up, "false", down)));
            }
            case "/api/line_schedule":
                for (int t : dir == null ? new ArrayList<Integer>() : departures(dir)) {
                    list.add(map("qdzName", dir.stops.get(0).name, "zdzName", dir.stops.get(dir.stops.size() - 1).name, "fcsj", hhmm(t)));
                }
                return gson.toJson(list);
            case "/kxbus/News/getNews.do": {
                String since = p.get("createDate");
                for (DataSet.News n : d.news) {
                    String date = newsDate(n, now);
                    if (since == null || date.compareTo(since) >= 0) {
                        list.add(map("newsId", n.newsId, "title", n.title, "photo", n.photo, "createDate", date));
                    }
                }
                return gson.toJson(map("count", list.size(), "result", list));
            }
            case "/kxbus/News/newsDetail.do":
                for (DataSet.News n : d.news) {
                    if (String.valueOf(n.newsId).equals(p.get("newsid"))) {
                        return html(n.title, newsDate(n, now), n.content);
                    }
                }
                return null;
            case "/kxbus/Appcount/appInstall.do":
            case "/kxbus/Appcount/appOpen.do":
                (path.endsWith("appInstall.do") ? installs : opens).merge(String.valueOf(p.get("bound")), 1, Integer::sum);
                return "{\"status\":\"success\"}";
            case "/kxbus/Version/getLastVersion.do": {
                Map<String, String> v = new LinkedHashMap<>(d.version);
                v.put("versionNum", System.getProperty("palmbus.version", v.get("versionNum")));
                return gson.toJson(map("result", v));
            }
            case "/kxbus/Suggtion/BackSuggtion.do": {
                String content = p.get("suggtioncontent");
                if (content == null || content.trim().isEmpty()) {
                    return "{\"status\":\"error\"}";
                }
                suggestions.add(p);
                return "{\"status\":\"success\"}";
            }
            case "/bsth_kxbus/Validcode/jdsms.do": {
                String phone = p.get("phone");
                if (phone == null || smsCounts.merge(phone, 1, Integer::sum) > 5) {
                    return "{\"status\":\"error\"}";
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("短信验证码 " + phone + "：" + code);
                return gson.toJson(map("status", "success", "code", code));
            }
            case "/bsth_kxbus/Feedback/android/advise/v2.do": {
                int n = 0;
                for (int i = 1; i <= 3; i++) {
                    String img = p.remove("base64Img" + i);
                    if (img != null && !img.isEmpty()) {
                        images.add(Base64.getMimeDecoder().decode(img));
                        n++;
                    }
                }
                // 应用把 UTF-8 字节当作 ISO-8859-1 字符再提交一次
                String content = p.get("content");
                if (content != null && content.matches("[\\x00-\\xff]*")) {
                    p.put("content", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
                p.put("images", String.valueOf(n));
                feedback.add(p);
                return "{\"status\":\"success\"}";
            }
            case "/jyfk/use_protocol.html":
            case "/jyfk/use_protocol_privacy.html": {
                String[] page = d.pages.get(path.substring(6, path.length() - 5));
                return html(page[0], null, page[1]);
            }
            case "/files/download/android/PalmBusNew.apk":
                // This endpoint answers with a short text body rather than an installable package,
                // although handle still labels the response with the Android package Content-Type
                // because the path ends in .apk; a real download of this file would deliver the
                // package itself.
                return "PalmBusNew.apk stand-in, not an apk";
            default:
                return null;
        }
    }

    /** 当前时间（上海）；系统属性 palmbus.now（"HH:mm" 或 "yyyy-MM-dd HH:mm"）固定它 */
    static Calendar now() {
        Calendar c = Calendar.getInstance(SHANGHAI);
        String s = System.getProperty("palmbus.now");
        if (s != null && s.length() > 5) {
            try {
                c.setTime(format("yyyy-MM-dd HH:mm").parse(s));
            } catch (ParseException e) {
                throw new IllegalArgumentException("palmbus.now=" + s, e);
            }
        } else if (s != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(s.substring(3)));
            c.set(Calendar.SECOND, 0);
        }
        return c;
    }

    private static SimpleDateFormat format(String f) {
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        sdf.setTimeZone(SHANGHAI);
        return sdf;
    }

    /** 一个方向当天的发车时刻（秒），首班起每隔 headway 分钟，末班必在其中 */
    private static List<Integer> departures(DataSet.Dir dir) {
        List<Integer> r = new ArrayList<>();
        int last = Integer.parseInt(dir.last.substring(0, 2)) * 3600 + Integer.parseInt(dir.last.substring(3)) * 60;
        for (int t = Integer.parseInt(dir.first.substring(0, 2)) * 3600 + Integer.parseInt(dir.first.substring(3)) * 60; t < last; t += dir.headway * 60) {
            r.add(t);
        }
        r.add(last);
        return r;
    }

    /** 第 t 班的车牌：两个方向交替取车牌，同一时间在途的车各不相同 */
    private static String plate(DataSet.Line l, int di, int t) {
        return l.plates[(t * l.dirs.size() + di) % l.plates.length];
    }

    /**
     * 还没到第 k 站的在途车辆，离该站最近的在前：terminal、stopdis（到该站的站数）、distance（米）、
     * time（到站秒数）、lat/lon（WGS-84，在前后两站之间按时间插值）
     */
    private static List<String> cars(DataSet.Line l, int di, int k, int now) {
        List<String> r = new ArrayList<>();
        if (l == null || di >= l.dirs.size() || k >= l.dirs.get(di).stops.size()) {
            return r;
        }
        List<DataSet.Place> s = l.dirs.get(di).stops;
        List<Integer> deps = departures(l.dirs.get(di));
        for (int t = 0; t < deps.size(); t++) {
            int gone = now - deps.get(t);
            double pos = gone / (double) l.secs;
            if (pos < 0 || pos >= s.size() - 1 || pos >= k) {
                continue;
            }
            int i = (int) pos;
            double f = pos - i;
            DataSet.Place a = s.get(i), b = s.get(i + 1);
            double m = (1 - f) * DataSet.distance(a.lat, a.lon, b.lat, b.lon);
            for (int j = i + 1; j < k; j++) {
                m += DataSet.distance(s.get(j).lat, s.get(j).lon, s.get(j + 1).lat, s.get(j + 1).lon);
            }
            r.add("<terminal>" + plate(l, di, t) + "</terminal><stopdis>" + (k - i) + "</stopdis><distance>" + Math.round(m)
                    + "</distance><time>" + (k * l.secs - gone) + "</time><lat>" + f6(a.lat + f * (b.lat - a.lat))
                    + "</lat><lon>" + f6(a.lon + f * (b.lon - a.lon)) + "</lon>");
        }
        return r;
    }

    /** 车辆 XML：没有车 <cars><result/></cars>，一辆 <car><result><cars>…，多辆 <cars><result><car>…×n */
    private static String cars(List<String> c) {
        if (c.isEmpty()) {
            return XML + "<cars><result/></cars>";
        }
        if (c.size() == 1) {
            return XML + "<car><result><cars>" + c.get(0) + "</cars></result></car>";
        }
        StringBuilder b = new StringBuilder(XML + "<cars><result>");
        for (String x : c) {
            b.append("<car>").append(x).append("</car>");
        }
        return b + "</result></cars>";
    }

    private static String newsDate(DataSet.News n, Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.DATE, -n.days);
        return format("yyyy-MM-dd").format(c.getTime()) + " 09:00:00";
    }

    private static String html(String title, String date, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + (date == null ? "" : "<p>" + date + "</p>") + "<p>" + text + "</p></body></html>";
    }

    private static String hhmm(int t) {
        return String.format("%02d:%02d", t / 3600, t / 60 % 60);
    }

    private static String f6(double v) {
        return String.format(java.util.Locale.US, "%.6f", v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
