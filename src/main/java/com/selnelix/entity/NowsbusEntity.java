/*
 * Carries the seven string values of one nowsbus row. NowsbusDao builds one per row in
 * findAllCollection, writes each field to the column of the same name in addNowbus, and uses
 * nowlineid, zdid and lineflag together as the key for deletion and lookup.
 */
package com.selnelix.entity;

/**
 * Not Serializable, so it cannot be passed as a Serializable extra.
 */
public class NowsbusEntity {

	private String nowlineid; // 线路主键id
	private String nowlinename; // 线路名称
	private String lineqd;// 线路起点站
	private String linezd;// 线路终点站
	private String zdid;// 站点id
	private String zdname;// 站点名称
	private String lineflag;// 线路方向

	public String getNowlineid() {
		return nowlineid;
	}

	public void setNowlineid(String nowlineid) {
		this.nowlineid = nowlineid;
	}

	public String getNowlinename() {
		return nowlinename;
	}

	public void setNowlinename(String nowlinename) {
		this.nowlinename = nowlinename;
	}

	public String getLineqd() {
		return lineqd;
	}

	public void setLineqd(String lineqd) {
		this.lineqd = lineqd;
	}

	public String getLinezd() {
		return linezd;
	}

	public void setLinezd(String linezd) {
		this.linezd = linezd;
	}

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

	public String getLineflag() {
		return lineflag;
	}

	public void setLineflag(String lineflag) {
		this.lineflag = lineflag;
	}

}
