/*
 * Holds one GLOBAL_VARIABLES row as Dal_Variable reads and writes it. Dal_Variable.insert stores
 * any null field as "", and select and selectAll fill a new instance through its setters, one per
 * column.
 */
package com.privavex.smartwhiskyn.entity;

public class Entity_Variable {

	private String CODE;
	private String DATA;
	private String DESCR;
	private String CONN1;
	private String CONN2;
	private String CONN3;

	public Entity_Variable() {

	}

	/**
	 * The arguments follow the field order CODE, DATA, DESCR, CONN1, CONN2, CONN3, which differs
	 * from Entity_UserOption, where DESCR comes last.
	 */
	public Entity_Variable(String strCODE, String strDATA, String strDESCR, String strCONN1, String strCONN2,
			String strCONN3) {
		this.CODE = strCODE;
		this.DATA = strDATA;
		this.DESCR = strDESCR;
		this.CONN1 = strCONN1;
		this.CONN2 = strCONN2;
		this.CONN3 = strCONN3;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String strCODE) {
		this.CODE = strCODE;
	}

	public String getDATA() {
		return DATA;
	}

	public void setDATA(String strDATA) {
		this.DATA = strDATA;
	}

	public String getDESCR() {
		return DESCR;
	}

	public void setDESCR(String strDESCR) {
		this.DESCR = strDESCR;
	}

	public String getCONN1() {
		return CONN1;
	}

	public void setCONN1(String strCONN1) {
		this.CONN1 = strCONN1;
	}

	public String getCONN2() {
		return CONN2;
	}

	public void setCONN2(String strCONN2) {
		this.CONN2 = strCONN2;
	}

	public String getCONN3() {
		return CONN3;
	}

	public void setCONN3(String strCONN3) {
		this.CONN3 = strCONN3;
	}
}
