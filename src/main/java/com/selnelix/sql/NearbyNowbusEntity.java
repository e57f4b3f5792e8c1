/*
 * Serializable bean of nine fields, eight strings and one string map, set and read only through
 * plain accessors with no validation.
 */
package com.selnelix.sql;

import java.io.Serializable;
import java.util.Map;

public class NearbyNowbusEntity implements Serializable {
 
	private static final long serialVersionUID = 1L;
	private String SOURCE_LAT;
	private String SOURCE_LON;
	private String JDXLID;
	private String XLMC;
	private String JDZDID;
	private String ZDMC;
	private String SZGJFX;
	private String dis;
	/**
	 * Must hold a Serializable Map implementation, such as HashMap, when the object is serialized;
	 * otherwise writing it throws NotSerializableException.
	 */
	private Map<String, String> LASTSTATION;
	
	public String getSOURCE_LAT() {
		return SOURCE_LAT;
	}
	public void setSOURCE_LAT(String sOURCE_LAT) {
		SOURCE_LAT = sOURCE_LAT;
	}
	public String getSOURCE_LON() {
		return SOURCE_LON;
	}
	public void setSOURCE_LON(String sOURCE_LON) {
		SOURCE_LON = sOURCE_LON;
	}
	public String getJDXLID() {
		return JDXLID;
	}
	public void setJDXLID(String jdxlid) {
		JDXLID = jdxlid;
	}
	public String getXLMC() {
		return XLMC;
	}
	public void setXLMC(String xlmc) {
		XLMC = xlmc;
	}
	public String getJDZDID() {
		return JDZDID;
	}
	public void setJDZDID(String jdzdid) {
		JDZDID = jdzdid;
	}
	public String getZDMC() {
		return ZDMC;
	}
	public void setZDMC(String zdmc) {
		ZDMC = zdmc;
	}
	public String getSZGJFX() {
		return SZGJFX;
	}
	public void setSZGJFX(String szgjfx) {
		SZGJFX = szgjfx;
	}
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	public Map<String, String> getLASTSTATION() {
		return LASTSTATION;
	}
	/**
	 * Stores the caller's map reference without copying it, so later changes to that map show
	 * through getLASTSTATION.
	 */
	public void setLASTSTATION(Map<String, String> lASTSTATION) {
		LASTSTATION = lASTSTATION;
	}


}
