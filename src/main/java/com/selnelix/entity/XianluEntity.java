/*
 * Holds one line's seventeen string fields, the same set XianluDao copies column by column into
 * and out of dzbus and dzbussc. A field added here has to be mapped in both XianluDao read loops
 * and both insert methods, or it is neither saved nor restored. Every value, including times,
 * length and price, is plain text, so nothing here checks format or converts units.
 */
package com.selnelix.entity;

import java.io.Serializable;

public class XianluEntity implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after fields change as long as this value is
	 * kept; fields missing from an older copy read back as null.
	 */
	private static final long serialVersionUID = 1L;
	private String xlxxId;// 线路信息id
	private String xlmc;// 线路名称
	private String qdzm;// 起点站名
	private String zdzm;// 终点站名
	private String sxfcsj;// 上行发车时间
	private String sxddsj;// 上行到达时间
	private String xxfcsj;// 下行发车时间
	private String xxddsj;// 下行到达时间
	private String ssqy;// 所属区域
	private String yjjg;// 一价间隔
	private String ejjg;// 二价间隔
	private String remark;// 备注
	private String xlzc;// 线路长度
	private String xlxz;// 线路性质
	/**
	 * A String like every other field, so any arithmetic on it needs parsing by the caller, which
	 * must handle null and non-numeric text.
	 */
	private String price;// 线路票价
	private String xxqdzm;// 下行起点站名
	private String xxzdzm;// 下行终点站名

	/**
	 * These two fields are read and written by name in XianluDao, so their place among the
	 * accessors has no effect.
	 */
	public String getXxqdzm()
	{
	    return xxqdzm;
	}
	
	public void setXxqdzm(String xxqdzm)
	{
	    this.xxqdzm = xxqdzm;
	}
	
	public String getXxzdzm()
    {
	    return xxzdzm;
	}
	
	public void setXxzdzm(String xxzdzm)
	{
	    this.xxzdzm = xxzdzm;
	}
	
	public String getXlxxId() {
		return xlxxId;
	}

	public void setXlxxId(String xlxxId) {
		this.xlxxId = xlxxId;
	}

	public String getXlmc() {
		return xlmc;
	}

	public void setXlmc(String xlmc) {
		this.xlmc = xlmc;
	}

	public String getQdzm() {
		return qdzm;
	}

	public void setQdzm(String qdzm) {
		this.qdzm = qdzm;
	}

	public String getZdzm() {
		return zdzm;
	}

	public void setZdzm(String zdzm) {
		this.zdzm = zdzm;
	}

	public String getSxfcsj() {
		return sxfcsj;
	}

	public void setSxfcsj(String sxfcsj) {
		this.sxfcsj = sxfcsj;
	}

	public String getSxddsj() {
		return sxddsj;
	}

	public void setSxddsj(String sxddsj) {
		this.sxddsj = sxddsj;
	}

	public String getXxfcsj() {
		return xxfcsj;
	}

	public void setXxfcsj(String xxfcsj) {
		this.xxfcsj = xxfcsj;
	}

	public String getXxddsj() {
		return xxddsj;
	}

	public void setXxddsj(String xxddsj) {
		this.xxddsj = xxddsj;
	}

	public String getSsqy() {
		return ssqy;
	}

	public void setSsqy(String ssqy) {
		this.ssqy = ssqy;
	}

	public String getYjjg() {
		return yjjg;
	}

	public void setYjjg(String yjjg) {
		this.yjjg = yjjg;
	}

	public String getEjjg() {
		return ejjg;
	}

	public void setEjjg(String ejjg) {
		this.ejjg = ejjg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getXlzc() {
		return xlzc;
	}

	public void setXlzc(String xlzc) {
		this.xlzc = xlzc;
	}

	public String getXlxz() {
		return xlxz;
	}

	public void setXlxz(String xlxz) {
		this.xlxz = xlxz;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
