/*
 * Carries nine string fields, all null until set, through paired setters and getters that only
 * store and return them. No validation or conversion happens, so geom and every code field stay
 * exactly the text the caller supplies. It does not implement Serializable, unlike most entities
 * in this package, so it cannot be passed as a Serializable extra.
 */
package com.selnelix.entity;

public class LdlyEntity {
	private String BZ;
	private String LDBH;
	private String LDSXH;
	private String MC;
	private String SSXL;
	private String SZGJFX;
	private String XLBH;
	private String XLMC;
	private String geom;
	public void setXLMC(String xLMC)
	{
		this.XLMC=xLMC;
	}
	public String getXLMC() {
        return XLMC;
    }
	public void setSZGJFX(String sZGJFX)
	{
		this.SZGJFX=sZGJFX;
	}
	public String getSZGJFX() {
        return SZGJFX;
    }
	public void setLDSXH(String lDSXH)
	{
		this.LDSXH=lDSXH;
	}
	public String getLDSXH() {
        return LDSXH;
    }
	public void setSSXL(String sSXL)
	{
		this.SSXL=sSXL;
	}
	public String getSSXL() {
        return SSXL;
    }
	public void setXLBH(String xLBH)
	{
		this.XLBH=xLBH;
	}
	public String getXLBH() {
        return XLBH;
    }
	public void setGeom(String geom) {
        this.geom = geom;
    }
    public String getGeom() {
        return geom;
    }
    public void setMC(String mC) {
        this.MC = mC;
    }
    public String getMC() {
        return MC;
    }
    public void setBZ(String bZ) {
        this.BZ = bZ;
    }
    public String getBZ() {
        return BZ;
    }
    public void setLDBH(String lDBH) {
        this.LDBH = lDBH;
    }
    public String getLDBH() {
        return LDBH;
    }
}
