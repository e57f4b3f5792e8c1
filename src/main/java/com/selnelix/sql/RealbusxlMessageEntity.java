/*
 * Carries one route result across screens or storage as a Serializable bean of twelve strings.
 * Nine of the fields map to columns of the realbusxlmessage table through RealbusxlMessageDao. The
 * other three, xldirection, waitzdnum and zdnowid, are only set through the full constructor or
 * their setters.
 */
package com.selnelix.sql;

import java.io.Serializable;

/**
 * 定义全部线路查询结果实体对象
 */

public class RealbusxlMessageEntity implements Serializable{
	
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String zdstart;
	private String zdend;
	private String sxtime1;
	private String sxtime2;
	private String xxtime1;
	private String xxtime2;
	private String xllineid;
	private String xllinename;
	private String xlbm;
	/**
	 * Not persisted by RealbusxlMessageDao, and neither are the next two fields.
	 */
	private String xldirection;
	private String waitzdnum;
	private String zdnowid;

	public RealbusxlMessageEntity() {
		super();
	}

	/**
	 * Arguments follow the field declaration order, all twelve strings, so swapping two positional
	 * arguments silently swaps the fields.
	 */
	public RealbusxlMessageEntity(String zdstart, String zdend, String sxtime1, String sxtime2, String xxtime1,
			String xxtime2, String xllineid, String xllinename, String xlbm, String xldirection, String waitzdnum,
			String zdnowid) {
		super();
		this.zdstart = zdstart;
		this.zdend = zdend;
		this.sxtime1 = sxtime1;
		this.sxtime2 = sxtime2;
		this.xxtime1 = xxtime1;
		this.xxtime2 = xxtime2;
		this.xllineid = xllineid;
		this.xllinename = xllinename;
		this.xlbm = xlbm;
		this.xldirection = xldirection;
		this.waitzdnum = waitzdnum;
		this.zdnowid = zdnowid;
	}

	public String getZdnowid() {
		return zdnowid;
	}

	public void setZdnowid(String zdnowid) {
		this.zdnowid = zdnowid;
	}

	public String getXldirection() {
		return xldirection;
	}

	public void setXldirection(String xldirection) {
		this.xldirection = xldirection;
	}

	public String getWaitzdnum() {
		return waitzdnum;
	}

	public void setWaitzdnum(String waitzdnum) {
		this.waitzdnum = waitzdnum;
	}

	public String getXlbm() {
		return xlbm;
	}

	public void setXlbm(String xlbm) {
		this.xlbm = xlbm;
	}

	public String getZdstart() {
		return zdstart;
	}

	public void setZdstart(String zdstart) {
		this.zdstart = zdstart;
	}

	public String getZdend() {
		return zdend;
	}

	public void setZdend(String zdend) {
		this.zdend = zdend;
	}

	public String getSxtime1() {
		return sxtime1;
	}

	public void setSxtime1(String sxtime1) {
		this.sxtime1 = sxtime1;
	}

	public String getSxtime2() {
		return sxtime2;
	}

	public void setSxtime2(String sxtime2) {
		this.sxtime2 = sxtime2;
	}

	public String getXxtime1() {
		return xxtime1;
	}

	public void setXxtime1(String xxtime1) {
		this.xxtime1 = xxtime1;
	}

	public String getXxtime2() {
		return xxtime2;
	}

	public void setXxtime2(String xxtime2) {
		this.xxtime2 = xxtime2;
	}

	public String getXllineid() {
		return xllineid;
	}

	public void setXllineid(String xllineid) {
		this.xllineid = xllineid;
	}

	public String getXllinename() {
		return xllinename;
	}

	public void setXllinename(String xllinename) {
		this.xllinename = xllinename;
	}

}
