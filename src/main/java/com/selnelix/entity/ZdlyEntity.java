/*
 * Holds nine values for one record: six strings, an int and two doubles, each behind a plain
 * setter and getter with no checks. The primitive fields default to 0 and 0.0 rather than null, so
 * an unset ZDSXH or coordinate cannot be told apart from a real zero. Coordinates appear in two
 * forms, bd_lat and bd_lon as doubles and SOURCE_LAT and SOURCE_LON as strings, and nothing here
 * converts one into the other.
 */
package com.selnelix.entity;

import java.io.Serializable;

public class ZdlyEntity implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable while this value is kept.
     */
    private static final long serialVersionUID = 1L;
    private String JDXLID;
    private String ZDMC;
    private String SZGJFX;
    private int ZDSXH;
    private double bd_lat;
    private double bd_lon;
    private String SOURCE_LON;
    private String SOURCE_LAT;
	private String JDZDID;
    
    public void setJDXLID(String jDXLID) {
        this.JDXLID = jDXLID;
    }
    public String getJDXLID() {
        return JDXLID;
    }
    public void setZDMC(String zDMC) {
        this.ZDMC = zDMC;
    }
    public String getZDMC() {
        return ZDMC;
    }
    public void setSZGJFX(String sZGJFX) {
        this.SZGJFX = sZGJFX;
    }
    public String getSZGJFX() {
        return SZGJFX;
    }
    public void setZDSXH(int zDSXH) {
        this.ZDSXH = zDSXH;
    }
    public int getZDSXH() {
        return ZDSXH;
    }
    public void setBd_lat(double bd_lat) {
        this.bd_lat = bd_lat;
    }
    public double getBd_lat() {
        return bd_lat;
    }
    public void setBd_lon(double bd_lon) {
        this.bd_lon = bd_lon;
    }
    public double getBd_lon() {
        return bd_lon;
    }
    public void setSOURCE_LAT(String sOURCE_LAT) {
        this.SOURCE_LAT = sOURCE_LAT;
    }
    public String getSOURCE_LAT() {
        return SOURCE_LAT;
    }
    public void setSOURCE_LON(String sOURCE_LON) {
        this.SOURCE_LON = sOURCE_LON;
    }
    public String getSOURCE_LON() {
        return SOURCE_LON;
    }
    public void setJDZDID(String jDZDID) {
        this.JDZDID = jDZDID;
    }
    
    public String getJDZDID() {
        return JDZDID;
    }
}
