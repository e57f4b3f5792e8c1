/*
 * Converts coordinates between GPS and Baidu systems through an intermediate offset computed by
 * delta. The forward path adds the delta offset, then rotates and scales the point about the
 * origin with small sine and cosine corrections. The reverse path undoes those corrections first,
 * then subtracts the delta taken at the intermediate point. Points outside a latitude/longitude
 * box get no offset, so only the Baidu step applies to them.
 */
package com.selnelix.util;

/**
 * 坐标转换：WGS-84（GPS）、GCJ-02（国测局）、BD-09（百度），都经过 GCJ-02，返回 {lat, lon}
 */
public class GpsUtil {

    private static final double pi = Math.PI;
    private static final double x_pi = Math.PI * 3000.0 / 180.0;
    private static final double a = 6378245.0;
    private static final double ee = 0.00669342162296594323;

    /** GPS 坐标转百度坐标 */
    public static double[] gps84_To_bd09(double lat, double lon) {
        double[] d = delta(lat, lon);
        // Index 0 of each delta result is latitude and index 1 is longitude, and the returned
        // arrays keep the same order.
        double x = lon + d[1], y = lat + d[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** 百度坐标转 GPS 坐标 */
    public static double[] bd09_To_gps84(double lat, double lon) {
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double glat = z * Math.sin(theta), glon = z * Math.cos(theta);
        double[] d = delta(glat, glon);
        return new double[]{glat - d[0], glon - d[1]};
    }

    /** WGS-84 与 GCJ-02 的偏移 {dlat, dlon}，国外为 0 */
    private static double[] delta(double lat, double lon) {
        // Outside this box the offset is zero; e.g. lon 150 exceeds 137.8347, so delta returns {0,
        // 0}.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double x = lon - 105.0, y = lat - 35.0;
        double common = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * pi;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Turns the polynomial offsets into degrees by dividing by curvature terms built from a
        // and ee at this latitude; the longitude divisor also shrinks with cos(latitude).
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{dLat, dLon};
    }
}
