/*
 * Plain holder for two strings, stopdis and time, with no logic; unlike the other entities, it is
 * not Serializable.
 */
package com.selnelix.sql;

public class NowMsgEntity {
	private String stopdis;
	private String time;
	public String getStopdis() {
		return stopdis;
	}
	public void setStopdis(String stopdis) {
		this.stopdis = stopdis;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
