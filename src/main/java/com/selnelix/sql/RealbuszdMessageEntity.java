package com.selnelix.sql;

/**
 * One stop of a line direction, as listed by getLine.
 */
public class RealbuszdMessageEntity {
	private String zdid;
	private String zdname;
	public String getZdid() {
		return zdid;
	}
	public void setZdid(String zdid) {
		this.zdid = zdid;
	}
	public String getZdname() {
		return zdname;
	}
	public void setZdname(String zdname) {
		this.zdname = zdname;
	}

}
