/*
 * Mutable holder of three strings, TI, LI and SERIAL, each null until set, with plain accessors.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_IF_CP_004_REQ {
	String TI, LI, SERIAL;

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

	public String getSERIAL() {
		return SERIAL;
	}

	public void setSERIAL(String sERIAL) {
		SERIAL = sERIAL;
	}
}
