/*
 * Holds eight string values of one saved line, filled either all at once through the full
 * constructor or one by one through the no-argument constructor and setters. Every getter and
 * setter only stores or returns its field, with no checks or conversion. Because the class is
 * Serializable without declaring a serialVersionUID, the runtime derives the version from the
 * class shape, so adding, removing or renaming a field makes earlier serialized copies unreadable.
 */
package com.selnelix.entity;

import java.io.Serializable;

//收藏的线路实体类

public class CollectionRoad implements Serializable {
	
	private String xianluid;
	private String onclickstopid;
	private String flag;
	private String qidianzhan;
	private String zhongdianzhan;
	private String shoubantime;
	private String mobantime;
	private String xianluname;
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public CollectionRoad() {
	}
	
	/**
	 * Parameter order matches the field order above; since all eight are Strings, swapping two
	 * arguments still compiles and silently stores each value in the other's field.
	 */
	public CollectionRoad(String xianluid, String onclickstopid, String flag,
			String qidianzhan, String zhongdianzhan, String shoubantime,
			String mobantime, String xianluname) {
		this.xianluid = xianluid;
		this.onclickstopid = onclickstopid;
		this.flag = flag;
		this.qidianzhan = qidianzhan;
		this.zhongdianzhan = zhongdianzhan;
		this.shoubantime = shoubantime;
		this.mobantime = mobantime;
		this.xianluname = xianluname;
	}

	public String getXianluid() {
		return xianluid;
	}

	public void setXianluid(String xianluid) {
		this.xianluid = xianluid;
	}

	public String getOnclickstopid() {
		return onclickstopid;
	}

	public void setOnclickstopid(String onclickstopid) {
		this.onclickstopid = onclickstopid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getQidianzhan() {
		return qidianzhan;
	}

	public void setQidianzhan(String qidianzhan) {
		this.qidianzhan = qidianzhan;
	}

	public String getZhongdianzhan() {
		return zhongdianzhan;
	}

	public void setZhongdianzhan(String zhongdianzhan) {
		this.zhongdianzhan = zhongdianzhan;
	}

	public String getShoubantime() {
		return shoubantime;
	}

	public void setShoubantime(String shoubantime) {
		this.shoubantime = shoubantime;
	}

	public String getMobantime() {
		return mobantime;
	}

	public void setMobantime(String mobantime) {
		this.mobantime = mobantime;
	}

	public String getXianluname() {
		return xianluname;
	}

	public void setXianluname(String xianluname) {
		this.xianluname = xianluname;
	}

	@Override
	public String toString() {
		// Lists every field by name for logging; an unset field appears as the text null, so the
		// output is not meant to be parsed back.
		return "CollectionRoad [xianluid=" + xianluid + ", onclickstopid="
				+ onclickstopid + ", flag=" + flag + ", qidianzhan="
				+ qidianzhan + ", zhongdianzhan=" + zhongdianzhan
				+ ", shoubantime=" + shoubantime + ", mobantime=" + mobantime
				+ ", xianluname=" + xianluname + "]";
	}
	
}
