/*
 * Plain bean pairing an id with a display name through getters and setters.
 */
package com.oa.entity;

/**
 * 常用单位/人员: id + 名称
 */
public class CmnUnit {
	private String cmnUnitId;
	private String name;

	public String getCmnUnitId() {
		return cmnUnitId;
	}

	public void setCmnUnitId(String cmnUnitId) {
		this.cmnUnitId = cmnUnitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
