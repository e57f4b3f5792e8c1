/*
 * Holds three strings, set through the three-argument constructor or the setters, and prints them
 * together in toString; it is not Serializable.
 */
package com.selnelix.entity;

//时刻表实体对象

public class TimeTable {
	private String qdzName;
	private String zdzName;
	private String fcsj;
	
	public TimeTable() {
	}

	/**
	 * Arguments go in the order qdzName, zdzName, fcsj; all are Strings, so a swap compiles and
	 * stores the wrong values.
	 */
	public TimeTable(String qdzName, String zdzName, String fcsj) {
		this.qdzName = qdzName;
		this.zdzName = zdzName;
		this.fcsj = fcsj;
	}

	public String getQdzName() {
		return qdzName;
	}

	public void setQdzName(String qdzName) {
		this.qdzName = qdzName;
	}

	public String getZdzName() {
		return zdzName;
	}

	public void setZdzName(String zdzName) {
		this.zdzName = zdzName;
	}

	public String getFcsj() {
		return fcsj;
	}

	public void setFcsj(String fcsj) {
		this.fcsj = fcsj;
	}

	@Override
	public String toString() {
		return "TimeTable [qdzName=" + qdzName + ", zdzName=" + zdzName
				+ ", fcsj=" + fcsj + "]";
	}
	
}
