package com.selnelix.sql;

import java.io.Serializable;

/**
 * One row of nowbuslishi as read by NowbuslishiDao. busid is assigned by SQLite.
 */
public class NowbuslishiEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int busid;
	private String busname;

	public int getBusid() {
		return busid;
	}
	public void setBusid(int busid) {
		this.busid = busid;
	}
	public String getBusname() {
		return busname;
	}
	public void setBusname(String busname) {
		this.busname = busname;
	}

}
