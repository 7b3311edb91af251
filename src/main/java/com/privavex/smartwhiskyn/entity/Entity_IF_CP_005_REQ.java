/*
 * Mutable holder of three strings, TI, LI and GU, each null until set, with plain accessors.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_IF_CP_005_REQ {
	String TI, LI, GU;

	public String getTI() {
		return TI;
	}

	public void setTI(String tI) {
		TI = tI;
	}

	public String getLI() {
		return LI;
	}

	public void setLI(String lI) {
		LI = lI;
	}

	public String getGU() {
		return GU;
	}

	public void setGU(String gU) {
		GU = gU;
	}
}
