/*
 * Wraps a list of XLENTITY objects, which is null until setList is called.
 */
package com.selnelix.sql;

import java.util.List;

/**
 * 线路列表
 */
public class RealbusxlList {
	private List<XLENTITY> list = null;
	public List<XLENTITY> getList() {
		return list;
	}
	public void setList(List<XLENTITY> list) {
		this.list = list;
	}
}
