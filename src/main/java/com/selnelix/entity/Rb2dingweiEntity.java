/*
 * Holds one place result: three strings plus a latitude and longitude kept as boxed Double. The
 * coordinates stay null until set, so unboxing an unset one into a double throws
 * NullPointerException.
 */
package com.selnelix.entity;

import java.io.Serializable;

/**
 * 百度搜索实体类
 * 
 */
public class Rb2dingweiEntity implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable while this value is kept, even if fields
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	private String poiaddr;
	private String poicity;
	private String poiname;
	private Double poilatitude;
	private Double poilongitude;

	public String getPoiaddr() {
		return poiaddr;
	}

	public void setPoiaddr(String poiaddr) {
		this.poiaddr = poiaddr;
	}

	public String getPoicity() {
		return poicity;
	}

	public void setPoicity(String poicity) {
		this.poicity = poicity;
	}

	public String getPoiname() {
		return poiname;
	}

	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}

	public Double getPoilatitude() {
		return poilatitude;
	}

	public void setPoilatitude(Double poilatitude) {
		this.poilatitude = poilatitude;
	}

	public Double getPoilongitude() {
		return poilongitude;
	}

	public void setPoilongitude(Double poilongitude) {
		this.poilongitude = poilongitude;
	}

}
