/*
 * Plain Serializable holder for one lishi row, the autoincrement lishiid and its lishiname, filled
 * by LishiDao.findLishiAllmessage.
 */
package com.selnelix.sql;

import java.io.Serializable;

public class LishiEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int lishiid;
	private String lishiname;
	
	public int getLishiid() {
		return lishiid;
	}
	public void setLishiid(int lishiid) {
		this.lishiid = lishiid;
	}
	public String getLishiname() {
		return lishiname;
	}
	public void setLishiname(String lishiname) {
		this.lishiname = lishiname;
	}

}
