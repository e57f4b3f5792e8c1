package com.selnelix.sql;

/**
 * One planned departure of getdispatchScreen: only its time is kept.
 */
public class NowMsg2Entity {
	private String time;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
