/*
 * Serializable bean of String fields with no logic. Every value, including the coordinates in
 * zdlatitude and zdlongitude, is kept as text, so callers parse any numbers themselves.
 */
package com.selnelix.sql;

import java.io.Serializable;

public class NearbyEntity implements Serializable {
 
	/**
	 * Fixed at 1 so that serialized instances stay readable after compatible edits such as adding
	 * a field; changing a field's type still breaks reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	private String xlid;
	private String xlmc;
	private String zdid;
	private String zdmc;
	private String zdjuli;
	private String sxxfx;
	private String xlzhongdian;
	private String kaiwangzd;
	private String dztime;
	private String dznum;
	/**
	 * Latitude and longitude are stored as strings, so no range or numeric format is enforced
	 * here. Each getter returns null until its setter has run.
	 */
	private String zdlatitude;	
	private String zdlongitude;
	public String getZdlatitude() {
		return zdlatitude;
	}
	public void setZdlatitude(String zdlatitude) {
		this.zdlatitude = zdlatitude;
	}
	public String getZdlongitude() {
		return zdlongitude;
	}
	public void setZdlongitude(String zdlongitude) {
		this.zdlongitude = zdlongitude;
	}
	public String getKaiwangzd() {
		return kaiwangzd;
	}
	public void setKaiwangzd(String kaiwangzd) {
		this.kaiwangzd = kaiwangzd;
	}
	public String getZdjuli() {
		return zdjuli;
	}
	public void setZdjuli(String zdjuli) {
		this.zdjuli = zdjuli;
	}
	public String getSxxfx() {
		return sxxfx;
	}
	public void setSxxfx(String sxxfx) {
		this.sxxfx = sxxfx;
	}
	public String getXlzhongdian() {
		return xlzhongdian;
	}
	public void setXlzhongdian(String xlzhongdian) {
		this.xlzhongdian = xlzhongdian;
	}
	public String getDznum() {
		return dznum;
	}
	public void setDznum(String dznum) {
		this.dznum = dznum;
	}
	public String getDztime() {
		return dztime;
	}
	public void setDztime(String dztime) {
		this.dztime = dztime;
	}
	public String getXlid() {
		return xlid;
	}
	public void setXlid(String xlid) {
		this.xlid = xlid;
	}
	public String getXlmc() {
		return xlmc;
	}
	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}
	public String getZdmc() {
		return zdmc;
	}
	public void setZdmc(String zdmc) {
		this.zdmc = zdmc;
	}
	public String getZdid() {
		return zdid;
	}
	public void setZdid(String zdid) {
		this.zdid = zdid;
	}
	 
}
