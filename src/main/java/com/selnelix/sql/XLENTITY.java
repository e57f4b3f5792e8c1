/*
 * Holds one route record from a query in memory as nine string properties with plain setters and
 * getters; RealbusxlList carries a list of them.
 */
package com.selnelix.sql;

/**
 * 定义内存线路查询结果对象
 */
public class XLENTITY {
	private String jdxlid;
	private String xlbm;
	private String mzmc;
	private String sfcsj;
	private String sfcsj2;
	private String xlmc;
	private String szmc;
	private String wfcsj;
	private String wfcsj2;
	/**
	 * The parameter is named sfcsj, but it sets sfcsj2, which getSfcsj2 returns.
	 */
	public void setSfcsj2(String sfcsj) {
		this.sfcsj2 = sfcsj;
	}
	public String getSfcsj2() {
		return sfcsj2;
	}
	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}
	public String getXlmc() {
		return xlmc;
	}
	public void setSzmc(String szmc) {
		this.szmc = szmc;
	}
	public String getSzmc() {
		return szmc;
	}
	public void setWfcsj(String wfcsj) {
		this.wfcsj = wfcsj;
	}
	public String getWfcsj() {
		return wfcsj;
	}
	/**
	 * The parameter is named wfcsj, but it sets wfcsj2, which getWfcsj2 returns.
	 */
	public void setWfcsj2(String wfcsj) {
		this.wfcsj2 = wfcsj;
	}
	public String getWfcsj2() {
		return wfcsj2;
	}
	public void setSfcsj(String sfcsj) {
		this.sfcsj = sfcsj;
	}
	public String getSfcsj() {
		return sfcsj;
	}
	public void setMzmc(String mzmc) {
		this.mzmc = mzmc;
	}
	public String getMzmc() {
		return mzmc;
	}
	public void setXlbm(String xlbm) {
		this.xlbm = xlbm;
	}
	public String getXlbm() {
		return xlbm;
	}
	public void setJdxlid(String jdxlid) {
		this.jdxlid = jdxlid;
	}
	public String getJdxlid() {
		return jdxlid;
	}
}
